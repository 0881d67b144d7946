/*
 * Tests the streams screen with the default time zone fixed at GMT+02:00. Hall A holds a long-past
 * keynote and a stream running now; Sessions holds one stream ten hours ahead that shares its id
 * with an agenda item. Stream times are stored as UTC text, and the LOCAL_TIME preference decides
 * whether rows show them as stored or shifted. The tests check row text and colours, details,
 * recreation, search by presenter, the chat room and the linked agenda item.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import common.IntentExtras;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaItemSearchCategories;
import pl.bramevex.myconf.activities.Preferences;
import pl.bramevex.myconf.activities.StreamsSherlockFragmentActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {
	Application app = RuntimeEnvironment.getApplication();
	TimeZone zone = TimeZone.getDefault();
	ActivityController<StreamsSherlockFragmentActivity> controller;
	StreamsSherlockFragmentActivity activity;
	ExpandableListView list;

	@Before
	public void inWarsawSummer() {
		// A fixed offset has no daylight rules, so the local-time shift is exactly two hours:
		// 08:00 UTC shows as 10:00.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Server time (UTC) this many minutes from now. */
	static String utc(long minutes) {
		// The explicit UTC zone keeps this independent of the GMT+02:00 default. utc(-60) is an
		// hour ago and utc(600) ten hours ahead, so stream 6 is ongoing and stream 7 is in the
		// future on any run.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(System.currentTimeMillis() + minutes * 60000));
	}

	void open(boolean localTime) {
		// commit() writes synchronously, so the preference is in place before the activity reads
		// it during setup.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Preferences.LOCAL_TIME, localTime).commit();
		Congresses.add(app, 1, "C1", null, "INSERT INTO stream_groups VALUES (1, 1, 'Hall A', 1);\n"
				+ "INSERT INTO stream_groups VALUES (2, 0, 'Sessions', 2);\n"
				+ "INSERT INTO streams VALUES (5, 1, 'Keynote', '2021-05-10 08:00:00', '2021-05-10 09:30:00', '#ff0000');\n"
				+ "INSERT INTO streams VALUES (6, 1, 'Live demo', '" + utc(-60) + "', '" + utc(60) + "', 'bad');\n"
				+ "INSERT INTO streams VALUES (7, 2, 'Robots in care', '" + utc(600) + "', '" + utc(660) + "', NULL);\n"
				+ "INSERT INTO stream_persons VALUES (5, 'Ann', 'Lee', 1);\nINSERT INTO stream_persons VALUES (5, 'Bo', 'Kim', 2);\n"
				+ "INSERT INTO stream_persons VALUES (5, '', '', 3);\n"
				+ "INSERT INTO stream_persons VALUES (6, 'Cy', 'Nowak', 1);\n"
				+ "INSERT INTO agenda_items (id, title, description, begin, end) VALUES (7, 'Robots in care', 'Care robots', '2021-05-10 10:00:00', '2021-05-10 11:00:00');\n");
		controller = Robolectric.buildActivity(StreamsSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup();
		activity = controller.get();
		Congresses.settle();
		list = activity.findViewById(R.id.streamslist);
	}

	View row(int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowDayTimesTitlePresentersAndPastOrOngoing() throws Exception {
		open(false);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		View keynote = row(0, 0);
		// With LOCAL_TIME off, the stored times appear unchanged, start and end on separate lines,
		// after a weekday and day-of-month label.
		assertEquals("Mon 10", text(keynote, R.id.agendaitem_day));
		assertEquals("08:00\n09:30", text(keynote, R.id.agendaitem_time));
		assertEquals("Keynote", text(keynote, R.id.agendaitem_title));
		assertEquals("Ann Lee, Bo Kim", text(keynote, R.id.agendaitem_persons));
		// The keynote ended long ago, so its time cell must use the time_past colour and hide the
		// ongoing icon. The stream running from an hour ago to an hour ahead shows the icon.
		int past = activity.getResources().getColor(R.color.time_past);
		assertEquals(past, ((android.graphics.drawable.ColorDrawable) keynote.findViewById(R.id.agendaitem_time).getBackground()).getColor());
		assertEquals(View.GONE, keynote.findViewById(R.id.agendaitem_ongoing_icon).getVisibility());
		View live = row(0, 1);
		assertEquals(View.VISIBLE, live.findViewById(R.id.agendaitem_ongoing_icon).getVisibility());
		View care = row(1, 0);
		assertEquals(View.GONE, care.findViewById(R.id.agendaitem_persons).getVisibility());
		// Measuring at exactly 480 px wide with unbounded height checks that the two-line time
		// text still gets two lines of height when the presenters view is gone.
		care.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		TextView times = care.findViewById(R.id.agendaitem_time);
		assertTrue(times.getMeasuredHeight() >= times.getLineHeight() * 2);

		// The show-all click runs inside reloadBehindLock after the new hall is inserted, and the
		// group count must rise to three.
		Congresses.reloadBehindLock(app, 1, "INSERT INTO stream_groups VALUES (3, 1, 'Hall B', 3);\n", list,
				() -> activity.findViewById(R.id.agendaitem_streams_show_all_button).performClick());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void localTimeSettingShiftsTheShownTimes() {
		open(true);
		// With LOCAL_TIME on, 08:00 and 09:30 UTC shift by +2 hours to 10:00 and 11:30.
		assertEquals("10:00\n11:30", text(row(0, 0), R.id.agendaitem_time));
		// Flat position 1 is the first child under the expanded Hall A header, the keynote. Its
		// details line uses the same shifted times.
		list.performItemClick(null, 1, 0);
		Congresses.settle();
		assertEquals("Mon 10  10:00 - 11:30", ((TextView) activity.findViewById(R.id.stream_details_time)).getText().toString());
		assertEquals("Ann Lee, Bo Kim", ((TextView) activity.findViewById(R.id.stream_details_persons)).getText().toString());
		// recreate() builds a new activity instance, so the list is looked up again, and both
		// groups must still be there.
		controller.recreate();
		Congresses.settle();
		list = controller.get().findViewById(R.id.streamslist);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void searchByPresenterNarrowsAndCancelRestores() {
		open(false);
		activity.findViewById(R.id.agendaitem_search_button).performClick();
		Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The form receives every stream name and every presenter name as string-list extras, in
		// this order.
		assertEquals("[Keynote, Live demo, Robots in care]", form.getStringArrayListExtra("streamsItemsNames").toString());
		assertEquals("[Ann Lee, Bo Kim,  , Cy Nowak]", form.getStringArrayListExtra("presenterItemsNames").toString());
		AgendaItemSearchCategories search = Robolectric.buildActivity(AgendaItemSearchCategories.class, form).setup().get();
		((AutoCompleteTextView) search.findViewById(R.id.agendaitem_search_presenter_name)).setText(" Bo Kim ");
		search.findViewById(R.id.agendaitem_search_cat_button).performClick();
		Congresses.settle();
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
		// A second form, submitted without setting the presenter field, must bring back both Hall
		// A streams.
		search = Robolectric.buildActivity(AgendaItemSearchCategories.class, form).setup().get();
		search.findViewById(R.id.agendaitem_search_cat_button).performClick();
		Congresses.settle();
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Congress 2 has no streams; a search broadcast sent while its screen is open must leave
		// that screen's list visible.
		Congresses.add(app, 2, "C2", null, null);
		activity = Robolectric.buildActivity(StreamsSherlockFragmentActivity.class, new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 2)).setup().get();
		app.sendBroadcast(new Intent("agendaitem_search_streams").putExtra("agendaitemname", "demo"));
		Congresses.settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.streamslist).getVisibility());
	}

	@Test
	public void streamOpensItsChatRoomAndAgendaRowsTheirItem() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Preferences.NICKNAME, "Jan").commit();
		open(false);
		// Flat position 2 is the second Hall A child, stream 6. Its details load a chat page whose
		// URL path carries congress 1 and stream 6.
		list.performItemClick(null, 2, 0);
		Congresses.settle();
		assertEquals("Live demo", ((TextView) activity.findViewById(R.id.stream_details_title)).getText());
		WebView chat = activity.findViewById(R.id.chat_webview);
		String room = shadowOf(chat).getLastLoadedUrl();
		assertTrue(room, room.startsWith("https://chat.eventhub.example/chat/openchat/1/stream/6?autoscroll="));
		// Calling onPageFinished by hand makes the client load a JavaScript call with the nickname
		// set above, the install id from Preferences and an empty third argument.
		shadowOf(chat).getWebViewClient().onPageFinished(chat, room);
		assertEquals("javascript:initChatroom('Jan','" + Preferences.getInstallId(app) + "','');", shadowOf(chat).getLastLoadedUrl());

		// After the pop, position 4 is the Sessions stream (0 Hall A, 1 keynote, 2 live stream, 3
		// Sessions header). Its click shows the agenda item with the same id.
		activity.getSupportFragmentManager().popBackStackImmediate();
		list.performItemClick(null, 4, 0);
		Congresses.settle();
		assertEquals("Care robots", ((TextView) activity.findViewById(R.id.agenda_details_description)).getText());
	}
}
