/*
 * Messaging service that logs each incoming message's metadata, then reads title, body, timestamp,
 * action, topic and congressId from the data map. It saves a DetailedPushMessage for every message
 * that parses. It shows an inbox notification only when the action is "c4me_open_inbox" and the
 * topic names the congress stored in VotePrefs. Parse errors and null values are caught and
 * logged, and that message is then dropped.
 */
package pl.bramevex.myconf.firebase.service;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import common.AppLog;
import common.IntentExtras;

import congress.CongressInfo;
import congress.VotePrefs;

import notification.NotificationHelper;

import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.InboxSherlockFragmentActivity;
import pl.bramevex.myconf.gson.model.push.DetailedPushMessage;

public class C4MFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Metadata is logged before any parsing, so it appears even for messages that fail later.
        AppLog.info("C4MFirebaseMessagingService", "From: " + remoteMessage.getFrom());
        AppLog.info("C4MFirebaseMessagingService", "MessageId: " + remoteMessage.getMessageId());
        AppLog.info("C4MFirebaseMessagingService", "CollapseKey: " + remoteMessage.getCollapseKey());
        AppLog.info("C4MFirebaseMessagingService", "MessageType: " + remoteMessage.getMessageType());
        AppLog.info("C4MFirebaseMessagingService", "SentTime: " + remoteMessage.getSentTime());
        AppLog.info("C4MFirebaseMessagingService", "TTL: " + remoteMessage.getTtl());
        AppLog.info("C4MFirebaseMessagingService", "To: " + remoteMessage.getTo());

        // Fields are read by key, and a missing or non-numeric timestamp or congressId makes its
        // parse throw NumberFormatException before anything is saved.
        if (remoteMessage.getData() != null) {
            try {
                // Title
                String notificationTitle = remoteMessage.getData().get("title");

                // Body
                String notificationBody = remoteMessage.getData().get("body");

                // Timestamp
                long timestamp = Long.parseLong(remoteMessage.getData().get("timestamp"));

                // Action type
                String action = remoteMessage.getData().get("action");

                // Topic
                String topic = remoteMessage.getData().get("topic");

                // Parse congressId
                int congressId = Integer.parseInt(remoteMessage.getData().get("congressId"));

                // Save
                DetailedPushMessage pm = new DetailedPushMessage(
                        String.valueOf(timestamp),
                        Long.valueOf(timestamp),
                        notificationTitle,
                        notificationBody,
                        action,
                        "ID" + congressId
                );

                Context appCtx = getApplicationContext();
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Saving happens before the congress check, so a message for another congress is
                // stored but not shown. The timestamp is stored twice, as text and as a number,
                // and the congress as "ID" plus its number, so congressId 7 gives "ID7".
                pm.save(appCtx);
                CongressInfo congressInfo = VotePrefs.forContext(appCtx);
                // The congress id currently stored in VotePrefs, compared below against the
                // message topic.
                int appCongressId = congressInfo.getId();

                // Match the congress id
                if ("c4me_open_inbox".equals(action) && topic.equals("C4ME" + appCongressId)) {
                    // Reached only when the action matches and the topic equals "C4ME" plus the
                    // stored id; with id 42 the topic must be "C4ME42". Because && short-circuits,
                    // the topic is read only when the action matches, and a null topic then throws
                    // the NullPointerException caught below.
                    NotificationHelper.showNotification(
                            congressInfo,
                            notificationBody,
                            notificationTitle,
                            notificationTitle,
                            R.drawable.c4me_512,
                            InboxSherlockFragmentActivity.class,
                            20,
                            appCtx,
                            mNotificationManager,
                            IntentExtras.OPEN_INBOX,
                            null,
                            null,
                            notificationTitle,
                            R.drawable.ic_drawer
                    );

                }
            } catch (NullPointerException e) {
                // Logs the failure and drops the message; a null topic with the matching action
                // ends up here.
                AppLog.error("C4MFirebaseMessagingService", e.getMessage() != null ? e.getMessage() : "Something was null");
            } catch (NumberFormatException e) {
                // For example a timestamp of "12a" lands here, and nothing is saved or shown
                // because parsing comes before save.
                AppLog.error("C4MFirebaseMessagingService", e.getMessage() != null ? e.getMessage() : "Can't parse the timestamp or congressId");
            } catch (Exception e) {
                AppLog.error("C4MFirebaseMessagingService", e.getMessage() != null ? e.getMessage() : "Something went very wrong!");
            }
        }
    }
}
