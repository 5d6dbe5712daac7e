/*
 * Gives the app one shared HttpEngine that signs and sends gateway API calls, and delivers their
 * results to an Action callback. init stores the config. The first call to getHttpEngin or
 * sendAsync then builds the engine through checkHasInited. After that the config can no longer be
 * swapped. sendAsync runs each request as a workflow chain. A success is unwrapped to its data. A
 * failure is mapped by handleException to a code and message before the callback's onFail runs.
 */
package com.milavan.bgx.net;

import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.sdk.top.HttpEngine;
import com.milavan.sdk.top.ITopSign;
import com.milavan.sdk.top.TopException;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.sdk.top.model.TopDataWrap;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpMethods;

import java.util.TreeMap;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;
import workflow.action.StartAction;

public class TopService implements ITopService {
    /**
     * 线上地址
     */
    private final static String CP_API_HTTPS_ONLINE = "https://eco.taobao.com/router/rest";

    /**
     * 预发地址
     */
    private final static String CP_API_HTTPS_PRE_RELEASE = "https://203.0.113.10/top/router/rest";

    /**
     * 日常地址
     */
    private final static String CP_API_HTTPS_DAILY = "http://api.daily.taobao.net/router/rest";

    private HttpEngine _engin;
    private BgxConfig _config = null;

    /**
     * Builds the engine lazily, and only once. Holding the lock means concurrent first calls
     * cannot create two engines. It throws IllegalArgumentException when no config was given or
     * the config's blackBoxes is null. The base URL comes from getApiUrl, so the environment is
     * fixed at this moment.
     */
    private synchronized void checkHasInited() {
        if (_engin == null) {
            if (_config == null || _config.blackBoxes==null) {
                throw new IllegalArgumentException("config isempty");
            }
            _engin = new HttpEngine(_config.context,_config.appKey);
            _engin.httpConfig()
                    .setDefaultHttpMethod(HttpMethods.Post)
                    .setDebugged(_config.debug)
                    .setBaseUrl(getApiUrl());
            // Every request's parameters arrive sorted in a TreeMap. Signing is delegated to
            // blackBoxes together with the app key.
            _engin.setTopSign(new ITopSign() {
                @Override
                public String sign(TreeMap<String, String> treeMap) {
                    if (_config == null) {
                        return null;
                    }
                    return _config.blackBoxes.sign(_config.appKey,treeMap);
                }
            });
        }
    }

    @Override
    public synchronized void init(BgxConfig config) {
        // A config passed after the engine exists is ignored. The engine was already built with
        // the earlier settings.
        if (_engin == null) {
            this._config = config;
        }
    }

    @Override
    public HttpEngine getHttpEngin() {
        checkHasInited();
        return _engin;
    }

    @Override
    public <T> void sendAsync(ApiParam<T> api, final Action<T> callback) {
        checkHasInited();
        // The engine turns the ApiParam into the first step of the chain. The chain runs only once
        // flow() is called at the end.
        StartAction action = _engin.createDataAction(api);
        Work.make()
                .sub(action)
                .next(new EndAction<TopDataWrap<T>>() {
                    @Override
                    public void end(TopDataWrap<T> tTopDataWrap) {
                        if (callback != null) {
                            // A null wrapper becomes a null result rather than an exception. The
                            // callback itself may be null, in which case the result is dropped.
                            callback.onAction(tTopDataWrap == null ? null : tTopDataWrap.data);
                        }
                    }
                })
                .onError(new ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        handleException(throwable, callback);
                    }
                })
                .flow();
    }

    private static void handleException(Throwable exception, Action<?> callback) {
        String errorCode;
        String errorMsg;
        // Network failures keep the library's own message under a fixed code. For gateway errors,
        // sub_code is used when present, otherwise the numeric code as a string (for example code
        // 7 with no sub_code gives "7"). Likewise sub_msg is used before msg.
        if (exception instanceof HttpException) {
            errorMsg = exception.getMessage();
            errorCode = "NET_WORK_ERROR";
        } else if (exception instanceof TopException) {
            TopException topException = (TopException) exception;
            errorCode = topException.topError.sub_code != null ? topException.topError.sub_code : "" + topException.topError.code;
            errorMsg = topException.topError.sub_msg != null ? topException.topError.sub_msg : topException.topError.msg;
        } else {
            errorCode = "UNKNOW_NATIVE";
            errorMsg = "操作失败,稍后重试: " + exception.getMessage();
        }
        if (callback != null) {
            callback.onFail(errorCode, errorMsg);
        }
    }

    private String getApiUrl(){
        // Without a config the online address is used. Daily is checked before pre-release, so if
        // both flags are true, daily wins.
        if (_config == null) {
            return CP_API_HTTPS_ONLINE;//正式模式下的地址
        }
        if (_config.evn.isDaily()) {
            return CP_API_HTTPS_DAILY;
        }
        if (_config.evn.isPreOnline()) {
            return CP_API_HTTPS_PRE_RELEASE;
        }
        return CP_API_HTTPS_ONLINE;//正式模式下的地址
    }
}
