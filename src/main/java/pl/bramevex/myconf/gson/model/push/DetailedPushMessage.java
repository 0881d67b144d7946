/*
 * Stores push messages as Gson JSON in a private preferences file, one entry per message id, and
 * reads back those that belong to one congress. save writes this object under its id, so saving
 * again with the same id replaces the earlier entry. loadAll parses every stored entry, keeps
 * those whose congressKey matches the congress, and sorts them by timestamp.
 */
package pl.bramevex.myconf.gson.model.push;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * A push message kept for the inbox, stored with Gson in the "push_messages" preferences under its
 * id; congressKey is "ID" and the congress id.
 */
public class DetailedPushMessage {
    private static final String PREFS = "push_messages";

    private String id;
    private Long timestamp;
    private String title;
    private String body;
    private String action;
    private String congressKey;

    public DetailedPushMessage(String id, Long timestamp, String title, String body, String action, String congressKey) {
        this.id = id;
        this.timestamp = timestamp;
        this.title = title;
        this.body = body;
        this.action = action;
        this.congressKey = congressKey;
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void save(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(id, new Gson().toJson(this)).apply();
    }

    /**
     * The saved messages of one congress, newest first.
     */
    public static ArrayList<DetailedPushMessage> loadAll(Context ctx, int congressId) {
        ArrayList<DetailedPushMessage> result = new ArrayList<>();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> e : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            // String.valueOf gives each stored value as text before parsing, because getAll
            // returns values typed as Object.
            DetailedPushMessage message = gson.fromJson(String.valueOf(e.getValue()), DetailedPushMessage.class);
            // Example: for congressId 7 only the key "ID7" matches; "ID70" does not, since equals
            // compares the whole string.
            if (("ID" + congressId).equals(message.congressKey)) {
                result.add(message);
            }
        }
        // The arguments are swapped to give newest first: a message at 2000 comes before one at
        // 1000.
        Collections.sort(result, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        return result;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAction() {
        return action;
    }
}
