/*
 * Receives push messages, parses their JSON payload and turns order-interception messages into
 * user alerts. onData parses the raw string and hands it to processMsg. processMsg reads the
 * nested message map and, for the two interception types, either posts a system notification when
 * the app is in the background or, when in the foreground, speaks the text and routes to a dialog
 * screen. The stored Context is shared by every step, for resources, system services and the
 * choice of launch flag. The notify-id counter methods keep a counter in SPUtils.
 */
package com.milavan.ntms.app.zpb.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.sdk.common.model.DialogModel;
import com.milavan.wireless.sdk.router.Router;

import java.util.List;

public class ZPBACCSListener implements IACCSListener {

    private static final String TAG = "ZPBACCSListener";

    /**
     * Supplies strings, system services and resources, and its type (Activity or not) picks the
     * router launch flag.
     */
    private Context context;

    public ZPBACCSListener(Context context){
        this.context = context;
    }

    /**
     * ACCS消息，订单拦截等
     */
    @Override
    public void onData(BgxPushData bgxPushData) throws Exception {
        // Both a null message and an empty data string fall to the error log, so processMsg is
        // only reached with text to parse.
        if(bgxPushData!=null && !TextUtils.isEmpty(bgxPushData.getData()) ){
            JSONObject jsonObject = JSON.parseObject(bgxPushData.getData());
            processMsg(jsonObject);
        }else{
            CNLog.e(TAG,"ACCS -----------> 收到空消息list");
        }
    }


    /**
     * Returns true only when a notification was posted or the dialog was routed; every other path,
     * including any exception, ends in false.
     */
    private boolean  processMsg(JSONObject accsData){

        if(accsData==null)
            return false;

        try{
            // msgMap is read as a plain Object and passed through String.valueOf, so it is parsed
            // the same way whether it arrived as an embedded JSON string or as a nested object.
            Object object = accsData.get("msgMap");
            JSONObject msgMap = null;

            if(object!=null){
                msgMap = JSON.parseObject(String.valueOf(object));
            }else{
                return false;
            }

            // A message map without msgType is dropped before any field is read.
            if(msgMap ==null || !msgMap.containsKey("msgType"))
                return false;

            String siteId = msgMap.getString("siteId");
            String msgType = msgMap.getString("msgType");
            CNLog.d("msgType "+msgType);

            if("TXD_CANCEL_BY_WAYBILL".equalsIgnoreCase(msgType)){

                // The alert text comes from aps.alert.title; if aps or alert is absent,
                // getJSONObject yields null, the chained call throws, and the catch below turns
                // that into a false result.
                String content = accsData.getJSONObject("aps").getJSONObject("alert").getString("title");

                DialogModel dialogModel = new DialogModel();
                dialogModel.isBeKicked = true;
                dialogModel.userDefaultButton = false;
                dialogModel.msg = content;
                dialogModel.title = "订单已拦截";
                dialogModel.extraMsg = accsData.toString();
                dialogModel.PositiveButtonText =context.getString(R.string.sdk_dialog_sure);

                // The background check runs before the site filter, so a background notification
                // is posted even when siteId does not match the selected distribution center.
                if(isBackground(context)){
                    //处于后台时发送通知
                    sendNotification(dialogModel.title,dialogModel.msg);
                    return true;
                }

                // Compares siteId with the selected distribution center's id as text, for example
                // "1024" against a center id of 1024; an empty siteId or no selected center means
                // no dialog and the method returns false.
                if(!TextUtils.isEmpty(siteId) && UserManager.getSelectDistCenter()!=null && siteId.equals(String.valueOf(UserManager.getSelectDistCenter().getId()))){
                    TtsEngine.instance().playText(content);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; from an Activity, CLEAR_TOP is used instead.
                    if(context instanceof Activity){
                        Router.getInstance()
                                .build("/zpb_dialog/dialog/activity")
                                .paramParcelable("dialog_model", dialogModel)
                                .setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .route();
                    }else{
                        Router.getInstance()
                                .build("/zpb_dialog/dialog/activity")
                                .paramParcelable("dialog_model", dialogModel)
                                .setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .route();
                    }

                    return true;
                }
                //正在操作站点和订单预警的站点不一致，屏蔽
            }else if("TXD_CANCEL_BY_GOODS".equalsIgnoreCase(msgType)){

                String content = accsData.getJSONObject("aps").getJSONObject("alert").getString("title");

                DialogModel dialogModel = new DialogModel();
                dialogModel.isBeKicked = true;
                dialogModel.userDefaultButton = false;
                dialogModel.msg = content;
                dialogModel.title = "订单已拦截";
                dialogModel.extraMsg = accsData.toString();
                dialogModel.PositiveButtonText =context.getString(R.string.sdk_dialog_sure);

                if(isBackground(context)){
                    //处于后台时发送通知
                    sendNotification(dialogModel.title,dialogModel.msg);
                    return true;
                }

                if(!TextUtils.isEmpty(siteId) && UserManager.getSelectDistCenter()!=null && siteId.equals(String.valueOf(UserManager.getSelectDistCenter().getId()))){
                    TtsEngine.instance().playText(content);
                    if(context instanceof Activity){
                        Router.getInstance()
                                .build("/zpb_dialog/dialog/activity")
                                .paramParcelable("dialog_model", dialogModel)
                                .setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .route();
                    }else{
                        Router.getInstance()
                                .build("/zpb_dialog/dialog/activity")
                                .paramParcelable("dialog_model", dialogModel)
                                .setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .route();
                    }

                    return true;
                }
                //正在操作站点和订单预警的站点不一致，屏蔽
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Because notifyId is fixed at 100, each new notification replaces the previous one rather
     * than stacking, and FLAG_UPDATE_CURRENT refreshes the matching PendingIntent.
     */
    public void sendNotification(String title,String message){

        int notifyId = 100;
        CNLog.i("ACCS",TAG, "notifyId -----------> "+notifyId);

        // Tapping the notification opens SplashActivity, and auto-cancel removes the notification
        // on that tap.
        Intent intent = new Intent(context, SplashActivity.class);
        PendingIntent p2 = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(com.milavan.ntms.app.zpb.R.drawable.ic_launcher);
        builder.setContentIntent(p2);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.milavan.ntms.app.zpb.R.drawable.ic_launcher));
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setTicker(title);

        NotificationManager manager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification=builder.build();
        manager.notify(notifyId, notification);
    }


    /**
     * 获得下一个批次号
     */
    public int getCurMsgNotifyId(){
        // Falls back to 100 when no counter has been stored yet.
        return SPUtils.instance().getInt("cur_notify_id",100);
    }

    /**
     * 当批次号达到最大值时重置为0
     * @param id 批次号
     */
    private void setCurMsgNotifyId(int id){
        // Values at Integer.MAX_VALUE are stored as 0; for example, a current id of MAX_VALUE - 1
        // is ticked to MAX_VALUE and saved as 0.
        int nextid = id >=Integer.MAX_VALUE?0:id;
        SPUtils.instance().putInt("cur_notify_id",nextid);
    }

    /**
     * 增加批次号
     */
    public int tickCurNotifyId(){
        // Returns the current value and persists the value one higher; for example, a stored 100
        // returns 100 and leaves 101 for the next call.
        int curNotifyId = getCurMsgNotifyId();
        setCurMsgNotifyId(curNotifyId + 1);
        return curNotifyId;
    }

    /**
     * 判断应用处于前台还是后台
     */
    public static  boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the entry whose process name equals this package is consulted; its importance
        // decides the answer on the first match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                CNLog.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    CNLog.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    CNLog.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // When no running process matches the package, the app is reported as foreground.
        return false;
    }

}
