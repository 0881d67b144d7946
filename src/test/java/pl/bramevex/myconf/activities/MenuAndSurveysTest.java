/*
 * Drives the options menu and the survey list of a congress screen under Robolectric. Each test
 * registers a congress with SQL through Congresses and builds ExternalSurveysActivity for it. It
 * then clicks menu items or list rows and reads the intents the application records as started. A
 * recorded intent is passed back to Robolectric.buildActivity to check that the next screen shows
 * the loaded data. Congresses.settle follows each build or click that starts background work, so
 * loaders and server replies reach the main looper before the asserts read views or the latest
 * toast.
 */
package pl.bramevex.myconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import common.IntentExtras;
import masterserver.MasterServer;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.surveys.Survey;
import surveys.SurveyLoader;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSurveysTest {
	/**
	 * The application whose recorded started activities and toasts the asserts read.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Two survey rows in the format Congresses.execute splits on, a semicolon followed by a
	 * newline. The second row matches the survey that the notification test passes as notified.
	 */
	static final String SURVEYS = "INSERT INTO surveys VALUES (1, 'Feedback', 'How was it?', 'https://surveys.example/1');\n"
			+ "INSERT INTO surveys VALUES (2, 'Food', 'Lunch', 'https://surveys.example/2');\n";

	/**
	 * Registers congress id, points the intent at ExternalSurveysActivity with that id and runs
	 * the activity through setup. Extras the caller put in the intent stay in it. Settling
	 * afterwards lets the survey load finish, so the returned activity already shows its rows.
	 */
	ExternalSurveysActivity surveys(int id, String sql, Intent intent) {
		// The stored data_version of 2 is what the update check test compares the server's value
		// against.
		Congresses.add(app, id, "C" + id, null, "INSERT INTO settings VALUES ('data_version', '2');\n" + sql);
		intent.setClass(app, ExternalSurveysActivity.class).putExtra(IntentExtras.EXTRA_CONGRESS_ID, id);
		ExternalSurveysActivity activity = Robolectric.buildActivity(ExternalSurveysActivity.class, intent).setup().get();
		Congresses.settle();
		return activity;
	}

	/**
	 * Fails unless the shadow reports the item as handled. It returns the next recorded started
	 * intent, which is then removed, so consecutive clicks read their own intents, or null if none
	 * was started.
	 */
	Intent click(ExternalSurveysActivity activity, int item) {
		assertTrue(shadowOf(activity).clickMenuItem(item));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachMenuItemStartsItsScreenWhichShowsWhatItNames() {
		ExternalSurveysActivity activity = surveys(1, "INSERT INTO congress_descriptions VALUES (1, 1, 'Venue', 'Warsaw');\n", new Intent());
		// This screen has no rate-app item; the exhibition screen further down has one.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menuRateApp));
		Intent info = click(activity, R.id.menuCongressInfo);
		assertEquals(1, info.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));
		// The description loads in the background, so the list is read only after settling.
		CongressDescriptionListView description = Robolectric.buildActivity(CongressDescriptionListView.class, info).setup().get();
		Congresses.settle();
		ListView entries = description.findViewById(R.id.congress_description_list);
		// The expected entry text is the title and the text joined by a newline.
		assertEquals("Venue\nWarsaw", entries.getItemAtPosition(0).toString());

		Intent settings = click(activity, R.id.menuSettings);
		assertEquals(1, settings.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));
		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		assertNotNull(preferences.findPreference(Preferences.NICKNAME));
		assertNotNull(preferences.findPreference(Preferences.LOCAL_TIME));

		AboutView about = Robolectric.buildActivity(AboutView.class, click(activity, R.id.menuAbout)).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// The licences item is checked only by the class name of the activity it starts, not by
		// building it.
		assertEquals("com.mikepenz.aboutlibraries.ui.LibsActivity", click(activity, R.id.menuLicences).getComponent().getClassName());
		assertEquals(CongressManager.class.getName(), click(activity, R.id.menuCongresses).getComponent().getClassName());
		// Choosing the congress list finishes the screen it was chosen from.
		assertTrue(activity.isFinishing());

		// Congress 1 is already registered, so the exhibition screen is built directly from an
		// intent carrying its id.
		ExhibitionSherlockFragmentActivity exhibition = Robolectric.buildActivity(ExhibitionSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup().get();
		assertTrue(shadowOf(exhibition).clickMenuItem(R.id.menuRateApp));
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(activity.getString(R.string.google_play_store_c4me_url), rate.getDataString());

		// Congress 2 has no SQL, so its description table is empty and the empty view must show.
		Congresses.add(app, 2, "C2", null, null);
		CongressDescriptionListView none = Robolectric.buildActivity(CongressDescriptionListView.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 2)).setup().get();
		Congresses.settle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.congress_description_empty).getVisibility());
	}

	@Test
	public void updateCheckComparesTheServersDataVersionWithTheHeldOne() throws Exception {
		ExternalSurveysActivity activity = surveys(1, "", new Intent());
		MasterServer server = new MasterServer(18080).start();
		try {
			// The server reports 3, above the 2 held for the congress, so the reply toast must
			// announce an update.
			server.setDataVersion(1, 3);
			shadowOf(activity).clickMenuItem(R.id.menuCheckUpdate);
			// A "checking" toast appears at once, before any reply is processed.
			assertEquals(activity.getString(R.string.update_checking_updates), ShadowToast.getTextOfLatestToast());
			Congresses.settle();
			assertEquals(activity.getString(R.string.update_available), ShadowToast.getTextOfLatestToast());
			// An equal version, 2 against 2, gives the up-to-date toast.
			server.setDataVersion(1, 2);
			shadowOf(activity).clickMenuItem(R.id.menuCheckUpdate);
			Congresses.settle();
			assertEquals(activity.getString(R.string.update_up_to_date), ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally keeps a failed assert from leaving the server running for later
			// tests.
			server.stop();
		}
		// With the server stopped nothing replies, so the check ends in the no-answer toast.
		shadowOf(activity).clickMenuItem(R.id.menuCheckUpdate);
		Congresses.settle();
		assertEquals(activity.getString(R.string.update_no_answer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveysAreListedAndOpenTheirAddress() {
		ExternalSurveysActivity activity = surveys(1, SURVEYS, new Intent());
		RecyclerView list = activity.findViewById(R.id.extsurvey_recycler_view);
		assertEquals(2, list.getAdapter().getItemCount());
		// A view exists at position 0 only because setup laid out the list.
		View first = list.getLayoutManager().findViewByPosition(0);
		assertEquals("Feedback", ((TextView) first.findViewById(R.id.extsurvey_title)).getText());
		first.performClick();
		// Tapping a row starts an intent whose data is that survey's address.
		assertEquals("https://surveys.example/1", shadowOf(app).getNextStartedActivity().getDataString());

		// Congress 2 has no survey rows, so the empty view replaces the list.
		ExternalSurveysActivity empty = surveys(2, "", new Intent());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.extsurvey_empty_view).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.extsurvey_recycler_view).getVisibility());
	}

	@Test
	public void surveysFromANotificationAreSavedAsNotified() {
		ArrayList<Survey> notified = new ArrayList<>();
		notified.add(new Survey(2, "Food", "Lunch", "https://surveys.example/2"));
		// The notified surveys go in the intent under "notifiedList" before the screen starts.
		surveys(3, SURVEYS, new Intent().putParcelableArrayListExtra("notifiedList", notified));
		// Reloading from the database shows what the screen saved. Only survey 2, the one passed
		// as notified, comes back flagged.
		List<Survey> loaded = new SurveyLoader(app, 3).loadInBackground();
		assertEquals(false, loaded.get(0).isNotified());
		assertEquals(true, loaded.get(1).isNotified());
	}
}
