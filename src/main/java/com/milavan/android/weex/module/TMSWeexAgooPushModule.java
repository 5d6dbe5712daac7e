/*
 * Forwards each non-null RawMsg posted on the EventHelper bus to the Weex page as the global event
 * "onReceivedAgooMsg", with the message serialized by Gson under "agooMsgJson". The subscription
 * starts in the constructor and lasts until destroy unsubscribes it.
 */
package com.milavan.android.weex.module;

import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Destroyable;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TMSWeexAgooPushModule extends TMSWeexBaseModule implements Destroyable {

    Observable<RawMsg> observable;

    Subscription subscriptionMsg;

    Gson gson;

    public TMSWeexAgooPushModule() {
        observeMsg();
    }

    @JSMethod(uiThread = true)
    public void observeMsg() {
        // A non-null observable marks an active subscription, so JS calls made after construction
        // do nothing. Once destroy clears it, a further call subscribes again.
        if (observable != null) {
            return;
        }

        observable = EventHelper.getInstance().toObserverable(RawMsg.class);
        // Delivery is moved to the main thread before the event is fired to the page.
        subscriptionMsg = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RawMsg>() {
            @Override
            public void call(RawMsg rawMsg) {
                LogUtil.d("dev accs weex module reveived msg " + rawMsg);

                if (rawMsg == null) {
                    return;
                }

                if (gson == null) {
                    gson = new Gson();
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("agooMsgJson", gson.toJson(rawMsg));
                mWXSDKInstance.fireGlobalEventCallback("onReceivedAgooMsg", params);
            }
        });

        LogUtil.d("dev accs weex module inited");
    }

    @Override
    public void destroy() {
        if (subscriptionMsg != null && !subscriptionMsg.isUnsubscribed()) {
            subscriptionMsg.unsubscribe();
        }
        subscriptionMsg = null;
        observable = null;
    }
}
