package exhibition;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.BaseFragment;
import database.DatabaseHelper;
import locks.DatabaseLocks;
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
        if (shouldSkipLoading()) {
            return view;
        }
        final String name = session.getConference().getDatabaseName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReentrantReadWriteLock.ReadLock rl = DatabaseLocks.getLock(name).readLock();
                rl.lock();
                DatabaseHelper dbh = DatabaseHelper.getInstance(view.getContext(), name);
                Cursor c = dbh.open().rawQuery("SELECT name, description FROM exhibitions ORDER BY id LIMIT 1", null);
                final String title = c.moveToFirst() ? c.getString(0) : null;
                final String description = title != null ? c.getString(1) : null;
                c.close();
                dbh.close();
                rl.unlock();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) view.findViewById(R.id.exhibition_info_name)).setText(title);
                        ((WebViewFormatted) view.findViewById(R.id.exhibition_info_description)).showFormattedText(description);
                    }
                });
            }
        }).start();
        return view;
    }
}
