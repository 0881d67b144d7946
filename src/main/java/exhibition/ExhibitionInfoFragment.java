/*
 * Shows an exhibition's name and description: the layout is inflated at once, a worker thread
 * reads one row under the database's read lock, and the main thread then fills the text and
 * formatted views.
 */
package exhibition;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.BaseFragment;
import database.DatabaseHelper;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.common.ui.WebViewFormatted;

/**
 * The exhibition's name and description.
 */
public class ExhibitionInfoFragment extends BaseFragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.exhibition_info, container, false);
        // When shouldSkipLoading is true the inflated layout is returned and no database read
        // starts.
        if (shouldSkipLoading()) {
            return view;
        }
        final String name = session.getConference().getDatabaseName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] exhibition = DatabaseHelper.read(view.getContext(), name, db -> {
                    Cursor c = db.rawQuery("SELECT name, description FROM exhibitions ORDER BY id LIMIT 1", null);
                    // Only the row with the lowest id is read; with no row at all both array slots
                    // stay null and are shown as such.
                    String[] row = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[2];
                    c.close();
                    return row;
                });
                // Views may be changed only on the main thread, so the result is posted through
                // the handler bound to the main looper.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) view.findViewById(R.id.exhibition_info_name)).setText(exhibition[0]);
                        ((WebViewFormatted) view.findViewById(R.id.exhibition_info_description)).showFormattedText(exhibition[1]);
                    }
                });
            }
        }).start();
        return view;
    }
}
