/*
 * Runs an Alipay payment requested by a web page and reports the outcome twice: to the calling JS
 * callback and as an alipay_result event sent to pages through WVStandardEventCenter. showAliPay
 * extracts the order string on the calling thread, runs the blocking payV2 call on a new thread
 * through RxJava, and moves back to the main thread before answering. The current activity is
 * captured once, before the background work starts.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.config.Config;

import java.util.Map;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayService {
    /**
     * Event name posted on both the success and the failure path.
     */
    private static final String EVENT_KEY_ALIPAY_RESULT = "alipay_result";

    public static void showAliPay(String params, final WVCallBackContext callbackToJs) {

        CNLog.d("params:" + params);

        if (TextUtils.isEmpty(params)) {
            callbackToJs.error(WVResult.RET_FAIL);
            return;
        }

        String payUrl;
        // The order string starts as "content", but when params hold a "data" object its "outLink"
        // replaces it, even if outLink is absent. For {"content":"A","data":{"outLink":"B"}}
        // payUrl is B; for {"content":"A","data":{}} it is null and the empty check below rejects
        // the call.
        try {
            JSONObject json = JSONObject.parseObject(params);
            payUrl = json.getString("content");
            JSONObject urlJson = JSONObject.parseObject(params);
            if (urlJson != null) {
                JSONObject dataJson = urlJson.getJSONObject("data");
                if (dataJson != null) {
                    payUrl = dataJson.getString("outLink");
                }
            }
        } catch (Exception e) {
            CNLog.e("", e);
            callbackToJs.error(WVResult.RET_FAIL);
            return;
        }

        if (TextUtils.isEmpty(payUrl)) {
            callbackToJs.error(WVResult.RET_FAIL);
            return;
        }

        // Read once on the calling thread; it may be null when no activity is current, and PayTask
        // receives it as is.
        final Activity finalAct = AppManager.getInstance().getCurrentActivityIfExist();
        final String payUrlFinal = payUrl;

        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                PayTask alipay = new PayTask(finalAct);
                // payV2 blocks until the Alipay flow ends, which is why this runs on
                // Schedulers.newThread; true asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(payUrlFinal, true);
                if (Config.showLog()) {
                    CNLog.d("ZPBJSBridgeUtils" + JSON.toJSONString(result));
                }
                // The SDK result map is emitted unchanged; its keys and values are not interpreted
                // here.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // An exception from the payment task arrives here on the main thread; the same
                    // fixed failure result goes to the caller and to the broadcast event.
                    @Override
                    public void onError(Throwable e) {
                        WVResult result = WVResult.RET_FAIL;

                        callbackToJs.error(result);
                        WVStandardEventCenter.postNotificationToJS(EVENT_KEY_ALIPAY_RESULT, result.toJsonString());
                        CNLog.d("ZPBJSBridgeUtils" + result.toJsonString());
                    }

                    // success here only means the SDK returned a map; the payment status itself
                    // travels inside the data for the page to read.
                    @Override
                    public void onNext(Map<String, String> result) {
                        WVResult res = new WVResult();
                        org.json.JSONObject data = new org.json.JSONObject();
                        // Copies each entry into an org.json object so it can become WVResult
                        // data; an entry that fails to copy is skipped and the rest still go out.
                        for (String key : result.keySet()) {
                            try {
                                data.put(key, result.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        res.setData(data);
                        callbackToJs.success(res);
                        WVStandardEventCenter.postNotificationToJS(EVENT_KEY_ALIPAY_RESULT, res.toJsonString());
                        CNLog.d("ZPBJSBridgeUtils" + res.toJsonString());
                    }
                });
    }
}
