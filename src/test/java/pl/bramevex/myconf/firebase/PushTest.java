/*
 * Feeds data messages straight into C4MFirebaseMessagingService.onMessageReceived and checks what
 * it saves and notifies. A message for the current congress is stored and raises a notification
 * whose tap opens that congress's inbox. A message for another congress is stored without a
 * notification, and one with a non-numeric timestamp is not stored.
 */
package pl.bramevex.myconf.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.IntentExtras;
import congress.VotePrefs;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.firebase.service.C4MFirebaseMessagingService;
import testutil.Congresses;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Builds a message for the open-inbox action whose congressId is the topic without its first
	 * four characters: "C4ME7" gives "7".
	 */
	void receive(String timestamp, String topic, String title) {
		C4MFirebaseMessagingService service = Robolectric.setupService(C4MFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage.Builder(topic).addData("title", title).addData("body", "Body of " + title)
				.addData("timestamp", timestamp).addData("action", "c4me_open_inbox").addData("topic", topic)
				.addData("congressId", topic.substring(4)).build());
	}

	@Test
	public void messageForTheCurrentCongressIsSavedAndNotifiedAndTheInboxListsIt() {
		Congresses.add(app, 7, "C7", null, null);
		VotePrefs.setCurrent(app, 7);
		receive("1620640800000", "C4ME7", "Lunch moved");
		receive("1620644400000", "C4ME7", "Keynote starts");
		// Two messages for the current congress leave one notification posted.
		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(InboxSherlockFragmentActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra(IntentExtras.OPEN_INBOX, false));
		assertEquals(7, tap.getIntExtra(IntentExtras.EXTRA_CONGRESS_ID, -1));

		InboxSherlockFragmentActivity inbox = Robolectric.buildActivity(InboxSherlockFragmentActivity.class, tap).setup().get();
		ListView list = inbox.findViewById(R.id.inbox_list);
		assertEquals(2, list.getCount());
		// The newer message, with the larger timestamp 1620644400000, is listed first.
		assertTrue(list.getItemAtPosition(0).toString().contains("Keynote starts\nBody of Keynote starts"));
	}

	@Test
	public void otherCongressIsSavedWithoutNoticeAndABadTimestampSavesNothing() {
		Congresses.add(app, 7, "C7", null, null);
		Congresses.add(app, 8, "C8", null, null);
		VotePrefs.setCurrent(app, 7);
		receive("1620640800000", "C4ME8", "For eight");
		// "soon" is not a number, so this message is dropped even though it is for the current
		// congress.
		receive("soon", "C4ME7", "Broken");
		assertEquals(0, shadowOf(notifications).size());
		// Built without an id, the inbox shows the current congress 7, which has nothing saved.
		ListView seven = Robolectric.buildActivity(InboxSherlockFragmentActivity.class).setup().get().findViewById(R.id.inbox_list);
		assertEquals(0, seven.getCount());
		ListView eight = Robolectric.buildActivity(InboxSherlockFragmentActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_CONGRESS_ID, 8)).setup().get().findViewById(R.id.inbox_list);
		assertEquals(1, eight.getCount());
	}
}
