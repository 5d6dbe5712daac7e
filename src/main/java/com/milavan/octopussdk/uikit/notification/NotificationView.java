/*
 * Posts a system notification whose collapsed and expanded layouts are both the view_notification
 * RemoteViews, filled with the model's title and content. When a forward URL is present, tapping
 * the notification starts an activity through an implicit intent. That intent carries the URL as
 * the "routerKey" extra.
 */
package com.milavan.octopussdk.uikit.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.milavan.octopussdk.R;

public class NotificationView {

    public static void showView(Context context, NotificationModel data) {
        // Null input returns silently and posts nothing.
        if (null == context || null == data) {
            return;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        remoteViews.setTextViewText(R.id.tv_title, data.title);
        remoteViews.setTextViewText(R.id.tv_desc, data.content);

        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));
        builder.setTicker(data.title);
        builder.setAutoCancel(true);
        // The decorated style keeps the system header and icon around the custom layout.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setCustomBigContentView(remoteViews);
        builder.setCustomContentView(remoteViews);

        // Without a forward URL no content intent is set, so tapping the notification opens
        // nothing.
        if (!TextUtils.isEmpty(data.forwordUrl)) {
            // With a fixed request code and flags of 0, an equal existing PendingIntent would be
            // reused with its old extras. The timestamp in the intent's data keeps each call
            // distinct.
            builder.setContentIntent(PendingIntent.getActivity(context, 0x26, parseIntent(data.forwordUrl), 0));
        }

        Notification notification = builder.build();
        // The fixed id means each new notification replaces the previous one instead of stacking.
        manager.notify(0x64, notification);
    }

    /**
     * The intent has only data and an extra, with no component, so it goes to whichever activity
     * handles that URI scheme.
     */
    private static Intent parseIntent(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("baoguoxia://com.milavan.baoguoxia/?id=" + System.currentTimeMillis()));
        intent.putExtra("routerKey", key);
        return intent;
    }
}
