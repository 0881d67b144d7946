/*
 * Shows one day's agenda items in a filterable list and opens an item's details when it is tapped.
 * newInstance puts the pager position and the day string into the arguments. onCreateView builds
 * the list and starts a worker thread unless BaseFragment says to skip loading. The worker reads
 * the day's items from the event database, using the shared timezone offset of
 * AgendaDaysPagerFragment and the local-time preference. It then posts to the main thread, which
 * installs the adapter and swaps the progress bar for the list. A tap asks the FragmentHost
 * activity to put the item's details into the details container, with a back-stack entry.
 */
package agenda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import common.BaseFragment;
import common.ViewUtils;
import database.DatabaseHelper;
import db.AgendaDao;
import db.AgendaItem;
import host.FragmentHost;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.Preferences;

/**
 * One page of the agenda: the items of one day in time order; a tap shows the item's details.
 */
public class AgendaDayFragment extends BaseFragment {
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Starts empty and is replaced as a whole on the main thread once the load finishes, so the
     * adapter always gets one complete list.
     */
    private ArrayList<AgendaItem> items = new ArrayList<>();
    /**
     * Bound to the main looper, so a runnable posted from the loader thread runs where it may
     * touch the views.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The day string is handed unchanged to AgendaDao.getDayItems by the loader; position is only
     * stored in the arguments.
     */
    public static AgendaDayFragment newInstance(int position, String day) {
        AgendaDayFragment fragment = new AgendaDayFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager's search menu is built once a day page exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_list, container, false);
        listView = (ListView) view.findViewById(R.id.agenda_list);
        progressBar = (ProgressBar) view.findViewById(R.id.agenda_list_progress);
        // Lets typed text filter the rows; clearFilter below removes such a filter when the list
        // exists.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AgendaItem item = (AgendaItem) parent.getItemAtPosition(position);
                // Only a host that implements FragmentHost can show details; any other host leaves
                // the tap without effect. The "Child" name puts the change on the back stack, so
                // Back returns to the list.
                if (getActivity() instanceof FragmentHost) {
                    ((FragmentHost) getActivity()).addFragment(R.id.agenda_details_fragment,
                            AgendaItemDetailsFragment.newInstance(item.id, R.id.agenda_details_fragment), null, "Child");
                }
            }
        });
        // Sets up the fades that the loader's visibility swap triggers: the list fades in over 100
        // ms and the progress bar fades out over 50 ms.
        ViewUtils.configure(listView, 1, 100);
        ViewUtils.configure(progressBar, 2, 50);
        // Nothing is loaded while the fragment has no activity or is being removed, and the
        // progress bar then stays shown.
        if (!shouldSkipLoading()) {
            new Thread(loadRunnable).start();
        }
        return view;
    }

    public void clearFilter() {
        if (listView != null) {
            listView.clearTextFilter();
        }
    }

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The thread can start after the fragment has left its activity; the database read
            // needs that activity, so the load is dropped.
            if (getActivity() == null) {
                return;
            }
            final Boolean localTime = Preferences.getPreference(getActivity());
            final ArrayList<AgendaItem> loaded = DatabaseHelper.read(getActivity(), session.getEvent().getDatabaseName(),
                    db -> AgendaDao.getDayItems(db, getArguments().getString("day"), session.getLanguageId(),
                            AgendaDaysPagerFragment.timezoneOffsetMinutes, localTime));
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because the fragment can detach between
                    // the read and this post, and the adapter needs the activity as its context.
                    if (getActivity() == null) {
                        return;
                    }
                    // The adapter is set before the list is made visible, so the list fades in
                    // already filled with its rows.
                    items = loaded;
                    listView.setAdapter(new AgendaItemAdapter(getActivity(), items));
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            });
        }
    };
}
