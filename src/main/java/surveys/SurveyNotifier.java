/*
 * A single shared instance stores, per congress id, a JSON list of surveys in the "surveys"
 * preferences file. saveSurveys merges the given surveys into the stored list and getSurveys
 * parses it back. Both are synchronized on the instance, so one merge's read and write are not
 * interleaved with another call on it.
 */
package surveys;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pl.bramevex.myconf.gson.model.surveys.Survey;

/**
 * Keeps, per congress, the surveys the visitor was notified of (Gson in preferences).
 */
public class SurveyNotifier {
    private static final SurveyNotifier INSTANCE = new SurveyNotifier();

    public static SurveyNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void saveSurveys(Context ctx, int congressId, List<Survey> surveys) {
        ArrayList<Survey> kept = getSurveys(ctx, congressId);
        for (Survey survey : surveys) {
            // Walks backward so that removing at i skips no element; every stored copy with this
            // id is removed before the new one is appended. Example: stored ids [1, 2] and saving
            // [2] give [1, 2] with the new survey 2 at the end.
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).getId() == survey.getId()) {
                    kept.remove(i);
                }
            }
            kept.add(survey);
        }
        // The congress id as text is the preferences key.
        ctx.getSharedPreferences("surveys", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(congressId), new Gson().toJson(kept)).apply();
    }

    public synchronized ArrayList<Survey> getSurveys(Context ctx, int congressId) {
        String json = ctx.getSharedPreferences("surveys", Context.MODE_PRIVATE).getString(String.valueOf(congressId), null);
        // A missing key gives an empty list, and a stored JSON null, which parses to null, becomes
        // an empty list too.
        ArrayList<Survey> surveys = json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<Survey>>() {}.getType());
        return surveys == null ? new ArrayList<Survey>() : surveys;
    }
}
