/*
 * Checks the launcher, the navigation drawer, the stand search and the per-congress database under
 * Robolectric. Congresses registers congresses in preferences with optional SQL. Tests build an
 * activity, act on its views, and read the intents and broadcasts the application records, or the
 * current congress that VotePrefs stores. The last test calls DatabaseHelper and DatabaseLocks
 * directly. It checks that each database name has one helper and one lock, and that the helper
 * stays open while a user is left.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import common.IntentExtras;
import congress.VotePrefs;
import database.DatabaseHelper;
import locks.DatabaseLocks;
import pl.bramevex.iatdmct2021.R;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherListsCongressesAndOpensTheTappedOnesAgenda() {
		Congresses.add(app, 3, "Alpha", null, null);
		Congresses.add(app, 8, "Beta", null, null);
		// The launcher lists every congress registered in preferences: here ids 3 and 8, with Beta
		// at position 1.
		CongressManager launcher = Robolectric.buildActivity(CongressManager.class).setup().get();
		ListView list = launcher.findViewById(R.id.congress_list);
		assertEquals(2, list.getCount());
		assertEquals("Beta", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		// Tapping a congress stores it as the current one before the agenda starts.
		assertEquals(8, VotePrefs.forContext(app).getId());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AgendaSherlockFragmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(8, started.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));
	}

	/** Runs the drawer's slide, which a drawn screen advances frame by frame. */
	static void slide(DrawerLayout layout) {
		// Twenty steps of 50 ms advance one second of simulated time, enough for the slide to end.
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			// computeScroll is called by hand because no frame is drawn to call it.
			layout.computeScroll();
		}
	}

	@Test
	public void drawerOpensEachScreenForTheCongressAndB2matchOnlyWhereItIsOn() {
		Congresses.add(app, 3, "Alpha", null, null);
		// The b2match property set to "true" adds a ninth drawer entry for this congress only.
		Congresses.add(app, 4, "Beta", "{\"b2match\":\"true\"}", null);
		InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 3)).setup().get();
		ListView drawer = inbox.findViewById(R.id.drawer_panel);
		DrawerLayout layout = inbox.findViewById(R.id.drawer_layout);
		// The home item toggles the drawer; the same click again closes it.
		assertTrue(shadowOf(inbox).clickMenuItem(android.R.id.home));
		slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		shadowOf(inbox).clickMenuItem(android.R.id.home);
		slide(layout);
		assertFalse(layout.isDrawerVisible(drawer));
		// Without b2match the drawer has 8 entries, and Sponsors is at position 5.
		assertEquals(8, drawer.getCount());
		assertEquals("Sponsors", drawer.getItemAtPosition(5));
		shadowOf(drawer).performItemClick(5);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SponsorsSherlockFragmentActivity.class.getName(), started.getComponent().getClassName());
		// The drawer passes on the congress id of the screen it belongs to, 3 here.
		assertEquals(3, started.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));
		ListView b2match = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 4)).setup().get().findViewById(R.id.drawer_panel);
		assertEquals(9, b2match.getCount());
		// Position 8, the extra entry, opens the B2Match meetings screen.
		shadowOf(b2match).performItemClick(8);
		assertEquals(B2MatchMeetingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherWithNoCongressShowsItsEmptyText() {
		// No congress is registered, so the launcher shows its empty text.
		CongressManager launcher = Robolectric.buildActivity(CongressManager.class).setup().get();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.congress_empty).getVisibility());
	}

	@Test
	public void standSearchSuggestsFromDatabaseAndBroadcastsTheFilters() {
		Congresses.add(app, 5, "Expo", null, "INSERT INTO stands (id, name, number) VALUES (1, 'Acme', 'A1');\n"
				+ "INSERT INTO stands (id, name, number) VALUES (2, 'Blue', 'B2');\n");
		// The search screen gets no id extra, so it must take congress 5 from the stored current
		// congress.
		VotePrefs.setCurrent(app, 5);
		ExhibitionSearchCategories search = Robolectric.buildActivity(ExhibitionSearchCategories.class).setup().get();
		Congresses.settle();
		AutoCompleteTextView name = search.findViewById(R.id.exhibition_search_edit_cat_stand_name);
		AutoCompleteTextView number = search.findViewById(R.id.exhibition_search_edit_cat_stand_no);
		// Both suggestion lists come from the stands rows, so "B2" at position 1 follows the row
		// order.
		assertEquals(2, name.getAdapter().getCount());
		assertEquals("B2", number.getAdapter().getItem(1));

		// The surrounding spaces are trimmed in the broadcast, and the empty number field adds no
		// standNo extra.
		name.setText("  Acme ");
		search.findViewById(R.id.exhibition_search_cat_button).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("search_stand", sent.get(0).getAction());
		assertEquals("Acme", sent.get(0).getStringExtra("standName"));
		assertFalse(sent.get(0).hasExtra("standNo"));
		assertTrue(search.isFinishing());

		// A fresh screen with both fields empty broadcasts search_cancelled. The recorded
		// broadcasts keep the earlier one, so it is at index 1.
		ExhibitionSearchCategories empty = Robolectric.buildActivity(ExhibitionSearchCategories.class).setup().get();
		empty.findViewById(R.id.exhibition_search_cat_button).performClick();
		assertEquals("search_cancelled", shadowOf(app).getBroadcastIntents().get(1).getAction());
	}

	@Test
	public void congressDatabaseIsMadeOnFirstOpenAndSharedWithOneLockPerName() {
		// congress_42 is never registered, yet the stands table can be queried, so opening creates
		// the schema. The helper is shared per name.
		DatabaseHelper helper = DatabaseHelper.getInstance(app, "congress_42");
		assertSame(helper, DatabaseHelper.getInstance(app, "congress_42"));
		Cursor c = helper.open().rawQuery("SELECT count(*) FROM stands", null);
		assertTrue(c.moveToFirst());
		c.close();
		// a second reader keeps the database open when the first ends its use
		helper.open();
		helper.close();
		assertTrue(helper.getDatabase().isOpen());
		helper.close();
		helper.close();
		// getLock and get return the same lock for one name, and another name has its own lock.
		assertSame(DatabaseLocks.getLock("congress_42"), DatabaseLocks.get("congress_42"));
		assertNotSame(DatabaseLocks.getLock("congress_42"), DatabaseLocks.getLock("congress_43"));
	}
}
