/*
 * Four static methods each wrap one QR-code backend call: they fill a request data object from the
 * caller's arguments, build it on the context's Mtop instance over HTTPSECURE, send it
 * asynchronously, and turn the finished event into onSuccess or onFailure on a CNLoginCallback.
 * Every listener checks in the same order: null event or response, API failure (forwarding the
 * server's code and message), missing response JSON, missing "data", then the fields each method
 * needs. The class keeps no fields, so calls share no state. getLoginQRCode and
 * getBindAliPayQRCode return a token, and the two status methods each take a token as input.
 */
package com.milavan.loginsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.loginsdk.data.ErrorCode;
import com.milavan.loginsdk.data.ErrorMsg;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.request.MtopCNAliPayQRCodeInfoData;
import com.milavan.loginsdk.network.request.MtopCNAliPayQRCodeStatusData;
import com.milavan.loginsdk.network.request.MtopCNLoginQRCodeData;
import com.milavan.loginsdk.network.request.MtopCNLoginQRCodeStatusData;
import com.milavan.loginsdk.network.response.AliPayQRCodeInfo;
import com.milavan.loginsdk.network.response.AliPayQRStatus;
import com.milavan.loginsdk.network.response.LoginQRCodeInfo;
import com.milavan.loginsdk.network.response.LoginQRCodeStatusInfo;
import com.milavan.loginsdk.support.CNLog;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

/**
 * 二维码相关Mtop后台接口
 *
 */
public class MtopCNQRCodeRequest {
    /**
     * 获取扫码登录二维码
     *
     * @param context        调用条件，传入Context信息
     * @param cabinetId      调用条件，柜体id
     * @param loginCallback  调用结果，返回客户端执行回调
     */
    public static void getLoginQRCode(Context context, final String cabinetId,
                                      final CNLoginCallback<LoginQRCodeInfo> loginCallback) {
        CNLog.i("CNLoginSDK", "mtop getLoginQRCode is called.");
        // cabinetId is copied into the request unchecked, so a null or empty id still produces a
        // request and any problem shows up only as a server-side failure.
        MtopCNLoginQRCodeData mtopCNLoginQRCodeData = new MtopCNLoginQRCodeData();
        mtopCNLoginQRCodeData.setCabinetId(cabinetId);
        // A new builder is made on each call and never stored, so concurrent calls are independent
        // requests with their own listeners.
        MtopBuilder mtopBuilder = Mtop.instance(context).build(mtopCNLoginQRCodeData, null);
        mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        // The anonymous listener captures cabinetId and loginCallback, which is why both
        // parameters are final; it is the only place the result is delivered.
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // A missing event or response reports MTOP_RESPONSE_IS_NULL, the same code later
                // used for missing JSON bodies, so callers cannot tell these cases apart by code.
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (loginCallback != null) {
                        loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                // The full response is logged before the success check, so failed calls are logged
                // too.
                CNLog.i("CNLoginSDK", mtopResponse.toString());
                // Only API-level success proceeds to parsing; any other outcome falls to the else
                // branch, which forwards the server's response code and message unchanged.
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i("CNLoginSDK", "mtop getLoginQRCode called successfully.");
                    // 获取当前接口的返回值
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e("CNLoginSDK", "response Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    // 取出data字段信息
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson == null) {
                        CNLog.e("CNLoginSDK", "data Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i("CNLoginSDK", dataJson.toString());
                    // 获取data下当前字段
                    String token = dataJson.optString("token");
                    String content = dataJson.optString("content");
                    // Both values are required: token "t1" with content "" fails with
                    // QR_CODE_DATA_INVALID, and only a non-empty pair becomes a LoginQRCodeInfo.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(content)) {
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.QR_CODE_DATA_INVALID, ErrorMsg.QR_CODE_DATA_INVALID);
                        }
                    } else {
                        LoginQRCodeInfo loginQRCodeInfo = new LoginQRCodeInfo();
                        loginQRCodeInfo.setToken(token);
                        loginQRCodeInfo.setContent(content);
                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginQRCodeInfo);
                        }
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        // asyncRequest returns at once; the method ends before the listener runs, so callers must
        // wait for the callback rather than a return value.
        mtopBuilder.asyncRequest();
    }

    /**
     * 获取扫码登录二维码状态信息
     *
     * @param context        调用条件，传入Context信息
     * @param token          调用条件，扫码登录二维码对应的token
     * @param loginCallback  调用结果，返回客户端执行回调
     */
    public static void checkLoginQRCodeToken(Context context, final String token,
                                             final CNLoginCallback<LoginQRCodeStatusInfo> loginCallback) {
        CNLog.i("CNLoginSDK", "mtop checkLoginQRCodeToken is called.");
        MtopCNLoginQRCodeStatusData mtopCNLoginQRCodeStatusData = new MtopCNLoginQRCodeStatusData();
        // The token is passed through unchecked; it is meant to be the one returned earlier by
        // getLoginQRCode.
        mtopCNLoginQRCodeStatusData.setToken(token);
        MtopBuilder mtopBuilder = Mtop.instance(context).build(mtopCNLoginQRCodeStatusData, null);
        mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // Same failure ladder as getLoginQRCode: null event or response first, then API
                // failure, then missing JSON or "data".
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (loginCallback != null) {
                        loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i("CNLoginSDK", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i("CNLoginSDK", "mtop checkLoginQRCodeToken called successfully.");
                    // 获取当前接口的返回值
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e("CNLoginSDK", "response Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    // 取出data字段信息
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson == null) {
                        CNLog.e("CNLoginSDK", "data Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i("CNLoginSDK", dataJson.toString());
                    // 获取data下当前字段
                    int status = dataJson.optInt("status");
                    // oaToken is not checked for emptiness; an empty string is handed to the
                    // caller as is.
                    String oaToken = dataJson.optString("oaToken");
                    LoginQRCodeStatusInfo loginQRCodeStatusInfo = new LoginQRCodeStatusInfo();
                    loginQRCodeStatusInfo.setStatus(status);
                    loginQRCodeStatusInfo.setOaToken(oaToken);
                    // Unlike the other methods, there is no field validation here: even an empty
                    // data object {} succeeds, with status 0 and oaToken "".
                    if (loginCallback != null) {
                        loginCallback.onSuccess(loginQRCodeStatusInfo);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        mtopBuilder.asyncRequest();
    }

    /**
     * 获取绑定支付宝二维码信息
     *
     * @param context        调用条件，传入Context信息
     * @param source         调用条件，表示来源
     * @param sessionId      调用条件，表示当前登录Session
     * @param loginCallback  调用结果，返回客户端执行回调
     */
    public static void getBindAliPayQRCode(Context context, final String source, final String sessionId,
                                           final CNLoginCallback<AliPayQRCodeInfo> loginCallback) {
        CNLog.i("CNLoginSDK", "mtop getBindAliPayQRCode is called.");
        MtopCNAliPayQRCodeInfoData mtopCNAliPayQRCodeInfoData = new MtopCNAliPayQRCodeInfoData();
        // Both sessionId and source go into the request unvalidated; the server decides whether
        // they are acceptable.
        mtopCNAliPayQRCodeInfoData.setSessionId(sessionId);
        mtopCNAliPayQRCodeInfoData.setSource(source);
        MtopBuilder mtopBuilder = Mtop.instance(context).build(mtopCNAliPayQRCodeInfoData, null);
        mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // The same null-event and null-response guard as the other methods, reported as
                // MTOP_RESPONSE_IS_NULL.
                if (mtopFinishEvent == null
                        || mtopFinishEvent.getMtopResponse() == null) {
                    if (loginCallback != null) {
                        loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i("CNLoginSDK", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i("CNLoginSDK", "mtop getBindAliPayQRCode called successfully.");
                    // 获取当前接口的返回值
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e("CNLoginSDK", "response Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    // 取出data字段信息
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson == null) {
                        CNLog.e("CNLoginSDK", "data Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i("CNLoginSDK", dataJson.toString());
                    // 获取data下当前字段
                    String token = dataJson.optString("token");
                    String imgUrl = dataJson.optString("imgUrl");
                    String shortUrl = dataJson.optString("shortUrl");
                    // Only token and imgUrl are required; shortUrl may be empty. For example,
                    // token "t1", imgUrl "u1", shortUrl "" still succeeds.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(imgUrl)) {
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.QR_CODE_DATA_INVALID, ErrorMsg.QR_CODE_DATA_INVALID);
                        }
                    } else {
                        AliPayQRCodeInfo aliPayQRCodeInfo = new AliPayQRCodeInfo();
                        aliPayQRCodeInfo.setToken(token);
                        aliPayQRCodeInfo.setImgUrl(imgUrl);
                        aliPayQRCodeInfo.setShortUrl(shortUrl);
                        // A freshly issued code is always marked not authenticated; the
                        // authenticated state comes from checkAliPayQRCodeStatus, not from this
                        // object.
                        aliPayQRCodeInfo.setAuthenticated(false);
                        if (loginCallback != null) {
                            loginCallback.onSuccess(aliPayQRCodeInfo);
                        }
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        mtopBuilder.asyncRequest();
    }

    /**
     * 获取支付宝认证二维码状态信息
     *
     * @param context        调用条件，传入Context信息
     * @param token          调用条件，支付宝认证二维码对应的token
     * @param loginCallback  调用结果，返回客户端执行回调
     */
    public static void checkAliPayQRCodeStatus(Context context, final String token,
                                               final CNLoginCallback<AliPayQRStatus> loginCallback) {
        CNLog.i("CNLoginSDK", "mtop checkAliPayQRCodeStatus is called.");
        MtopCNAliPayQRCodeStatusData mtopCNAliPayQRCodeStatusData = new MtopCNAliPayQRCodeStatusData();
        // The token should be the one returned in AliPayQRCodeInfo by getBindAliPayQRCode; it is
        // sent unchecked.
        mtopCNAliPayQRCodeStatusData.setToken(token);
        MtopBuilder mtopBuilder = Mtop.instance(context).build(mtopCNAliPayQRCodeStatusData, null);
        mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                if (mtopFinishEvent == null
                        || mtopFinishEvent.getMtopResponse() == null) {
                    if (loginCallback != null) {
                        loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i("CNLoginSDK", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i("CNLoginSDK", "mtop checkAliPayQRCodeStatus called successfully.");
                    // 获取当前接口的返回值
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e("CNLoginSDK", "response Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    // Here "data" is read as text instead of as a JSONObject, because fastjson
                    // parses it into AliPayQRStatus below; when the value is an object, optString
                    // returns its JSON text.
                    String data = responseJson.optString("data");
                    // A missing or empty "data" value reports MTOP_RESPONSE_IS_NULL, the same code
                    // as a null response.
                    if (TextUtils.isEmpty(data)) {
                        CNLog.e("CNLoginSDK", "data Json is null.");
                        if (loginCallback != null) {
                            loginCallback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i("CNLoginSDK", data);
                    // fastjson maps the data text onto AliPayQRStatus fields. Malformed text can
                    // make parseObject throw inside the listener, and in that case no callback is
                    // called.
                    AliPayQRStatus aliPayQRStatus = com.alibaba.fastjson.JSONObject.parseObject(data, AliPayQRStatus.class);
                    // A null parse result is reported with its own code,
                    // ALIPAY_QR_CODE_CHECK_DATA_IS_NULL, so callers can tell it apart from a
                    // missing response.
                    if (aliPayQRStatus != null) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(aliPayQRStatus);
                        }
                    } else if (loginCallback != null) {
                        loginCallback.onFailure(ErrorCode.ALIPAY_QR_CODE_CHECK_DATA_IS_NULL, ErrorMsg.ALIPAY_QR_CODE_CHECK_DATA_IS_NULL);
                    }
                } else {
                    // As in the other methods, API failure forwards the server's response code and
                    // message unchanged.
                    if (loginCallback != null) {
                        loginCallback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        // The request is sent asynchronously; the outcome arrives only through the listener
        // registered above.
        mtopBuilder.asyncRequest();
    }
}
