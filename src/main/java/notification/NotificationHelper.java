/*
 * Builds and posts one notification whose tap opens a chosen activity for a congress.
 * showNotification first makes sure the channel exists on Android 8 and later. It then builds an
 * intent carrying the congress id, an optional boolean flag extra and an optional parcelable list.
 * That intent is wrapped in a PendingIntent keyed by the notification id, and a big-text
 * notification is posted under that same id.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import common.IntentExtras;
import congress.CongressInfo;

/**
 * Posts the app's notifications; a tap opens the given activity for the congress with the given
 * flag extra set (and a parcel list under listKey when one is given).
 */
public class NotificationHelper {
    /**
     * Channel id used both when the channel is created on Android 8+ and by the builder; the two
     * must match or the notification has no channel to go to.
     */
    static final String CHANNEL = "congress_messages";

    public static void showNotification(CongressInfo congress, String text, String title, String ticker, int largeIcon,
            Class<?> target, int notificationId, Context ctx, NotificationManager manager, String flagExtra,
            String listKey, ArrayList<? extends Parcelable> list, String summary, int smallIcon) {
        // Channels exist only from API 26. Creating a channel again with an existing id does not
        // add a second one, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, ctx.getString(pl.bramevex.iatdmct2021.R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(ctx, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID, congress.getId());
        if (flagExtra != null) {
            intent.putExtra(flagExtra, true);
        }
        if (listKey != null && list != null) {
            intent.putParcelableArrayListExtra(listKey, list);
        }
        // The notification id doubles as the request code, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new extras when the same id is posted again, and
        // FLAG_IMMUTABLE is required when targeting API 31 and later.
        PendingIntent pending = PendingIntent.getActivity(ctx, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text).setSummaryText(summary))
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        manager.notify(notificationId, builder.build());
    }
}
