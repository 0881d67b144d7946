/*
 * Checks the B2Match meetings screen of a congress that has the b2match property on. If a
 * participant id is stored in the congress's b2match preferences, the screen fetches meetings from
 * a local B2MatchServer. That server serves the files under src/test/resources/b2match. The screen
 * lists the meetings and shows the details of a tapped one. Without a stored id it starts the
 * account dialog instead.
 */
package pl.bramevex.myconf.b2match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import b2match.B2MatchServer;
import common.IntentExtras;
import congress.VotePrefs;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.activities.B2MatchMeetingsActivity;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class B2MatchTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers congress 1 with b2match on and builds the meetings screen. Settling inside lets
	 * the fetch finish before the caller goes on.
	 */
	B2MatchMeetingsActivity open() {
		Congresses.add(app, 1, "C1", "{\"b2match\":\"true\"}", null);
		B2MatchMeetingsActivity activity = Robolectric.buildActivity(B2MatchMeetingsActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 1)).setup().get();
		Congresses.settle();
		return activity;
	}

	@Test
	public void meetingsOfTheStoredParticipantAreListedAndShown() throws Exception {
		VotePrefs.getB2MatchPrefs(app, "congress_1").edit().putString("user_id", "u-77").commit();
		// The participant id stored above is what the screen sends to this server.
		B2MatchServer server = new B2MatchServer(18081, Paths.get("src/test/resources/b2match").toAbsolutePath()).start();
		B2MatchMeetingsActivity activity;
		try {
			activity = open();
		} finally {
			// The server can stop right after open, because the fetched meetings are already on
			// screen.
			server.stop();
		}
		ListView list = activity.findViewById(R.id.b2match_meetings_list);
		// The expected rows and texts follow the served test files.
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(2);
		Congresses.settle();
		assertEquals("Meeting with Cy Lee\nAcme", ((TextView) activity.findViewById(R.id.event_description_title)).getText().toString());
		// The start text ends with " -", and the end time sits in its own view.
		assertEquals("Mon, May 10, 10:00 -", ((TextView) activity.findViewById(R.id.event_description_start_date)).getText().toString());
		assertEquals("10:20", ((TextView) activity.findViewById(R.id.event_description_end_date)).getText().toString());
		assertEquals("\nPlace: Hall C\ntable T9", ((TextView) activity.findViewById(R.id.event_description_location)).getText().toString());
		shadowOf(list).performItemClick(3);
		Congresses.settle();
		// The fourth meeting has no participant name, so only "Meeting with" is left once trailing
		// space is trimmed.
		assertEquals("Meeting with", ((TextView) activity.findViewById(R.id.event_description_title)).getText().toString().trim());
		assertEquals("\nPlace: Hall D\ntable T2", ((TextView) activity.findViewById(R.id.event_description_location)).getText().toString());
	}

	@Test
	public void withoutAStoredIdTheAccountDialogOpens() {
		open();
		assertEquals(B2MatchAccountDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
