/*
 * Lists the info types of the current event's venue and opens a detail fragment for the one
 * tapped. loadTask runs on a new thread, started from onCreateView and from onResume when the
 * static needsReload flag is set. It reads the event database under that database's read lock and
 * posts the result to handler, which runs on the thread that constructed the fragment. The handler
 * stores the list in infoTypes, which the adapter reads for its rows, and switches between list,
 * progress bar and empty text. A tap passes the chosen type's id and description to
 * VenueOtherParticularFragment.
 */
package agenda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.BaseFragment;
import common.ViewUtils;
import data.InfoType;
import venue.VenueDataLoader;
import database.DatabaseHelper;
import host.FragmentHost;
import pl.bramevex.iatdmct2021.R;
import locks.DatabaseLocks;

public class VenueOtherFragment extends BaseFragment {
    private ArrayList<InfoType> infoTypes;
    private VenueOtherAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * Static, so one flag covers every instance. onResume clears it after starting a reload.
     */
    public static boolean needsReload;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openInfoType(position);
        }
    };

    /**
     * position indexes infoTypes directly, because the adapter's rows follow that list in order.
     */
    private void openInfoType(int position) {
        int id = infoTypes.get(position).getId();
        String description = infoTypes.get(position).getDescription();

        Fragment child = VenueOtherParticularFragment.newInstance(id, description);

        FragmentActivity fh = getActivity();

        // When the activity isn't a FragmentHost, the tap does nothing.
        if(fh instanceof FragmentHost) {
            ((FragmentHost) fh).addFragment(R.id.venue_other_fragment, child, 0, "Child");
        }
    }

    /**
     * Runs off the UI thread and reports through the handler. Message 1 carries the types to show,
     * which the handler puts in infoTypes. Message 2 means the result was null or empty and the
     * empty text is shown instead.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // No message is sent when the fragment has no activity, so the views keep their
            // current state.
            FragmentActivity activity = getActivity();

            if(activity == null) {
                return;
            }

            // The lock and the helper are both taken for the current event's database name. The
            // helper is released before the lock is unlocked.
            ReentrantReadWriteLock.ReadLock l = DatabaseLocks.getLock(session.getCurrentEvent().getDatabaseName()).readLock();
            l.lock();
            DatabaseHelper dh = DatabaseHelper.getInstance(activity, session.getCurrentEvent().getDatabaseName());
            SQLiteDatabase db = dh.getDatabase();

            int congressId = session.getCurrentEvent().getId();
            ArrayList<InfoType> loaded = VenueDataLoader.loadInfoTypes(activity, congressId, db);

            dh.release();
            l.unlock();

            Message msg = handler.obtainMessage();

            if(loaded != null && loaded.size() > 0) {
                msg.what = 1;
                msg.obj = loaded;
            }
            else {
                msg.what = 2;
            }

            handler.sendMessage(msg);
        }
    };

    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment, and its
     * messages are handled there, where the views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // infoTypes is replaced before notifyDataSetChanged, so the adapter's count
                    // and rows read the new list.
                    infoTypes = (ArrayList<InfoType>) msg.obj;
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setOnItemClickListener(itemClickListener);

                    emptyText.setVisibility(View.GONE);

                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.venue_other_view, container, false);

        listView = (ListView) view.findViewById(R.id.venueotherlist);
        progressBar = (ProgressBar) view.findViewById(R.id.venue_other_progress_large);
        emptyText = (TextView) view.findViewById(R.id.venueotheremptytext);

        ViewUtils.configure(listView, 1, 100);
        ViewUtils.configure(progressBar, 2, 50);

        // asynchronous loading of data from database
        if(!isRemoving()) {
            // Only started when the fragment isn't being removed. Each view created starts its own
            // load thread.
            Thread t = new Thread(loadTask);
            t.start();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until the handler's message arrives, the list keeps showing its current content.
        if(needsReload && !isRemoving()) {
            Thread t = new Thread(loadTask);
            t.start();

            needsReload = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onCreateView starts the load, so the handler always has an adapter to
        // set on the list.
        adapter = new VenueOtherAdapter(getActivity());
    }

    /**
     * Adapter of venue information list
     */
    private class VenueOtherAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public VenueOtherAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 until the first message 1 fills infoTypes.
            if(infoTypes != null) {
                return infoTypes.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, not the InfoType at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its text is reset.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.venue_other_list_elem, parent, false);
            }

            TextView view = (TextView) convertView.findViewById(R.id.venue_other_infotyp);

            view.setText(infoTypes.get(position).getDescription());

            return convertView;
        }
    }
}
