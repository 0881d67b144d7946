/*
 * Lists an exhibition's stands and narrows them by a search made on another screen, whose result
 * comes back as a broadcast. The receiver keeps the name and number filters and reloads through
 * the stand query shared with the visited-stands fragment. A tap adds the stand to the visited
 * set, then asks the host activity to show its description.
 */
package exhibition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import agenda.StandDescriptionFragment;
import common.BaseFragment;
import common.IntentExtras;
import host.FragmentHost;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.ExhibitionSearchCategories;

/**
 * The exhibition's stands by number; the search form narrows them. A tap records the stand as
 * visited and shows its description.
 */
public class ExhibitionStandsFragment extends BaseFragment {
    private ListView list;
    private Context appContext;
    /**
     * Filters kept between reloads; null means no filter on that column.
     */
    private String standName;
    private String standNo;

    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than "search_stand", that is "search_cancelled", clears both
            // filters so all stands show again.
            boolean search = "search_stand".equals(intent.getAction());
            standName = search ? intent.getStringExtra("standName") : null;
            standNo = search ? intent.getStringExtra("standNo") : null;
            load();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context and dropped only in onDestroy, so broadcasts still
        // arrive while the fragment's view is gone.
        appContext = getActivity().getApplicationContext();
        IntentFilter filter = new IntentFilter("search_stand");
        filter.addAction("search_cancelled");
        // From API 33 a dynamic receiver must state whether other apps may send to it; marked not
        // exported, it gets no broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(searchReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        appContext.unregisterReceiver(searchReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exhibition_stands, container, false);
        list = (ListView) view.findViewById(R.id.exhibition_stands_list);
        view.findViewById(R.id.exhibition_stands_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExhibitionSearchCategories.class);
                intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID, session.getConferenceId());
                startActivity(intent);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                StandRow stand = (StandRow) parent.getItemAtPosition(position);
                // Recording the visit changes the visited-stands preferences, which the visited
                // list listens to and reloads on.
                ExhibitionVisitedFragment.recordVisit(getActivity(), session.getConferenceId(), stand.id);
                // Only an activity implementing FragmentHost can show the description; in any
                // other host the tap just records the visit.
                if (getActivity() instanceof FragmentHost) {
                    ((FragmentHost) getActivity()).addFragment(R.id.exhibition_stands_fragment,
                            StandDescriptionFragment.newInstance(stand.id, stand.exhibitionId), null, "Child");
                }
            }
        });
        load();
        return view;
    }

    private void load() {
        // A broadcast may arrive before onCreateView has set the list, hence the null check.
        if (shouldSkipLoading() || list == null) {
            return;
        }
        ExhibitionVisitedFragment.showStands(list, session.getConference().getDatabaseName(), null, standName, standNo);
    }
}
