/*
 * Robolectric tests of the agenda screen. Each test writes a congress database from SQL text,
 * makes it the current congress, starts the agenda activity for it and settles background work
 * before checking the view pager, a day's list or the search flow. The helpers build insert
 * statements for agenda items and date strings relative to today, so the start-day rule can be
 * checked against the real date.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import common.IntentExtras;
import congress.VotePrefs;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.SearchSherlockFragmentActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds one insert into group 1 with begin equal to end; the title is placed unescaped
	 * between quotes, so titles used here contain no single quote.
	 */
	static String item(int id, String title, String begin) {
		return "INSERT INTO agenda_items (id, group_id, title, description, place, persons, begin, end) VALUES (" + id
				+ ", 1, '" + title + "', 'About " + title + "', 'Hall " + id + "', 'Anna Nowak', '" + begin + "', '" + begin + "');\n";
	}

	/**
	 * Gives the date offset by whole days from now at 10:00:00, e.g. 1 is tomorrow; 86400000 ms is
	 * one day, and the long literal makes the product long, so large offsets do not overflow int.
	 */
	static String day(int offsetDays) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L)) + " 10:00:00";
	}

	/**
	 * Each test passes its own id; group 1 is named Main and group 2 'Other language', whose items
	 * the tests expect to stay hidden.
	 */
	AgendaSherlockFragmentActivity open(int id, String items) {
		Congresses.add(app, id, "C" + id, null, "INSERT INTO agenda_groups VALUES (1, 1, 'Main');\n"
				+ "INSERT INTO agenda_groups VALUES (2, 2, 'Other language');\n" + items);
		VotePrefs.setCurrent(app, id);
		Intent intent = new Intent(app, AgendaSherlockFragmentActivity.class).putExtra(IntentExtras.EXTRA_CONGRESS_ID, id);
		AgendaSherlockFragmentActivity activity = Robolectric.buildActivity(AgendaSherlockFragmentActivity.class, intent).setup().get();
		Congresses.settle();
		return activity;
	}

	@Test
	public void pagesTheDaysWithTheirItems() {
		// The four group-1 items fall on 10, 11 and 12 May, so three pages are expected; item 9 is
		// in group 2 on 20 May and is expected to add none.
		AgendaSherlockFragmentActivity activity = open(1, item(1, "Opening", "2021-05-10 09:00:00") + item(2, "Robots", "2021-05-10 11:00:00")
				+ item(3, "Panel", "2021-05-11 10:00:00") + item(4, "Closing", "2021-05-12 16:00:00")
				+ "INSERT INTO agenda_items (id, group_id, title, begin, end) VALUES (9, 2, 'Hidden', '2021-05-20 10:00:00', '2021-05-20 10:00:00');\n");
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Titles give short weekday, day and month; 10 May 2021 is a Monday.
		assertEquals("Mon 10 May", pager.getAdapter().getPageTitle(0));
		assertEquals("Wed 12 May", pager.getAdapter().getPageTitle(2));
		// Every date is before today, so no page is today or ahead and the pager is expected to
		// stay on the first page.
		assertEquals(0, pager.getCurrentItem());
		ListView list = null;
		// Picks the day fragment by its "day" argument among the agenda fragment's children,
		// because the pager may have created several.
		for (Fragment day : activity.getSupportFragmentManager().findFragmentById(R.id.agenda_fragment).getChildFragmentManager().getFragments()) {
			if ("2021-05-10".equals(day.getArguments().getString("day"))) {
				list = day.getView().findViewById(R.id.agenda_list);
			}
		}
		// Both 10 May items are listed, with Robots at 11:00 second after Opening at 09:00.
		assertEquals(2, list.getCount());
		assertEquals("Robots", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.agenda_item_title)).getText());
	}

	@Test
	public void opensOnTodayOrTheNextDayAhead() {
		// Dates yesterday, today and tomorrow: the pager is expected to open on today, page 1.
		ViewPager today = open(2, item(1, "A", day(-1)) + item(2, "B", day(0)) + item(3, "C", day(1))).findViewById(R.id.pager);
		assertEquals(1, today.getCurrentItem());
		// Dates two days ago, yesterday and two days ahead: no page is today, so the next day
		// ahead, page 2, is expected.
		ViewPager ahead = open(3, item(1, "A", day(-2)) + item(2, "B", day(-1)) + item(3, "C", day(2))).findViewById(R.id.pager);
		assertEquals(2, ahead.getCurrentItem());
	}

	@Test
	public void searchNeedsThreeCharactersThenListsMatchesAndShowsDetails() {
		// Robot lab also matches "robot" but is in group 2, so only Robots in care is expected
		// among the results.
		AgendaSherlockFragmentActivity activity = open(4, item(1, "Opening", "2021-05-10 09:00:00") + item(2, "Robots in care", "2021-05-10 11:00:00")
				+ "INSERT INTO agenda_items (id, group_id, title, begin, end) VALUES (9, 2, 'Robot lab', '2021-05-10 12:00:00', '2021-05-10 12:00:00');\n");
		Menu menu = shadowOf(activity).getOptionsMenu();
		MenuItem searchItem = menu.findItem(R.id.menu_filter_agenda);
		searchItem.expandActionView();
		SearchView searchView = (SearchView) searchItem.getActionView();
		// A two-letter query is expected to show the search hint toast instead of searching.
		searchView.setQuery("ro", true);
		assertEquals(activity.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
		// A five-letter query is expected to start the search activity with the text under the
		// textToSearch extra and to finish the agenda activity.
		searchView.setQuery("robot", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("robot", intent.getStringExtra("textToSearch"));
		assertTrue(activity.isFinishing());

		// The captured intent starts the search activity here, because Robolectric only records
		// started activities.
		SearchSherlockFragmentActivity search = Robolectric.buildActivity(SearchSherlockFragmentActivity.class, intent).setup().get();
		Congresses.settle();
		ListView results = search.findViewById(R.id.agenda_list);
		assertEquals(1, results.getCount());
		// Clicking the only result is expected to show its details in the same activity, with the
		// title and description from the inserted row.
		shadowOf(results).performItemClick(0);
		Congresses.settle();
		TextView title = search.findViewById(R.id.agenda_details_title);
		assertNotNull(title);
		assertEquals("Robots in care", title.getText());
		assertEquals("About Robots in care", ((TextView) search.findViewById(R.id.agenda_details_description)).getText());
	}
}
