/*
 * Turns push payloads into local notifications. onData parses the message JSON and requires a
 * non-empty "modalType". For "alert" and "notify" messages, processData then shows a notification
 * and can play a sound. The tap intent comes from NotificationHelper.parseIntent with the
 * "confirmUrl" value, and sounds go through a BgxMediaPlayer built on the same context.
 */
package com.milavan.bgx.accsmodule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;

import org.json.JSONObject;

public class BgxPushListener implements IACCSListener {
    private static final String TAG = "Station20PushListener";
    private static final int STATION_NOT_ID = 257;
    private Context mContext;
    private BgxMediaPlayer mediaPlayer;
    private NotificationHelper notificationHelper = new NotificationHelper();

    public BgxPushListener(Context context) {
        this.mContext = context;
        this.mediaPlayer = new BgxMediaPlayer(this.mContext);
    }

    public void onData(BgxPushData dataModel) throws Exception {
        if(dataModel == null || TextUtils.isEmpty(dataModel.getData())) {
            Log.e(TAG, "ACCS -----------> 收到空消息list");
        } else {
            // A malformed payload throws JSONException out of onData to the dispatching loop.
            JSONObject jsonObject = new JSONObject(dataModel.getData());
            int messageType = jsonObject.optInt("message_type", -1);
            // The snake_case key is read first. The camelCase key is read only when the first is
            // missing or negative, and -1 remains when both are absent.
            if(messageType < 0) {
                messageType = jsonObject.optInt("messageType", -1);
            }

            String modalType = jsonObject.optString("modalType", "");
            // Messages without a modalType are dropped silently.
            if(!TextUtils.isEmpty(modalType)) {
                this.processData(messageType, modalType, jsonObject, dataModel.getData());
            }

        }
    }

    private void processData(int messageType, String modalType, JSONObject jsonObject, String orgData) {
        // Matched case-insensitively, and every other modalType is ignored.
        if(modalType.equalsIgnoreCase("alert") || modalType.equalsIgnoreCase("notify")) {
            if(jsonObject != null) {
                String title = jsonObject.optString("title", "");
                String content = jsonObject.optString("content", "");
                String confirmUrl = jsonObject.optString("confirmUrl", "");
                String voiceFile = jsonObject.optString("voiceFile", "");
                String voiceText = jsonObject.optString("voiceText", "");
                Intent intent = this.notificationHelper.parseIntent(this.mContext, confirmUrl);
                if(intent == null) {
                    intent = new Intent();
                }

                // Gives a random id in 0..999; for example, Math.random() = 0.4567 gives 456. Two
                // messages that draw the same id replace each other's notification.
                int notifyId = (int)(Math.random() * 1000.0D);
                if(!TextUtils.isEmpty(title)) {
                    this.notificationHelper.showNotification(this.mContext, notifyId, title, content, intent);
                } else {
                    // With no title, the content is shown as the title and the empty title as the
                    // text.
                    this.notificationHelper.showNotification(this.mContext, notifyId, content, title, intent);
                }

                if(!TextUtils.isEmpty(voiceFile) && this.mediaPlayer != null) {
                    this.mediaPlayer.play(voiceFile);
                }

            }
        }
    }
}
