/*
 * Push listener that sorts incoming messages. A message whose extension map has bizType "TD"
 * counts as a cooperate-platform message and is shown as a dialog only when it also has isAlert
 * "1". All other messages go to MessageCenter. Dialogs use the current activity from
 * ZpbGlobalManager, with a system notification when there is none, and button or dismiss actions
 * are tracked and can open the message URL.
 */
package com.milavan.ntms.app.main;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.middleware.common.entity.msg.AgooMsg;
import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.ntms.app.main.notification.NotificationUtil;
import com.milavan.sdk.msg.utils.MessageRouteUtils;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import org.json.JSONException;
import org.json.JSONObject;

public class CooperatePlatformAgooListener implements IACCSListener {
    private final String TAG = CooperatePlatformAgooListener.class.getSimpleName();

    /**
     * Push of the last dialog shown, used to drop a repeat delivery of the same message ID; only
     * the most recent one is remembered.
     */
    private BgxPushData mLastBgxPushData;

    public CooperatePlatformAgooListener(){

    }

    @Override
    public void onData(BgxPushData bgxPushData){
        Log.i(TAG, bgxPushData.getData());
        Log.i(TAG, bgxPushData.getPushChannel());
        // The raw payload is parsed into an AgooMsg; any error from parsing, checking or showing
        // is caught and logged below, so no exception leaves onData.
        RawMsg msg = new RawMsg(bgxPushData.getData());
        try {
            AgooMsg agooMsg = msg.toAgooMsg();
            if(isCooperatePlatformMsg(agooMsg)){
                //去除重复展示Dialog
                if(isAlertMsg(agooMsg) && (mLastBgxPushData == null || !bgxPushData.getMessageId().equals(mLastBgxPushData.getMessageId()))){
                    showDialog(agooMsg.title, agooMsg.text, agooMsg.url, agooMsg.img);
                    mLastBgxPushData = bgxPushData;
                }
            }else {
                // Only messages that are not platform messages reach MessageCenter; platform
                // messages that are not alerts are neither shown nor forwarded.
                MessageCenter.getInstance().onMessage(bgxPushData.getData());
            }
        }catch (Throwable e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 是否是合作平台消息
     */
    private boolean isCooperatePlatformMsg(AgooMsg agooMsg) {
        // An empty extension map, or one that fails to parse as JSON, counts as not a platform
        // message.
        if(TextUtils.isEmpty(agooMsg.exts.getMsgMap())){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(agooMsg.exts.getMsgMap());
            String bizType = jsonObject.optString("bizType");
            // Only an exact, case-sensitive bizType of "TD" passes.
            if(TextUtils.isEmpty(bizType) || !"TD".equals(bizType)){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    private boolean isAlertMsg(AgooMsg agooMsg) {
        if(TextUtils.isEmpty(agooMsg.exts.getMsgMap())){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(agooMsg.exts.getMsgMap());
            String isAlert = jsonObject.optString("isAlert");
            // Same parsing as above, but passes only when isAlert is the string "1"; a missing key
            // gives an empty string from optString and fails.
            if(TextUtils.isEmpty(isAlert) || !"1".equals(isAlert)){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void showDialog(String title, String message, String url, String image) {

        final Activity activity = ZpbGlobalManager.getInstance().getCurrentActivity();

        // With no current activity there is nothing to host a dialog, so a notification is sent
        // instead; note that the argument order there puts image before url.
        if(activity == null){
            sendNotification(title, message,image , url);
            return;
        }


        // A non-empty image URL selects the image dialog; otherwise a text confirm dialog is
        // shown.
        if(TextUtils.isEmpty(image)){
            showMsgDialog(activity, title, message, url);
        }else{
        	showImageDialog(activity, title, message, image, url);
        }
    }

    public static void showMsgDialog(final Activity activity, String title, String message,
                             final String jumpUrl) {
        ConfirmDialogFragmentV2 confirmDialogFragmentV2 = ConfirmDialogFragmentV2.newInstance(title, message, "立即处理", "稍后再说", 0);
        confirmDialogFragmentV2.setOnConfirmClickListener(new ConfirmDialogFragmentV2.OnConfirmClickListener() {
            @Override
            public void onClickYes(int iDialog) {
                NodeClick tracker = new NodeClick("Click_CooperatePlatform_Text_OK");
                tracker.addParam("url",jumpUrl);
                Tracker.getInstance().click(tracker);
                MessageRouteUtils.openUrl(activity, jumpUrl);
            }

            @Override
            public void onClickNo(int iDialog) {
                NodeClick tracker = new NodeClick("Click_CooperatePlatform_Text_Cancel");
                tracker.addParam("url",jumpUrl);
                Tracker.getInstance().click(tracker);
            }
        });
        // The cast requires the activity to be an AppCompatActivity, because the dialog is shown
        // through the support fragment manager.
        confirmDialogFragmentV2.show(((AppCompatActivity) activity).getSupportFragmentManager(), "GlobalDialog");
    }
    
    public static void showImageDialog(final Activity activity, String title, String message,
                                              String image, final String jumpUrl) {
        CNImageDialog cnImageDialog = CNImageDialog.Builder.get()
                .setMsg(title)
                .setSubMsg(message)
                .setImageUrl(image)
                .build().setOnDismissListener(new CNImageDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The click is tracked and the URL opened from the dismiss callback; this
                        // dialog sets no separate cancel handler.
                        NodeClick tracker = new NodeClick("Click_CooperatePlatform_Img_OK");
                        tracker.addParam("url",jumpUrl);
                        Tracker.getInstance().click(tracker);
                        MessageRouteUtils.openUrl(activity, jumpUrl);
                    }
                });
        cnImageDialog.show(activity);
    }


    /**
     * Passes the arguments straight to NotificationUtil in the same order.
     */
    public static void sendNotification(String title, final String message,
                                        final String image, final String jumpUrl) {
        NotificationUtil.sendNotification(title, message, image, jumpUrl);
    }
}
