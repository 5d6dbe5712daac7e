/*
 * Posts a local notification with a title, text and target URL, using the context held by the push
 * SDK. Tapping it opens HomeWorkActivity with the URL as an extra, and one random index ties the
 * pending intent to the notification it belongs to.
 */
package com.milavan.android.cnwhapp.launcher.main.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.milavan.android.cnwhapp.launcher.main.activity.HomeWorkActivity;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.sdk.accs.PushManager;

public class ZpbNotificationHelper {

    /**
     * @param title 消息标题
     * @param des 消息内容
     * @param url 消息跳转路径
     */
    public static void showNotification(String title, String des, String url) {
        // No notification is posted while the push manager has no context.
        Context context = PushManager.getInstance().getContext();
        if (context != null) {

            // A value from 0 to 999 serves as both the PendingIntent request code and the
            // notification id; if it repeats an earlier one, FLAG_UPDATE_CURRENT refreshes that
            // intent's extras and notify replaces the earlier notification.
            int index = (int) (Math.random() * 1000);

            Intent intent = new Intent(context, HomeWorkActivity.class);
            // HomeWorkActivity reads the target under the key "notification_url".
            intent.putExtra("notification_url", url);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentIntent(pendingIntent);
            // The notification is removed once the user taps it.
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(des);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.setTicker(title);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(index, notificationBuilder.build());
        }
    }
}
