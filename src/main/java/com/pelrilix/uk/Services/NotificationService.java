/*
 * Shows one status-bar notification per appraisal with a running count of its incoming messages.
 * notifyClient finds the appraisal from the newest stored incoming row and raises its count in a
 * static map shared by all instances. Then, if asked, it posts or replaces that appraisal's
 * notification. resetNotificationCounter drops the count and clearNotification removes the
 * notification; they are independent, so clearing both takes both calls.
 */
package com.pelrilix.uk.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelrilix.uk.Activities.ParentChatActivity;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Status-bar notifications of incoming chat messages, one per appraisal, with a counter each.
 */
public class NotificationService {
    private static final String CHANNEL_ID = "chat_messages";
    /**
     * Unread messages per appraisal id, shared by every instance.
     */
    private static final Map<String, Integer> counters = new HashMap<>();
    private Context context;
    private NotificationManager manager;

    public NotificationService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification is shown only on a registered channel; older
            // versions have no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Called after an incoming row is stored. The appraisal is that of the newest incoming row of
     * the logged-in customer; message is URL-encoded text or the media type.
     */
    public void notifyClient(String senderLocalpart, String senderName, String message, boolean showInStatusBar) {
        String appraiseId = "";
        // Sorted newest first, so the first row is the latest incoming (direction 0) row of the
        // logged-in customer. With no row the id stays empty and the count is kept under that key.
        Cursor c = context.getContentResolver().query(ChatProvider.CONTENT_URI_USER, new String[]{"trade_id"},
                "direction=0 and loginuserid=?", new String[]{SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID)}, "_id DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                appraiseId = c.getString(0);
            }
            c.close();
        }
        int count;
        // The map is shared across instances and threads, so the read and the put are locked
        // together. Example: with 2 stored for 42, count becomes 3 and 3 is stored.
        synchronized (counters) {
            count = (counters.containsKey(appraiseId) ? counters.get(appraiseId) : 0) + 1;
            counters.put(appraiseId, count);
        }
        // The count rises even when nothing is shown, so the next shown message includes it.
        if (!showInStatusBar) {
            return;
        }
        String text = message;
        try {
            // Example: Hi%20there becomes Hi there; a + also becomes a space.
            text = URLDecoder.decode(message, "UTF-8");
        } catch (Exception e) {
            // Not URL-encoded: shown as it is.
        }
        Intent intent = new Intent(context, ParentChatActivity.class)
                .putExtra("appraiseId", appraiseId)
                .putExtra("fromNotification", "true")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code, giving each appraisal its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(context, notificationId(appraiseId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(senderName == null || senderName.isEmpty() ? senderLocalpart : senderName)
                .setContentText(text)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // The same id is used for the same appraisal, so the older notification is replaced rather
        // than stacked.
        manager.notify(notificationId(appraiseId), builder.build());
    }

    public void resetNotificationCounter(String appraiseId) {
        synchronized (counters) {
            counters.remove(appraiseId);
        }
    }

    public void clearNotification(String appraiseId) {
        manager.cancel(notificationId(appraiseId));
    }

    private static int notificationId(String appraiseId) {
        try {
            return Integer.parseInt(appraiseId);
        } catch (NumberFormatException e) {
            // A numeric id is used as it is, so 42 gives 42; other text falls back to its hash,
            // which two ids can share.
            return appraiseId.hashCode();
        }
    }
}
