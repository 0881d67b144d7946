/*
 * Loads a congress's surveys off the main thread. It finds the database name through VotePrefs,
 * reads all surveys in id order, then copies the notified flag from the list SurveyNotifier keeps
 * for that congress onto surveys with the same id. The result is cached in the loader, so a later
 * start delivers it without querying again.
 */
package surveys;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import congress.VotePrefs;
import database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.surveys.Survey;

/**
 * Loads the congress's surveys from its database, with the notified flags the notifier keeps.
 */
public class SurveyLoader extends AsyncTaskLoader<List<Survey>> {
    private final int congressId;
    private List<Survey> surveys;

    public SurveyLoader(Context ctx, int congressId) {
        super(ctx);
        this.congressId = congressId;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once; otherwise forceLoad starts loadInBackground.
        if (surveys != null) {
            deliverResult(surveys);
        } else {
            forceLoad();
        }
    }

    @Override
    public List<Survey> loadInBackground() {
        String name = VotePrefs.loadCongresses(getContext()).get(congressId).getDatabaseName();
        ArrayList<Survey> result = DatabaseHelper.read(getContext(), name, db -> {
            ArrayList<Survey> rows = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT id, title, description, url FROM surveys ORDER BY id", null);
            while (c.moveToNext()) {
                rows.add(new Survey(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
            }
            c.close();
            return rows;
        });
        // Surveys the notifier keeps that are not in the database are ignored; those it does not
        // keep stay unnotified.
        for (Survey notified : SurveyNotifier.getInstance().getSurveys(getContext(), congressId)) {
            for (Survey survey : result) {
                if (survey.getId() == notified.getId()) {
                    survey.setNotified(notified.isNotified());
                }
            }
        }
        // This cache is what onStartLoading delivers on later starts.
        surveys = result;
        return result;
    }
}
