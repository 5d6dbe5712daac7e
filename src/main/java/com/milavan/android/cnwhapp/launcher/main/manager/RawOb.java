/*
 * Listens for RawMsg events on the app's event bus and handles them on the Android main thread.
 * Each message is parsed as JSON, and a sound is played for the known msgType values. Call observe
 * once to start and unSubscribe to stop. Because unSubscribe does not clear rawMsgOb, a later
 * observe call returns without subscribing again.
 */
package com.milavan.android.cnwhapp.launcher.main.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.middleware.common.player.TMediaPlayerProxy;
import com.milavan.middleware.common.utils.EventHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RawOb {
    private Observable<RawMsg> rawMsgOb;
    private Subscription rawMsgSubscriptionMsg;


    public void observe() {
        // Guards against a second subscription, which would play every sound twice.
        if (rawMsgOb != null) {
            return;
        }

        rawMsgOb = EventHelper.getInstance().toObserverable(RawMsg.class);
        rawMsgSubscriptionMsg = rawMsgOb.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RawMsg>() {
            @Override
            public void call(RawMsg rawMsg) {
                CNLog.d(" accs raw reveived msg " + rawMsg);
                if (rawMsg == null) {
                    return;
                }

                try {
                    // The payload is parsed in two steps. msgRaw is a JSON object whose "msgMap"
                    // value is turned into text with String.valueOf and parsed again. For example,
                    // {"msgMap":"{\"msgType\":\"cancel\"}"} leads to the cancel sound. Types are
                    // matched ignoring case, and unknown types play nothing.
                    final JSONObject msgRawJsonObject = JSON.parseObject(rawMsg.msgRaw);
                    if (msgRawJsonObject != null) {
                        Object jsonObject = msgRawJsonObject.get("msgMap");
                        if (jsonObject != null) {
                            // msgMap 再按 json 解析
                            JSONObject innerJsonObject = JSON.parseObject(String.valueOf(jsonObject));
                            if (innerJsonObject != null && innerJsonObject.containsKey("msgType")) {
                                String msgType = innerJsonObject.getString("msgType");
                                CNLog.d("msgType " + msgType);
                                if (MsgType.snatch.equalsIgnoreCase(msgType)) {
                                    TMediaPlayerProxy.getInstance().play(SNATCH_AUDIO_URL);
                                } else if (MsgType.cancel.equalsIgnoreCase(msgType)) {
                                    TMediaPlayerProxy.getInstance().play(CANCEL_AUDIO_URL);
                                } else if (MsgType.receipt.equalsIgnoreCase(msgType)) {
                                    TMediaPlayerProxy.getInstance().play(RECEIPT_AUDIO_URL);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void unSubscribe() {
        if (rawMsgSubscriptionMsg != null && !rawMsgSubscriptionMsg.isUnsubscribed()) {
            rawMsgSubscriptionMsg.unsubscribe();
        }
    }


    /**
     * Audio played for the snatch, cancel and receipt message types respectively.
     */
    private static final String SNATCH_AUDIO_URL = "http://media.example/audio/neworder.mp3";
    private static final String CANCEL_AUDIO_URL = "http://media.example/audio/order_cancel.mp3";
    private static final String RECEIPT_AUDIO_URL = "http://media.example/audio/30second.mp3";


    /**
     * Used only as a holder for the msgType string constants. With SOURCE retention the annotation
     * itself is not kept after compiling.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MsgType {
        String snatch = "snatch";//抢单
        String cancel = "cancel";//取消
        String receipt = "receipt";//签收
    }
}
