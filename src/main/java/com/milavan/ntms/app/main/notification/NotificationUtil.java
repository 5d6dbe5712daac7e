/*
 * Posts a system notification that opens a home activity, looked up by class name at run time, and
 * passes it a URL as an extra. sendNotification is the public entry and swallows any failure from
 * sendNotificationToHome. sendNotificationToHome takes its Context from PushManager, creates a
 * channel on Android 8.0 and later, builds the tap intent and posts the notification. Each call
 * draws a random number in 0..999 and uses it as both the notification id and the PendingIntent
 * request code.
 */
package com.milavan.ntms.app.main.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.accs.PushManager;

public class NotificationUtil {
    public static final String HOME_ACTIVITY_NAME = "com.milavan.android.cnwhapp.launcher.main.activity.HomeWorkActivity";
    public static final String NOTIFICAION_URL_KEY = "notification_url";

    /**
     * Every exception, including a missing home activity class, is logged here and not rethrown,
     * so a failed notification is silent to the caller.
     */
    public static void sendNotification(String title, String subTitle, String msgId, String url) {

        try {
            sendNotificationToHome(title, subTitle, msgId, url);
        } catch (Exception e) {
            Log.e("NotificationUtil", "sendNotification failed", e);
        }
    }

    private static void sendNotificationToHome(String title, String subTitle, String msgId,
                                               String url) throws ClassNotFoundException {

        String notifyTitle = title;
        String notifySubTitle = subTitle;

        Context context = PushManager.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Truncation gives 0 to 999, e.g. 0.4567 * 1000 = 456.7 becomes 456; two calls that draw
        // the same number replace the earlier notification, and FLAG_UPDATE_CURRENT overwrites its
        // intent extras.
        int pendingIntMsgId = (int) (Math.random() * 1000);
        NotificationCompat.Builder nBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0以上
            // The channel id is the app name, so every notification shares one channel; if
            // app_name is not found, getIdentifier returns 0, getString throws, and
            // sendNotification catches it, so nothing is posted.
            int appNameId = context.getResources().getIdentifier("app_name", "string",
                    context.getPackageName());
            String appName = context.getResources().getString(appNameId);
            if (TextUtils.isEmpty(appName)) {
                appName = context.getApplicationInfo().name;
            }
            CharSequence name = appName + "消息";
            String description = appName + "消息通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(appName, name, importance);
            mChannel.setDescription(description);
            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(mChannel);
            nBuilder = new NotificationCompat.Builder(context, appName);
        } else {
            nBuilder = new NotificationCompat.Builder(context);
        }

        // 跳转到home页面
        Intent intent = new Intent(context,context.getClassLoader().loadClass(HOME_ACTIVITY_NAME));
        // The URL is carried under NOTIFICAION_URL_KEY for the home activity to read; if loadClass
        // above fails, ClassNotFoundException ends the call before anything is posted.
        intent.putExtra(NOTIFICAION_URL_KEY, url);
        // NEW_TASK is required because the Context here is not necessarily an Activity; CLEAR_TASK
        // starts the home activity in a cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntMsgId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        nBuilder.setSmallIcon(R.drawable.ic_launcher);
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setAutoCancel(true);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));
        nBuilder.setContentTitle(notifyTitle);
        nBuilder.setContentText(notifySubTitle);
        nBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        nBuilder.setTicker(notifyTitle);

        // setAutoCancel makes a tap on the notification dismiss it as well as fire the
        // PendingIntent.
        manager.notify(pendingIntMsgId, nBuilder.build());
    }
}
