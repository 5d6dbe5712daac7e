package com.milavan.octopussdk.event.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.octopussdk.event.AbsAdapter;

/**
 * Publishes push messages to the rules. The push channel hands each message's JSON body to
 * setPushData; a body that is empty or not a JSON object is dropped.
 */
public class PushAdapter extends AbsAdapter {

    public PushAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void setPushData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PushOrderMessage message;
        try {
            message = JSON.parseObject(json, PushOrderMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (message == null) {
            return;
        }
        setMessage(message);
        notifyObserver();
    }
}
