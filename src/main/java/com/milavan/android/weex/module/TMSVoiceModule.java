/*
 * Lets a Weex page launch VoiceBillActivity with an entrance and a direction and be told when it
 * produces a result.
 */
package com.milavan.android.weex.module;

import android.content.Context;

import com.milavan.bgx.protocol.Action;
import com.milavan.middleware.common.base.VoiceBillActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class TMSVoiceModule extends TMSWeexBaseModule {

    @JSMethod
    public void doScanOnce(final JSCallback callback, String entrance, String direction) {
        Context context = mWXSDKInstance.getContext();
        // Without a context nothing starts and the callback is never answered.
        if (context == null) {
            return;
        }
        VoiceBillActivity.start(context, entrance, direction, new Action<String>() {
            @Override
            public void onAction(String data) {
                if (callback != null) {
                    // JS receives an empty string rather than the data passed to onAction, and
                    // onFail sends nothing.
                    invokeCallBack(callback, "");
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

}
