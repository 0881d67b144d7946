/*
 * Shows the conference's streams in an expandable list, one group per StreamGroup with its streams
 * as rows. Loading and searching run on background threads that read the conference database under
 * its read lock, then send message 1 to uiHandler, which swaps in the groups, rebinds the adapter,
 * expands every group and scrolls back to any saved position. The search button opens a search
 * screen with the names collected by the last load, and StreamSearchReceiver reacts to search
 * broadcasts by running a filtered search or reloading everything. Tapping a row opens a details
 * fragment in the host activity. onStop marks the list stale and onResume reloads it.
 */
package agenda;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import db.TimeSettings;
import model.Person;
import common.AppLog;
import common.BaseFragment;
import common.IntentExtras;
import common.ViewUtils;
import host.FragmentHost;
import streams.StreamGroup;
import streams.StreamItem;
import streams.StreamRepository;
import locks.DatabaseLocks;
import database.DatabaseHelper;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaItemSearchCategories;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.common.ui.RobotoTextView;

public class AgendaStreamsFragment extends BaseFragment {

    /**
     * Parses stored begin and end strings and formats times back. Parsing and formatting both use
     * the device's default time zone, so a parsed time formatted again shows the same clock time,
     * and only an added offset moves it.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives a weekday abbreviation, a space and the day of the month; getChildView splits this
     * label at its first space.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d");

    /**
     * The stored time shown as in a row: "2021-05-10 14:30:00" becomes "14:30".
     */
    static String hoursMinutes(long time) {
        String formatted = dateTimeFormat.format(time);
        // Keeps the text between the first space and the last colon, dropping both the date and
        // the seconds.
        return formatted.substring(formatted.indexOf(" ") + 1, formatted.lastIndexOf(":"));
    }

    /**
     * A stream's day and its begin and end times as its row shows them, shifted by offset.
     */
    static String dayAndTimes(StreamItem stream, long offset) throws ParseException {
        // The same offset is added to begin and end, so both move together: an offset of 3600000
        // turns "09:00 - 10:00" into "10:00 - 11:00". A string that cannot be parsed throws
        // ParseException to the caller.
        long begin = dateTimeFormat.parse(stream.getBegin()).getTime() + offset;
        return dayFormat.format(begin) + "  " + hoursMinutes(begin) + " - "
                + hoursMinutes(dateTimeFormat.parse(stream.getEnd()).getTime() + offset);
    }

    /**
     * The presenters' names as a stream's row lists them.
     */
    static String presenterText(List<Person> presenters) {
        // Each name is added with a trailing ", " and the last separator is removed at the end.
        // For "Ann Lee" plus a presenter whose first and last names are empty (" " trims to
        // nothing), the text is "Ann Lee, ", which becomes "Ann Lee". An empty list gives "".
        String presenterText = "";
        for (Person presenter : presenters) {
            String presenterName = presenter.getFirstName() + " " + presenter.getLastName();
            presenterText += (presenterName.trim().length() > 0 ? presenterName + ", " : "");
        }

        if (presenterText.endsWith(", ")) {
            presenterText = presenterText.substring(0, presenterText.length() - 2);
        }
        return presenterText;
    }

    private ExpandableListView listView;
    private StreamsAdapter adapter;
    Context hostContext;
    private int subjectColor;
    private String dayLabel;
    private Button streamsShowAllButton;
    private ProgressBar progressBar;
    private ArrayList<String> streamNames = new ArrayList<>();
    private ArrayList<String> presenterNames = new ArrayList<>();
    private Button searchButton;
    /**
     * groupPosition and childPosition hold the row to scroll back to, with -1 meaning none. They
     * are set when scrolling stops, on a click and from saved state, and uiHandler resets them
     * once it applies them.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    private int searchRequestCode = 1;
    /**
     * Both filters are written by StreamSearchReceiver and read by searchTask on its background
     * thread. Either one can be null when the broadcast lacks that extra.
     */
    private String agendaItemFilter = "";
    private String presenterFilter = "";
    /**
     * Set in onStop and cleared in onResume once a reload actually starts.
     */
    private boolean needsRefresh = false;
    private String presenterText;
    private StreamSearchReceiver searchReceiver = null;
    private Boolean receiverRegistered = false;
    private Boolean use24Hour;
    /**
     * timeZoneOffset and currentTime are captured once in onCreate, in milliseconds. A zone two
     * hours ahead of UTC gives 7200000.
     */
    private long timeZoneOffset;
    private long currentTime;
    /**
     * Server time offset in milliseconds, written by loadStreamsTask. searchTask uses whatever the
     * last load stored, or 0 if no load has finished yet.
     */
    private long serverOffset;
    /**
     * Written only in uiHandler and read by the adapter. It stays null until the first message 1
     * brings groups.
     */
    private ArrayList<StreamGroup> groups;

    /**
     * Resolves the tapped row to its stream id and its group's type. Type 0 opens agenda item
     * details, and any other type opens stream details. Returning false leaves the click
     * unconsumed.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View childView, int groupPos, int childPos, long id) {

            int streamID = adapter.getChildKey(groupPos, childPos);
            int groupType = adapter.getGroupKey(groupPos);
            FragmentActivity activity = getActivity();

            if (activity instanceof FragmentHost) {
                if (groupType == 0) {
                    ((FragmentHost) activity).addFragment(R.id.agenda_details_fragment, AgendaItemDetailsFragment.newInstance(streamID, R.id.agenda_details_fragment), 0, "Child");
                } else {
                    ((FragmentHost) activity).addFragment(R.id.agenda_details_fragment, StreamDetailsFragment.newInstance(streamID), 0, "Child");
                }
            }

            // Stores the first visible row so that the reload after returning from details scrolls
            // back to it.
            long pos = listView.getExpandableListPosition(listView.getFirstVisiblePosition());
            groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            childPosition = ExpandableListView.getPackedPositionChild(pos);

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_streams_view, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.streamslist);
        hostContext = getContext();
        streamsShowAllButton = (Button) view.findViewById(R.id.agendaitem_streams_show_all_button);
        streamsShowAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The full, unfiltered list is reloaded only when isReloadBlocked returns false.
                if (!isReloadBlocked()) {
                    new Thread(loadStreamsTask).start();
                }
            }
        });
        listView.setFastScrollEnabled(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Records the first visible row as group and child only when scrolling stops,
                    // so the value is taken after the fling settles.
                    long pos = ((ExpandableListView) absListView).getExpandableListPosition(absListView.getFirstVisiblePosition());
                    groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                    childPosition = ExpandableListView.getPackedPositionChild(pos);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.streams_progress_large);
        searchButton = (Button) view.findViewById(R.id.agendaitem_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getActivity(), AgendaItemSearchCategories.class);
                // The name lists are the ones filled by the last completed load, so they are empty
                // if no load has finished.
                searchIntent.putExtra(IntentExtras.CONFERENCE_DATA, conferenceHolder.getConferenceData());
                searchIntent.putStringArrayListExtra("streamsItemsNames", streamNames);
                searchIntent.putStringArrayListExtra("presenterItemsNames", presenterNames);
                startActivityForResult(searchIntent, searchRequestCode);
            }
        });

        // When onStop marked the list stale, onResume starts the load; otherwise it starts here, and
        // the loaded list scrolls back to a position restored in onCreate.
        if (!needsRefresh) {
            if (!isReloadBlocked()) {
                new Thread(loadStreamsTask).start();
            }
        }

        ViewUtils.applyAnimation(listView, 1, 100);
        ViewUtils.applyAnimation(progressBar, 2, 50);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The flag makes sure the receiver is unregistered only once, and only when onAttach registered
        // it.
        if (receiverRegistered) {
            // Unregisters from the same activity that onAttach registered with.
            getActivity().unregisterReceiver(searchReceiver);
            receiverRegistered = false;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the current list right away and then reloads the unfiltered set. StreamSearchReceiver
     * calls this when a search is cancelled.
     */
    public void showListAndReload() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (!isReloadBlocked()) {
            new Thread(loadStreamsTask).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // needsRefresh is cleared only when a load actually starts. While reloads are blocked,
            // it stays set so a later onResume can try again.
            if (!isReloadBlocked()) {
                new Thread(loadStreamsTask).start();
                needsRefresh = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads these values back, and the next message 1 selects that row if it fits the
        // new groups.
        outState.putInt("groupPosition", groupPosition);
        outState.putInt("childPosition", childPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Marks the list as stale, so the next onResume reloads it.
        needsRefresh = true;
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new receiver is created on each attach and listens for two actions: a search result
        // and a search cancel.
        searchReceiver = new StreamSearchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("agendaitem_search_streams");
        filter.addAction("agendaitem_search_cancelled");

        if (!receiverRegistered) {
            getActivity().registerReceiver(searchReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new StreamsAdapter(getActivity());
        // Used as the track colour when a stream's own colour cannot be parsed.
        subjectColor = getResources().getColor(R.color.agenda_menu_subject);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("groupPosition") && savedInstanceState.containsKey("childPosition")) {
                groupPosition = savedInstanceState.getInt("groupPosition");
                childPosition = savedInstanceState.getInt("childPosition");
            }
        }
        Date currentTimestamp = new Date();
        currentTime = currentTimestamp.getTime();
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset includes any daylight saving shift in effect at currentTime.
        timeZoneOffset = timeZone.getOffset(currentTime);
        // Chooses the time branch in getChildView and is passed on to the repository calls.
        use24Hour = Preferences.isUse24Hour(getContext());
    }

    /**
     * Reads the fragment's groups field directly, so every call sees whatever uiHandler stored
     * last.
     */
    private class StreamsAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public StreamsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The group type; the click listener opens agenda item details when it is 0.
         */
        public int getGroupKey(int i) {
            return groups.get(i).getType();
        }

        public int getChildKey(int i, int j) {
            return groups.get(i).getStreams().get(j).getId();
        }

        @Override
        public Object getChild(int i, int j) {
            return groups.get(i).getStreams().get(j);
        }

        @Override
        public int getChildrenCount(int i) {
            // A null group or a null stream list counts as zero rows.
            if (groups.get(i) != null && groups.get(i).getStreams() != null) return groups.get(i).getStreams().size();
            return 0;
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public int getGroupCount() {
            // Reports no groups before the first load arrives, so the list starts empty.
            if (groups != null) return groups.size();
            return 0;
        }

        @Override
        public long getChildId(int i, int j) {
            return j;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean l, View convertView, ViewGroup viewGroup) {
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.agendaitem_streams_list_group_elem, viewGroup, false);
            } else{
                view = convertView;
            }

            TextView confGroupName = (TextView) view.findViewById(R.id.agendaitems_streams_conf_group_name);
            confGroupName.setText(groups.get(i).getName());

            return view;
        }

        @Override
        public View getChildView(int i, int j, boolean k, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;

            // The looked-up child views are kept in a ViewHolder in the view's tag, so a recycled
            // row skips findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.streams_list_elem, viewGroup, false);
                holder = new ViewHolder();
                holder.day = (TextView) view.findViewById(R.id.agendaitem_day);
                holder.title = (RobotoTextView) view.findViewById(R.id.agendaitem_title);
                holder.track = (TextView) view.findViewById(R.id.agendaitem_track);
                holder.time = (TextView) view.findViewById(R.id.agendaitem_time);
                holder.ongoingIcon = (LottieAnimationView) view.findViewById(R.id.agendaitem_ongoing_icon);
                holder.personIcon = (ImageView) view.findViewById(R.id.agendaitem_person_icon);
                holder.persons = (RobotoTextView) view.findViewById(R.id.agendaitem_persons);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            StreamItem stream = groups.get(i).getStreams().get(j);

            if (stream.getTitle() != null) {
                holder.title.setText(stream.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                // A missing title gets a placeholder text, but the title view is hidden.
                holder.title.setText("Stream " + j);
                holder.title.setVisibility(View.GONE);
            }
            // In the 24-hour branch, endTimeUTC stays 0 and the times are already shifted by
            // timeZoneOffset. In the other branch, the times are shown unshifted, and
            // timeZoneOffset plus serverOffset is added only in the comparisons with currentTime.
            // With an offset of 7200000 and serverOffset 0, a row is past when end + 7200000 <
            // currentTime.
            long beginTime = 0;
            long endTime = 0;
            long endTimeUTC = 0;
            String begin = stream.getBegin();
            String end = stream.getEnd();

            if (begin != null) {
                if (use24Hour) {
                    // A ParseException is ignored, so any time not yet parsed stays 0.
                    try {
                        beginTime = dateTimeFormat.parse(begin).getTime() + timeZoneOffset;
                        endTime = dateTimeFormat.parse(end).getTime() + timeZoneOffset;
                    } catch (ParseException e) {
                    }
                } else {
                    try {
                        beginTime = dateTimeFormat.parse(begin).getTime();
                        endTime = dateTimeFormat.parse(end).getTime();
                        // shift used when comparing with the current time
                        endTimeUTC = timeZoneOffset + serverOffset;
                    } catch (ParseException e) {
                    }
                }

                // Shows begin and end as HH:mm, each on its own line.
                holder.time.setText(hoursMinutes(beginTime) + "\n" + hoursMinutes(endTime));
                holder.time.setTextColor(hostContext.getResources().getColor(R.color.white));
                // A row counts as past once its shifted end is before the moment captured in onCreate.
                if (endTime + endTimeUTC < currentTime) {
                    holder.time.setBackgroundColor(getResources().getColor(R.color.time_past));
                    holder.day.setBackgroundColor(getResources().getColor(R.color.time_past));
                } else {
                    holder.time.setBackgroundColor(getResources().getColor(R.color.new_holo_background));
                    holder.day.setBackgroundColor(getResources().getColor(R.color.new_holo_background));
                }

                // Both bounds are inclusive here, while the past test above is strict. A row whose
                // shifted end equals currentTime therefore shows as ongoing and not past.
                if (beginTime + endTimeUTC <= currentTime && endTime + endTimeUTC >= currentTime) {
                    holder.ongoingIcon.setAnimation(R.raw.clockpurpleanimation);
                    holder.ongoingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ongoingIcon.setVisibility(View.GONE);
                }
                dayLabel = dayFormat.format(beginTime);
            }

            // dayLabel must contain a space, which dayFormat's output always has.
            holder.day.setText(dayLabel.substring(0, dayLabel.indexOf(" ")) + " " + dayLabel.substring(dayLabel.indexOf(" ") + 1));
            holder.day.setTextColor(hostContext.getResources().getColor(R.color.white));


            try {
                // If the colour string cannot be parsed, or any other exception occurs, the track
                // falls back to subjectColor.
                holder.track.setBackgroundColor(Color.parseColor(stream.getColor()));
            } catch (Exception e) {
                holder.track.setBackgroundColor(subjectColor);
            }

            holder.personIcon.setVisibility(View.VISIBLE);
            presenterText = "";

            if (stream.getPresenters() != null) {
                presenterText = presenterText(stream.getPresenters());
                // The names go through Html.fromHtml, so any markup in them is rendered. An empty
                // presenter list gives empty text that stays visible.
                holder.persons.setText(Html.fromHtml(presenterText));
                holder.persons.setVisibility(View.VISIBLE);
                holder.personIcon.setVisibility(View.VISIBLE);
            } else {
                holder.persons.setVisibility(View.GONE);
                holder.personIcon.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int j) {
            return true;
        }

        class ViewHolder {

            TextView day;
            RobotoTextView title;
            TextView track;
            TextView time;
            LottieAnimationView ongoingIcon;
            ImageView personIcon;
            RobotoTextView persons;

        }
    }

    /**
     * A search broadcast stores both filters, shows the progress bar and starts searchTask. A
     * cancel broadcast reloads the full list.
     */
    protected class StreamSearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("agendaitem_search_streams")) {
                agendaItemFilter = intent.getStringExtra("agendaitemname");
                presenterFilter = intent.getStringExtra("presentername");
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new Thread(searchTask).start();

            } else if (intent.getAction().equals("agendaitem_search_cancelled")) {
                showListAndReload();
            }
        }
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the fragment. Messages run there, and that is where the views are touched.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent by both background tasks. It takes the loaded groups, if any, then
            // rebinds the adapter and expands every group.
            if (msg.what == 1) {
                // A null obj keeps the current groups. This happens when searchTask ran with both
                // filters null.
                if (msg.obj != null) {
                    groups = (ArrayList<StreamGroup>) msg.obj;
                }
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                for (int i = 0; i < adapter.getGroupCount(); i++)
                    listView.expandGroup(i);
                // Restores the saved row only if it lies within the new groups, then resets it to
                // -1 so later loads do not jump there again. An out-of-range position is kept for
                // a later load.
                if (listView != null && groupPosition >= 0 && groupPosition < listView.getExpandableListAdapter().getGroupCount() && childPosition >= 0 && childPosition < listView.getExpandableListAdapter().getChildrenCount(groupPosition)) {
                    listView.setSelectedGroup(groupPosition);
                    listView.setSelectedChild(groupPosition, childPosition, true);
                    groupPosition = -1;
                    childPosition = -1;
                }
                  listView.setOnChildClickListener(childClickListener);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs on its own thread and stops at once if the fragment is detached. It holds the
     * database's read lock while it reads server time, refills the name lists and loads all
     * groups, then hands the groups to uiHandler.
     */
    private Runnable loadStreamsTask = new Runnable() {

        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            ReentrantReadWriteLock.ReadLock rl = DatabaseLocks.getLock(conferenceHolder.getConference().getDatabaseName()).readLock();
            rl.lock();
            DatabaseHelper confDB = DatabaseHelper.getInstance(activity, conferenceHolder.getConference().getDatabaseName());
            SQLiteDatabase mDb = confDB.getDatabase();
            // Scaled by 1000 so it can be added to the millisecond times compared in getChildView.
            serverOffset = TimeSettings.getServerTimeOffset(activity, mDb) * 1000L;
            streamNames.clear();
            presenterNames.clear();
            ArrayList<StreamGroup> loaded = StreamRepository.getAllStreams(activity, mDb, use24Hour);

            for (StreamGroup agendaItem : loaded) {

                    // Every stream title and every presenter's full name is added, including
                    // duplicates and null titles.
                    for (StreamItem stream: agendaItem.getStreams()) {
                        String streamName = stream.getTitle();
                        streamNames.add(streamName);
                        List<Person> presenters = stream.getPresenters();
                        if (presenters != null) {
                            for (Person p: presenters) {
                                String presenterName = p.getFirstName() + " " + p.getLastName();
                                presenterNames.add(presenterName);
                            }
                        }
                        AppLog.debug("TAG", streamName);
                    }
            }
            // The database is released before the read lock is unlocked.
            confDB.releaseDatabase();
            rl.unlock();

            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            msg.obj = loaded;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Queries the database only when at least one filter is non-null. Otherwise it sends message 1
     * with a null obj, and the current groups are shown again.
     */
    private Runnable searchTask = new Runnable() {

        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            Message msg = uiHandler.obtainMessage();
            if (agendaItemFilter != null || presenterFilter != null) {
                ReentrantReadWriteLock.ReadLock rl = DatabaseLocks.getLock(conferenceHolder.getConference().getDatabaseName()).readLock();
                rl.lock();
                DatabaseHelper confDB = DatabaseHelper.getInstance(activity, conferenceHolder.getConference().getDatabaseName());
                SQLiteDatabase mDb = confDB.getDatabase();
                msg.obj = StreamRepository.searchStreams(activity, agendaItemFilter, presenterFilter, mDb, use24Hour, serverOffset);
                confDB.releaseDatabase();
                rl.unlock();
            }

            msg.what = 1;
            uiHandler.sendMessage(msg);
        }
    };
}
