package congress;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import database.DatabaseHelper;
import model.UserSession;
import votes.VoteGroup;

/**
 * What the app keeps in preferences: the congresses it holds and the current one.
 */
public class VotePrefs {
    /**
     * Name of the preferences file holding one Gson-encoded UserSession per entry; the entry keys
     * are never read.
     */
    static final String CONGRESSES = "congresses";

    /**
     * The held congresses by id; each preference of "congresses" is one UserSession in Gson form.
     */
    public static Hashtable<Integer, UserSession> loadCongresses(Context ctx) {
        Hashtable<Integer, UserSession> result = new Hashtable<>();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> e : ctx.getSharedPreferences(CONGRESSES, Context.MODE_PRIVATE).getAll().entrySet()) {
            // String.valueOf turns any stored value into text before parsing; an entry with an
            // already seen congress id replaces the earlier one.
            UserSession session = gson.fromJson(String.valueOf(e.getValue()), UserSession.class);
            result.put(session.getCongressId(), session);
        }
        return result;
    }

    /**
     * The current congress, as the launcher stored it; id -1 when none was chosen.
     */
    public static CongressInfo forContext(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("current_congress", Context.MODE_PRIVATE);
        return new CongressInfo(prefs.getInt("congressId", -1));
    }

    public static void setCurrent(Context ctx, int congressId) {
        ctx.getSharedPreferences("current_congress", Context.MODE_PRIVATE).edit().putInt("congressId", congressId).apply();
    }

    /**
     * The agenda groups of the current congress in that language.
     */
    public static ArrayList<VoteGroup> getGroups(Context ctx, int languageId) {
        // An unset current congress or one that is not held gives null here, and so an empty list
        // without opening any database.
        UserSession session = loadCongresses(ctx).get(forContext(ctx).getId());
        if (session == null) {
            return new ArrayList<>();
        }
        return DatabaseHelper.read(ctx, session.getDatabaseName(), db -> {
            ArrayList<VoteGroup> groups = new ArrayList<>();
            // Groups come in id order, so every read lists them the same way.
            Cursor c = db.rawQuery("SELECT id, name FROM agenda_groups WHERE language_id = ? ORDER BY id",
                    new String[]{String.valueOf(languageId)});
            while (c.moveToNext()) {
                groups.add(new VoteGroup(c.getInt(0), c.getString(1)));
            }
            c.close();
            return groups;
        });
    }

    /**
     * Keeps the visitor's one vote of an exhibition.
     */
    public static void saveVote(Context ctx, int congressId, int exhibitionId, int standId) {
        // The key is congressId_exhibitionId, e.g. 12_3; a second vote in the same exhibition
        // overwrites the first.
        ctx.getSharedPreferences("votes", Context.MODE_PRIVATE).edit().putInt(congressId + "_" + exhibitionId, standId).apply();
    }

    /**
     * The stand voted for in the exhibition, or null.
     */
    public static Integer getVotedStandId(Context ctx, int congressId, int exhibitionId) {
        SharedPreferences prefs = ctx.getSharedPreferences("votes", Context.MODE_PRIVATE);
        String key = congressId + "_" + exhibitionId;
        // contains is checked first because getInt cannot tell a missing key from a stored 0.
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    /**
     * The b2match account of a congress: "user_id".
     */
    public static SharedPreferences getB2MatchPrefs(Context ctx, String conferenceName) {
        return ctx.getSharedPreferences("b2match_" + conferenceName, Context.MODE_PRIVATE);
    }

    public static boolean hasB2MatchAccount(Context ctx, String conferenceName) {
        // Only the presence of user_id counts; its value is not checked.
        return getB2MatchPrefs(ctx, conferenceName).getString("user_id", null) != null;
    }
}
