/*
 * Builds and posts status-bar notifications through NotificationManager and creates the intents
 * they open. Both showNotification variants use the same builder settings and attach a
 * PendingIntent with one fixed request code. parseIntent gives each intent a unique data URI, and
 * cancelNotification removes a notification by the id it was posted with.
 */
package com.milavan.bgx.accsmodule;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotificationHelper {
    @TargetApi(value = 11)
    public void showNotification(Context context, int notifyId, String title, String content, String confirmUrl) {
        // The large icon is cast to BitmapDrawable, so ic_notify must be a bitmap resource or this
        // throws ClassCastException. The lights use an ARGB colour, 500 ms on and 1000 ms off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setLargeIcon(((BitmapDrawable) context.getApplicationContext().getResources().getDrawable(R.mipmap.ic_notify)).getBitmap())
                .setSmallIcon(R.mipmap.ic_notify,10)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setLights(0xff00ffff,500,1000);
        // Without a confirmUrl, the notification is posted with no tap action. With one, a null
        // intent means nothing is posted at all.
        if (!TextUtils.isEmpty(confirmUrl)) {
            Intent intent = this.parseIntent(context, confirmUrl);
            if (intent == null) {
                return;
            }
            PendingIntent contentIntent = PendingIntent.getActivity(context, 38, intent, 0);
            builder.setContentIntent(contentIntent);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, builder.build());

    }

    public void showNotification(Context context, int notifyId, String title, String content, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setLargeIcon(((BitmapDrawable) context.getApplicationContext().getResources().getDrawable(R.mipmap.ic_notify)).getBitmap())
                .setSmallIcon(R.mipmap.ic_notify,10)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setLights(0xff00ffff,500,1000);
        // Intents that differ only in extras count as equal for PendingIntent lookup. With the
        // shared request code, the unique data URI from parseIntent is what keeps each
        // notification's routerKey from being served by an older PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 38,
                intent, 0);
        builder.setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                notifyId, builder.build());

    }

    /**
     * @param context
     * @param notifyId
     */
    public void cancelNotification(Context context, int notifyId) {
        NotificationManager manger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only removes a notification posted under this same id.
        manger.cancel(notifyId);

    }

    /**
     * @param context 上下文
     * @param fullRouterKey 路由key
     * @return Intent
     */
    public Intent parseIntent(Context context, String fullRouterKey) {
        Intent intent = new Intent();
        // The current time in the query makes each URI, and so each intent, distinct. Two calls
        // within the same millisecond produce equal URIs.
        Uri uri = Uri.parse("baoguoxia://com.milavan.baoguoxia/?id=" + System.currentTimeMillis());

        intent.setData(uri);
        intent.putExtra("routerKey", fullRouterKey);

        return intent;
    }
}
