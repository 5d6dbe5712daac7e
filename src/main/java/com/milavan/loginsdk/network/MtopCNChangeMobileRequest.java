/*
 * Wraps five server calls of a change-mobile flow: sending an SMS code for the current number,
 * verifying it, sending a code to a new number, verifying that, and taking over a number. Each
 * static method checks its inputs, fills a request data object, builds an Mtop request over
 * HTTPSECURE and sends it asynchronously, then reports the outcome through CNChangeMobileCallback
 * from a finish listener. No state is shared between the calls, and the order of the steps is left
 * to the caller. Invalid input only writes a log line and returns, so the callback is not called
 * in that case.
 */
package com.milavan.loginsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.request.MtopCNGrabMobileData;
import com.milavan.loginsdk.network.request.MtopCNMobileSmsCodeData;
import com.milavan.loginsdk.network.request.MtopCNNewMobileSmsCodeData;
import com.milavan.loginsdk.network.request.MtopCNVerifyMobileData;
import com.milavan.loginsdk.network.request.MtopCNVerifyNewMobileData;
import com.milavan.loginsdk.network.response.CNSmsCode;
import com.milavan.loginsdk.support.CNLog;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class MtopCNChangeMobileRequest {


    /**
     * Response code given to onFailure for local failures: no event or response, no data object,
     * an empty data string or a false data value; server failures pass the response's own code
     * instead.
     */
    private static final int NULL_code = 0;
    /**
     * Message paired with NULL_code for those local failures.
     */
    private static final String NULL_MEASSAGE = "response_NULL";
    private static final String TAG = "MtopCNChangeMobileRequest";

    //发送验证手机验证码接口
    public static void getVerifyMobileSmsCode(Context context, String sessionId, String appkey, final CNChangeMobileCallback<CNSmsCode> callback) {

        // Returning here skips the callback entirely, so a caller waiting on it gets no answer;
        // the same holds for the empty-argument check below.
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // TextUtils.isEmpty treats null and an empty string alike, so either one for sessionId or
        // appkey stops the request.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(appkey)){
            CNLog.e("CNLoginSDK", "sessionId is null or appkey is null");
            return;
        }

        MtopCNMobileSmsCodeData mtopCNMobileSmsCodeData = new MtopCNMobileSmsCodeData();
        mtopCNMobileSmsCodeData.setAppkey(appkey);
        mtopCNMobileSmsCodeData.setSessionId(sessionId);

        // build turns the data object into a request; the protocol and listener must be set before
        // asyncRequest, which sends it.
        MtopBuilder builder = Mtop.instance(context).build(mtopCNMobileSmsCodeData, null);

        builder.protocol(ProtocolEnum.HTTPSECURE);
        // Each path through the listener ends in exactly one onSuccess or onFailure call when a
        // callback is given; a null callback means the result is only logged.
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {

                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    CNLog.i("CNLoginSDK", response.toString());

                    // isApiSuccess separates a business success from a server-side failure; in the
                    // failure branch the response code and retMsg are passed on unchanged.
                    if (response.isApiSuccess()){

                        CNLog.i("CNLoginSDK", "mtop getVerifyMobileSmsCode called successfully.");

                        JSONObject responseJson = response.getDataJsonObject();

                        if (responseJson == null){
                            CNLog.e("CNLoginSDK", "response Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // optString returns an empty string when the data key is absent, so that
                        // case lands in the empty check below instead of throwing.
                        String dataJson = responseJson.optString("data");

                        if (TextUtils.isEmpty(dataJson)){
                            CNLog.e("CNLoginSDK", "data Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // The data value is itself a JSON string, which fastjson maps onto
                        // CNSmsCode's fields.
                        CNSmsCode code = com.alibaba.fastjson.JSONObject.parseObject(dataJson, CNSmsCode.class);

                        if (callback != null){
                            callback.onSuccess(code);
                        }
                        CNLog.i("CNLoginSDK", dataJson);

                    }else{
                        if (callback != null){
                            callback.onFailure(response.getResponseCode(), response.getRetMsg());
                        }
                    }
                }else{
                    // No event or no response at all is reported as the local failure pair
                    // NULL_code and response_NULL.
                    if (callback != null){
                        callback.onFailure(NULL_code, NULL_MEASSAGE);
                    }
                }
            }
        });

        // Returns at once; the result arrives later through the listener above.
        builder.asyncRequest();

    }


    /**
     * Sends the check code and security code for the current number; success is only ever reported
     * with true, since a false data value is turned into a failure.
     */
    public static void verifyMobile(Context context, String sessionId, String securityCode, String checkCode,String appKey, final CNChangeMobileCallback<Boolean> callback) {

        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // securityCode is not among the required values and is sent as given, even when null or
        // empty.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(checkCode)){
            CNLog.e("CNLoginSDK", "sessionId or checkCode or securityCode or appkey is null");
            return;
        }

        MtopCNVerifyMobileData mtopCNVerifyMobileData = new MtopCNVerifyMobileData();
        mtopCNVerifyMobileData.setAppKey(appKey);
        mtopCNVerifyMobileData.setSessionId(sessionId);
        mtopCNVerifyMobileData.setCheckCode(checkCode);
        mtopCNVerifyMobileData.setSecurityCode(securityCode);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNVerifyMobileData, null);

        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {

                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    CNLog.i("CNLoginSDK", response.toString());

                    if (response.isApiSuccess()){
                        CNLog.i("CNLoginSDK", "mtop getVerifyMobileSmsCode called successfully.");

                        JSONObject responseJson = response.getDataJsonObject();

                        if (responseJson == null){
                            CNLog.e("CNLoginSDK", "response Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // optBoolean returns false when data is missing or not a boolean, so a
                        // missing value and an explicit false both become the NULL_code failure;
                        // for example data true gives onSuccess(true), while data false gives
                        // onFailure(0, "response_NULL").
                        boolean dataJson = responseJson.optBoolean("data");

                        if (!dataJson){
                            CNLog.e("CNLoginSDK", "data Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        if (callback != null){
                            callback.onSuccess(dataJson);
                        }

                    }else{
                        if (callback != null){
                            callback.onFailure(response.getResponseCode(), response.getRetMsg());
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure(NULL_code, NULL_MEASSAGE);
                    }
                }
            }
        });
        // Sends the request without blocking; the callback fires later from the listener.
        builder.asyncRequest();
    }

    /**
     * Same flow as getVerifyMobileSmsCode, but the new mobile number is also required and sent,
     * and the parsed CNSmsCode is returned on success.
     */
    public static void getNewMobileSmsCode(Context context, String sessionId, String mobile, String appkey, final CNChangeMobileCallback<CNSmsCode> callback) {

        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // Any of sessionId, appkey or mobile being null or empty stops the request before it is
        // built.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mobile)){
            CNLog.e("CNLoginSDK", "sessionId is null or appkey is null");
            return;
        }

        MtopCNNewMobileSmsCodeData mtopCNNewMobileSmsCodeData = new MtopCNNewMobileSmsCodeData();
        mtopCNNewMobileSmsCodeData.setAppkey(appkey);
        mtopCNNewMobileSmsCodeData.setSessionId(sessionId);
        mtopCNNewMobileSmsCodeData.setMobile(mobile);


        MtopBuilder builder = Mtop.instance(context).build(mtopCNNewMobileSmsCodeData, null);

        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {

                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    CNLog.i("CNLoginSDK", response.toString());

                    if (response.isApiSuccess()){

                        CNLog.i("CNLoginSDK", "mtop getVerifyMobileSmsCode called successfully.");

                        JSONObject responseJson = response.getDataJsonObject();

                        if (responseJson == null){
                            CNLog.e("CNLoginSDK", "response Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // An absent data key gives an empty string here, which the next check
                        // reports as a local failure.
                        String dataJson = responseJson.optString("data");

                        if (TextUtils.isEmpty(dataJson)){
                            CNLog.e("CNLoginSDK", "data Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        CNSmsCode code = com.alibaba.fastjson.JSONObject.parseObject(dataJson, CNSmsCode.class);

                        if (callback != null){
                            callback.onSuccess(code);
                        }
                        CNLog.i("CNLoginSDK", dataJson);

                    }else{
                        if (callback != null){
                            // On server failure this method passes the retCode string as the
                            // message argument, together with the response code.
                            callback.onFailure(response.getResponseCode(), response.getRetCode());
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure(NULL_code, NULL_MEASSAGE);
                    }
                }
            }
        });

        builder.asyncRequest();

    }

    /**
     * Verifies the code sent to the new number; success follows the same rules as verifyMobile,
     * but a server failure carries a combined message built from retCode and retMsg.
     */
    public static void verifyNewMobile(Context context, String sessionId, String securityCode, String checkCode,String appKey, final CNChangeMobileCallback<Boolean> callback) {

        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // As in verifyMobile, securityCode is not checked and may be sent empty.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(checkCode)){
            CNLog.e("CNLoginSDK", "sessionId or checkCode or securityCode or appkey is null");
            return;
        }

        MtopCNVerifyNewMobileData mtopCNVerifyNewMobileData = new MtopCNVerifyNewMobileData();
        mtopCNVerifyNewMobileData.setAppKey(appKey);
        mtopCNVerifyNewMobileData.setSessionId(sessionId);
        mtopCNVerifyNewMobileData.setCheckCode(checkCode);
        mtopCNVerifyNewMobileData.setSecurityCode(securityCode);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNVerifyNewMobileData, null);

        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {

                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    CNLog.i("CNLoginSDK", response.toString());

                    if (response.isApiSuccess()){
                        CNLog.i("CNLoginSDK", "mtop getVerifyMobileSmsCode called successfully.");

                        JSONObject responseJson = response.getDataJsonObject();

                        if (responseJson == null){
                            CNLog.e("CNLoginSDK", "response Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // A false or missing data value is reported as the NULL_code failure, so
                        // onSuccess only ever receives true.
                        boolean dataJson = responseJson.optBoolean("data");

                        if (!dataJson){
                            CNLog.e("CNLoginSDK", "data Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        if (callback != null){
                            callback.onSuccess(dataJson);
                        }

                    }else{
                        if (callback != null){
                            String code = response.getRetCode();
                            String message = response.getRetMsg();
                            // When both retCode and retMsg are present the message becomes
                            // "code:message", for example retCode FAIL_BIZ with retMsg "wrong
                            // code" gives "FAIL_BIZ:wrong code"; otherwise retMsg alone is used,
                            // or response_NULL when that is null too.
                            if (code != null && message != null){
                                callback.onFailure(response.getResponseCode(), code + ":" + message);
                            }else{
                                CNLog.e(TAG, "verifyNewMobile request getRetCode() is null or getRetMsg() is null");
                                callback.onFailure(response.getResponseCode(), message != null ? message : NULL_MEASSAGE);
                            }
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure(NULL_code, NULL_MEASSAGE);
                    }
                }
            }
        });
        // Sends the request without blocking; the callback fires later from the listener.
        builder.asyncRequest();
    }


    /**
     * Same input checks and response handling as verifyMobile, using the grab-mobile data object;
     * success means the server returned a data value of true.
     */
    public static void grabMobile(Context context, String sessionId, String securityCode, String checkCode,String appKey, final CNChangeMobileCallback<Boolean> callback) {

        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // sessionId, appKey and checkCode are required; securityCode is passed through without a
        // check.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(checkCode)){
            CNLog.e("CNLoginSDK", "sessionId or checkCode or securityCode or appkey is null");
            return;
        }

        MtopCNGrabMobileData mtopCNGrabMobileData = new MtopCNGrabMobileData();
        mtopCNGrabMobileData.setAppKey(appKey);
        mtopCNGrabMobileData.setSessionId(sessionId);
        mtopCNGrabMobileData.setCheckCode(checkCode);
        mtopCNGrabMobileData.setSecurityCode(securityCode);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNGrabMobileData, null);

        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {

                if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();

                    CNLog.i("CNLoginSDK", response.toString());

                    if (response.isApiSuccess()){
                        CNLog.i("CNLoginSDK", "mtop getVerifyMobileSmsCode called successfully.");

                        JSONObject responseJson = response.getDataJsonObject();

                        if (responseJson == null){
                            CNLog.e("CNLoginSDK", "response Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        // Missing or false data both end as the NULL_code failure, so onSuccess
                        // receives only true.
                        boolean dataJson = responseJson.optBoolean("data");

                        if (!dataJson){
                            CNLog.e("CNLoginSDK", "data Json is null.");
                            if (callback != null){
                                callback.onFailure(NULL_code, NULL_MEASSAGE);
                            }
                            return;
                        }

                        if (callback != null){
                            callback.onSuccess(dataJson);
                        }

                    }else{
                        if (callback != null){
                            // On server failure the response code and retMsg are passed on
                            // unchanged.
                            callback.onFailure(response.getResponseCode(), response.getRetMsg());
                        }
                    }
                }else{
                    if (callback != null){
                        callback.onFailure(NULL_code, NULL_MEASSAGE);
                    }
                }
            }
        });
        // Returns at once; the outcome reaches the caller only through the callback.
        builder.asyncRequest();
    }

}
