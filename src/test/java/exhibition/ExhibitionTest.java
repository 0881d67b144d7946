/*
 * Tests the exhibition screen of congress 1. The seed holds an exhibition running from a day
 * before to a day after now, a past one, and three stands; the first stand has persons, a
 * representative, extra info, logo, map and two map regions. Tests move between the info, stands
 * and visited tabs, open stands, press back through a helper, and vote by firing the rating
 * listener and confirming a question dialog. The voting tests start a MasterServer and read the
 * votes it recorded.
 */
package exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import agenda.StandDescriptionFragment;
import common.IntentExtras;
import congress.VotePrefs;
import masterserver.MasterServer;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.AgendaSherlockFragmentActivity;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.activities.ExhibitionSearchCategories;
import pl.bramevex.myconf.activities.ExhibitionSherlockFragmentActivity;
import pl.bramevex.myconf.activities.MapRegionActivity;
import pl.bramevex.myconf.activities.QuestionDialog;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class ExhibitionTest {
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<ExhibitionSherlockFragmentActivity> controller;
	ExhibitionSherlockFragmentActivity activity;

	/**
	 * Formats in the default time zone, offsetMs from now. The ±86400000 ms used below is one day
	 * either side.
	 */
	static String at(long offsetMs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMs));
	}

	/**
	 * properties may be null; the b2match test passes a JSON object. VotePrefs.setCurrent runs
	 * before the activity starts.
	 */
	void open(String properties) {
		String map = new File("src/main/res/drawable/unknown.png").getAbsolutePath();
		Congresses.add(app, 1, "C1", properties, "INSERT INTO exhibitions VALUES (1, 'Expo 2021', 'Robots <b>everywhere</b>', '"
				+ at(-86400000) + "', '" + at(86400000) + "');\n"
				+ "INSERT INTO exhibitions VALUES (2, 'Past', '', '2020-01-01 00:00:00', '2020-01-02 00:00:00');\n"
				+ "INSERT INTO stands VALUES (1, 1, 'Acme', 'A1', 'Robots', 'Research', 'We build robots', '" + map + "', '" + map + "');\n"
				+ "INSERT INTO stands VALUES (2, 1, 'Blue', 'B2', 'Software', NULL, NULL, NULL, NULL);\n"
				+ "INSERT INTO stands VALUES (3, 2, 'Old', 'C3', NULL, NULL, NULL, NULL, NULL);\n"
				+ "INSERT INTO stand_persons VALUES (1, 'Anna', 'Nowak', 1);\nINSERT INTO stand_persons VALUES (1, 'Jan', 'Kowalski', 2);\n"
				+ "INSERT INTO stand_representatives VALUES (1, 'Ewa', 'Lis', 'ewa@acme.pl', '+48 600', 'Lodz');\n"
				+ "INSERT INTO stand_additional_info VALUES (1, 'Demo', 'Daily at 10', NULL, 1);\n"
				+ "INSERT INTO stand_map_regions VALUES (1, 'circle', 10, 20, 1);\nINSERT INTO stand_map_regions VALUES (1, 'circle', 30, 40, 2);\n");
		VotePrefs.setCurrent(app, 1);
		controller = Robolectric.buildActivity(ExhibitionSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup();
		activity = controller.get();
		Congresses.settle();
	}

	ListView stands() {
		return activity.findViewById(R.id.exhibition_stands_list);
	}

	/**
	 * Returns the description scroll view, or null when no description is in the layout.
	 */
	View openStand(int position) {
		shadowOf(stands()).performItemClick(position);
		Congresses.settle();
		return activity.findViewById(R.id.stand_description_scrollview);
	}

	void back() {
		// Back goes through onKeyDown, so the activity's own key handling decides whether to pop
		// the current tab's stack or leave the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Congresses.settle();
	}

	@Test
	public void tabsKeepTheirStacks() {
		open(null);
		// Tab 1, the stands list, starts selected. It lists all three stands, including the past
		// exhibition's, each as code, two spaces and name.
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(3, stands().getCount());
		assertEquals("A1  Acme", stands().getItemAtPosition(0).toString());
		assertNotNull(openStand(0));
		// Once a stand is open the list may be removed or merely hidden, so either passes.
		assertTrue(stands() == null || !stands().isShown());
		back();
		assertTrue(stands().isShown());
		assertTrue(activity.findViewById(R.id.stand_description_scrollview) == null
				|| !activity.findViewById(R.id.stand_description_scrollview).isShown());

		// The visited tab then lists both stands opened so far, with the second one at index 1.
		openStand(1);
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		Congresses.settle();
		ListView visited = activity.findViewById(R.id.exhibition_visited_list);
		assertEquals("B2  Blue", visited.getItemAtPosition(1).toString());
		shadowOf(visited).performItemClick(1);
		Congresses.settle();
		assertEquals("Blue", ((TextView) activity.findViewById(R.id.new_stand_description_name)).getText().toString());
		back();
		assertTrue(visited.isShown());
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		Congresses.settle();
		assertEquals("Expo 2021", ((TextView) activity.findViewById(R.id.exhibition_info_name)).getText());
		// Runs on the state this test leaves behind: the stands tab reachable from the info tab.
		openStandFromInfoTabIsNotPossibleSoBackLeaves();
	}

	private void openStandFromInfoTabIsNotPossibleSoBackLeaves() {
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Congresses.settle();
		assertTrue(stands().isShown());
		openStand(0);
		// After recreate, the stands tab and its open stand must come back. The first back returns
		// to the list; the second leaves for the agenda.
		controller.recreate();
		activity = controller.get();
		Congresses.settle();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(activity.findViewById(R.id.stand_description_scrollview).isShown());
		back();
		assertTrue(stands().isShown());
		back();
		Intent agenda = shadowOf(app).getNextStartedActivity();
		// Earlier starts are drained until the agenda activity's intent turns up, and it must
		// carry congress id 1.
		while (agenda != null && !AgendaSherlockFragmentActivity.class.getName().equals(agenda.getComponent().getClassName())) {
			agenda = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(1, agenda.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsTheThreePanes() {
		open(null);
		assertEquals("Expo 2021", ((TextView) activity.findViewById(R.id.exhibition_info_name)).getText());
		assertEquals(3, stands().getCount());
		ListView visited = activity.findViewById(R.id.exhibition_visited_list);
		assertEquals(0, visited.getCount());
		openStand(1);
		assertEquals("B2  Blue", visited.getItemAtPosition(0).toString());
		shadowOf(visited).performItemClick(0);
		Congresses.settle();
		assertNotNull(activity.findViewById(R.id.exhibition_visited_fragment).findViewById(R.id.stand_description_scrollview));
		RuntimeEnvironment.setQualifiers("normal");
		controller.recreate();
		activity = controller.get();
		Congresses.settle();
		assertEquals(3, activity.getSupportActionBar().getTabCount());
		assertEquals("Expo 2021", ((TextView) activity.findViewById(R.id.exhibition_info_name)).getText());
	}

	@Test
	public void standSearchNarrowsAndCancelRestores() {
		open(null);
		activity.findViewById(R.id.exhibition_stands_search).performClick();
		Intent form = shadowOf(app).getNextStartedActivity();
		assertEquals(ExhibitionSearchCategories.class.getName(), form.getComponent().getClassName());
		// Instead of driving the form, the test sends the broadcasts directly, scoped to the app
		// package. 'blu' leaves one stand, and search_cancelled restores all three.
		app.sendBroadcast(new Intent("search_stand").putExtra("standName", "blu").setPackage(app.getPackageName()));
		Congresses.settle();
		assertEquals(1, stands().getCount());
		assertEquals("B2  Blue", stands().getItemAtPosition(0).toString());
		app.sendBroadcast(new Intent("search_cancelled").setPackage(app.getPackageName()));
		Congresses.settle();
		assertEquals(3, stands().getCount());
	}

	@Test
	public void standShowsAllItsPartsAndItsMapRegions() {
		open(null);
		View stand = openStand(0);
		// The category prefixes the name. Extra info, persons and representative fields are joined
		// with newlines or commas exactly as asserted.
		assertEquals("Research: Acme", ((TextView) stand.findViewById(R.id.new_stand_description_name)).getText().toString());
		assertTrue(shadowOf((WebView) stand.findViewById(R.id.new_stand_description_description)).getLastLoadDataWithBaseURL().data.contains("We build robots"));
		assertEquals("Additional information:\nDemo\nDaily at 10", ((TextView) stand.findViewById(R.id.new_stand_description_additional_info)).getText().toString());
		assertEquals("Anna Nowak, Jan Kowalski", ((TextView) stand.findViewById(R.id.new_stand_persons_value)).getText().toString());
		assertEquals("Ewa Lis\newa@acme.pl\n+48 600\nLodz", ((TextView) stand.findViewById(R.id.new_contact_persons_value)).getText().toString());
		assertEquals(View.VISIBLE, stand.findViewById(R.id.new_stand_descripiton_logo).getVisibility());
		View map = stand.findViewById(R.id.new_stand_description_map);
		assertEquals(View.VISIBLE, map.getVisibility());
		map.performClick();
		Intent regions = shadowOf(app).getNextStartedActivity();
		assertEquals(MapRegionActivity.class.getName(), regions.getComponent().getClassName());
		// Regions arrive as "x,y" strings in their order column, and the map activity built from
		// that intent must show an image.
		assertEquals("[10,20, 30,40]", regions.getStringArrayListExtra("regions").toString());
		MapRegionActivity mapActivity = Robolectric.buildActivity(MapRegionActivity.class, regions).setup().get();
		assertNotNull(((android.widget.ImageView) mapActivity.findViewById(R.id.map_region_image)).getDrawable());
	}

	/** The visitor's tap on the star: the listener as the bar calls it for a user's change. */
	RatingBar rate(View stand) throws Exception {
		RatingBar bar = stand.findViewById(R.id.new_stand_description_vote);
		java.lang.reflect.Field listener = RatingBar.class.getDeclaredField("mOnRatingBarChangeListener");
		listener.setAccessible(true);
		bar.setRating(1);
		((RatingBar.OnRatingBarChangeListener) listener.get(bar)).onRatingChanged(bar, 1, true);
		return bar;
	}

	void answerYes() {
		Intent question = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDialog.class.getName(), question.getComponent().getClassName());
		// Two settle calls follow the OK click before callers assert on the vote's outcome.
		Robolectric.buildActivity(QuestionDialog.class, question).setup().get().findViewById(R.id.question_ok).performClick();
		Congresses.settle();
		Congresses.settle();
	}

	@Test
	public void voteIsSentAcceptedAndKept() throws Exception {
		open(null);
		// The stop in finally frees port 18080 even when an assertion fails, so a later test can
		// start another server on it.
		MasterServer server = new MasterServer(18080).start();
		try {
			RatingBar bar = rate(openStand(0));
			answerYes();
			// The server records the vote as semicolon-separated values, all 1 here. After
			// acceptance the bar keeps rating 1 and is disabled.
			assertEquals("[1;1;1]", server.getVotes().toString());
			assertEquals(activity.getString(R.string.exhibition_thank_you_for_your_vote), ShadowToast.getTextOfLatestToast());
			assertEquals(1f, bar.getRating(), 0);
			assertFalse(bar.isEnabled());
		} finally {
			server.stop();
		}
		// Reopened, the voted stand shows its kept rating as an indicator. The other stand of the
		// same exhibition shows 0 and is an indicator too, and the past exhibition's stand hides
		// the bar.
		back();
		RatingBar voted = openStand(0).findViewById(R.id.new_stand_description_vote);
		assertEquals(1f, voted.getRating(), 0);
		assertTrue(voted.isIndicator());
		back();
		RatingBar other = openStand(1).findViewById(R.id.new_stand_description_vote);
		assertEquals(0f, other.getRating(), 0);
		assertTrue(other.isIndicator());
		back();
		assertEquals(View.GONE, openStand(2).findViewById(R.id.new_stand_description_vote).getVisibility());
	}

	@Test
	public void voteNobodyTakesIsInvalid() throws Exception {
		open(null);
		rate(openStand(1));
		answerYes();
		assertEquals(activity.getString(R.string.exhibition_invalid_vote), ShadowToast.getTextOfLatestToast());
		assertTrue(((RatingBar) activity.findViewById(R.id.new_stand_description_vote)).isEnabled());
	}

	@Test
	public void b2matchCongressAsksForTheAccountThenVotesWithIt() throws Exception {
		// With b2match true, the first rating opens the account dialog rather than the question.
		// After an id is saved, a second rating goes through the question, and the recorded vote
		// carries that id as a fourth field.
		open("{\"b2match\":\"true\"}");
		View stand = openStand(0);
		rate(stand);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(B2MatchAccountDialog.class.getName(), dialog.getComponent().getClassName());
		B2MatchAccountDialog account = Robolectric.buildActivity(B2MatchAccountDialog.class, dialog).setup().get();
		((TextView) account.findViewById(R.id.b2match_account_user_id)).setText("u-77");
		account.findViewById(R.id.b2match_account_ok).performClick();
		MasterServer server = new MasterServer(18080).start();
		try {
			rate(stand);
			answerYes();
			assertEquals("[1;1;1;u-77]", server.getVotes().toString());
		} finally {
			server.stop();
		}
	}
}
