/*
 * Shows the venue details for the session's conference: a title, a formatted description, a button
 * that opens a maps link, and a button that opens floor plans. A background thread loads the
 * VenueInfo and its floors under the conference database's read lock into fields, then posts
 * message code 1 to uiHandler. The handler fills the views on the main thread and swaps the
 * progress bar for the scroll view. A load starts in onActivityCreated unless loading is skipped,
 * and another in onResume while the static isFirstLoad flag is set.
 */
package agenda;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.BaseFragment;
import common.ViewUtils;
import database.DatabaseHelper;
import host.FragmentHost;
import locks.DatabaseLocks;
import model.VenueInfo;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import venue.VenueDataLoader;
import venue.VenueFloor;

public class VenueInfoFragment extends BaseFragment {

    /**
     * Static, so every instance shares it. onResume starts an extra load only while it is true,
     * then clears it.
     */
    public static boolean isFirstLoad;

    private VenueInfo venueInfo;

    private RobotoTextView titleView;
    private WebViewFormatted descriptionView;
    private Button mapsButton;
    private Button plansButton;
    private ScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Written by the load thread and read by the handler afterward. It is only updated when venue
     * info was found, so otherwise it keeps its earlier value.
     */
    private boolean hasPlans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_venue_info_view, container, false);

        titleView = (RobotoTextView) view.findViewById(R.id.venue_info_title);
        descriptionView = (WebViewFormatted) view.findViewById(R.id.venue_info_description);
        mapsButton = (Button) view.findViewById(R.id.venue_info_maps);
        plansButton = (Button) view.findViewById(R.id.venue_info_plans);
        scrollView = (ScrollView) view.findViewById(R.id.venue_venue_scrollview);
        progressBar = (ProgressBar) view.findViewById(R.id.venue_venue_progress_large);

        ViewUtils.configure(scrollView, 1, 100);
        ViewUtils.configure(progressBar, 2, 50);

        return view;
    }

    private View.OnClickListener plansClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final FragmentManager supportFragmentManager = getChildFragmentManager();
            FragmentActivity activity = getActivity();

            // An activity that implements FragmentHost adds the floor screen itself. Otherwise the
            // child fragment manager shows a FloorFragment tagged "retainedFloor", reusing one
            // that already exists.
            if (activity instanceof FragmentHost) {
                ((FragmentHost) activity).addFragment(R.id.venue_info_fragment, FloorFragment.newInstance(false),
                        0, "Child");
            } else {

                floorFragment = (FloorFragment) supportFragmentManager.findFragmentByTag("retainedFloor");
                if (floorFragment == null) {

                    floorFragment = FloorFragment.newInstance(false);

                    final FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack("Child");
                    fragmentTransaction.replace(R.id.drawer_layout, floorFragment, "retainedFloor");
                    fragmentTransaction.commit();
                    // executePendingTransactions runs the commit at once, so a second quick click
                    // finds the fragment by its tag and does not add another.
                    supportFragmentManager.executePendingTransactions();

                }

            }

        }
    };

    private FloorFragment floorFragment;

    private View.OnClickListener mapsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                String url = v.getTag().toString();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad && !shouldSkipLoading()) {
            new Thread(this.loadRunnable).start();
            isFirstLoad = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!shouldSkipLoading()) {
            new Thread(this.loadRunnable).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private Runnable loadRunnable = new Runnable() {

        public void run() {

            FragmentActivity activity = getActivity();

            if (activity == null) {
                return;
            }

            // Let's lock it
            ReentrantReadWriteLock rwlsync = DatabaseLocks.getLock(
                    session.getConference().getDatabaseName());

            ReentrantReadWriteLock.ReadLock sync = rwlsync.readLock();

            sync.lock();

            DatabaseHelper dbUtility = DatabaseHelper.getInstance(activity,
                    session.getConference().getDatabaseName());
            SQLiteDatabase db = dbUtility.open();

            // The conference id selects which venue record is loaded. Floors are then looked up by
            // the venue's own id, on the same open database.
            int congressId = session.getConference().getId();

            venueInfo = VenueDataLoader.loadVenueInfo(activity, congressId, db);

            if (venueInfo != null) {

                ArrayList<VenueFloor> floors = VenueDataLoader.loadFloors(activity, venueInfo.getId(), db);
                if (floors != null && floors.size() > 0) {
                    hasPlans = true;
                } else {
                    hasPlans = false;
                }
            }

            // The database is closed and the lock released before the UI is notified, so the
            // handler never runs while this thread holds the lock.
            dbUtility.close();

            // Unlock it
            sync.unlock();

            // Handle the items loading
            Message message = uiHandler.obtainMessage();
            // Code 1 is the only message the handler acts on.
            message.what = 1;
            uiHandler.sendMessage(message);

        }

    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and may touch views.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                if (venueInfo != null) {

                    // The plans button becomes visible whenever venue info exists, but it is
                    // enabled only when at least one floor was found.
                    plansButton.setOnClickListener(plansClickListener);
                    plansButton.setVisibility(View.VISIBLE);

                    if (venueInfo.getTitle() != null) {
                        titleView.setText(venueInfo.getTitle());
                        titleView.setVisibility(View.VISIBLE);
                    }

                    if (venueInfo.getDescription() != null) {
                        descriptionView.showFormattedText(venueInfo.getDescription());
                        descriptionView.setVisibility(View.VISIBLE);
                    }

                    if (venueInfo.getMapsUrl() != null) {

                        mapsButton.setOnClickListener(mapsClickListener);
                        mapsButton.setTag(venueInfo.getMapsUrl());
                        mapsButton.setVisibility(View.VISIBLE);
                        mapsButton.setEnabled(true);
                    }

                    if (hasPlans) {
                        plansButton.setEnabled(true);
                    }

                }

                // Runs even when no venue info was found, so the spinner always stops and the
                // scroll view is shown, with any missing fields left hidden.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    };
}
