/*
 * Configures the mtop client once through static state, then sends requests either asynchronously,
 * through a single-thread executor that hands results to a parser, or synchronously on the
 * caller's thread. init stores the user-info provider, monitor and config, then sets up logging,
 * app keys, ttid and environment; every later call reads those statics, so init must run first.
 * Asynchronous calls wrap a CNMtopRequest in NetworkFetcherTask, which builds the mtop request,
 * configures a RemoteBusiness, converts the response into a CNMtopResult and reports to the
 * monitor. syncRequest does similar setup with fixed options and returns the raw response.
 */
package com.milavan.bgx.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.cnloginsdk.config.CNSessionManager;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.MtopConvert;

import org.json.JSONObject;

public class CNMtopNetwork {

    private static final String TAG = "CNMtopNetwork";
    private static ICNMtopConfig smtopConfig;
    private static ICNMTopMonitor scnMtopMonitor;

    private static ICNMtopUserInfoProvider smtopUserInfoProvider;

    /**
     * One worker thread, so tasks from send and requestData build and start their requests one at
     * a time in submission order.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    /**
     * The monitor may be null and is checked before every use; a null user-info provider or config
     * throws IllegalArgumentException before any static is assigned.
     */
    public static void init(Context context, ICNMtopUserInfoProvider userInfoProvider, ICNMTopMonitor mtopMonitor, ICNMtopConfig configProvider) {
        checkLogEnable();
        CNMtopLog.i("CNMtop", "init mtop");
        if (userInfoProvider == null || configProvider == null) {
            throw new IllegalArgumentException("初始化mtop数据不能为空");
        }
        scnMtopMonitor = mtopMonitor;
        smtopUserInfoProvider = userInfoProvider;
        smtopConfig = configProvider;
        init(context);
    }

    /**
     * Class.forName either returns a class or throws, so the flag ends true exactly when the log
     * class can be loaded.
     */
    private static void checkLogEnable() {
        try {
            Class<?> aClass = Class.forName("com.milavan.android.log.CNLog");
            CNMtopLog.sIsCNlogEnable = aClass != null;
        } catch (Throwable e) {
            CNMtopLog.sIsCNlogEnable = false;
        }
    }

    /**
     * Reads smtopConfig, so it is only valid after the public init has assigned it.
     */
    private static void init(Context context) {
        Mtop mtop;
        TBSdkLog.setTLogEnabled(false);
        // SDK log printing follows the config's debug flag, while TLog output is always switched
        // off.
        TBSdkLog.setPrintLog(smtopConfig.isDebug());
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        MtopSetting.setAppVersion(smtopConfig.getAppVersion());
        MtopSetting.setAppKeyIndex(smtopConfig.getMtopOnlineIndex(), smtopConfig.getMtopDailyIndex());
        mtop = Mtop.instance(context, smtopConfig.getTtid());
        mtop.registerTtid(smtopConfig.getTtid());
        // Maps the config's build environment onto the mtop env mode; a value other than TEST,
        // PREPARE or ONLINE leaves the instance's mode unchanged.
        switch (smtopConfig.getBuildEnv()) {
            case TEST: {
                CNMtopLog.d(TAG, "Mtop use daily env");
                mtop.switchEnvMode(EnvModeEnum.TEST);
                break;
            }
            case PREPARE: {
                CNMtopLog.d(TAG, "Mtop use pre env");
                mtop.switchEnvMode(EnvModeEnum.PREPARE);
                break;
            }
            case ONLINE: {
                CNMtopLog.d(TAG, "Mtop use online env");
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            }
        }
    }

    /**
     * The isAutoLogin flag goes to the string parser, not to the request; the listener is typed
     * for string results.
     */
    public void send(Context context, CNMtopRequest request, ICNNetWorkResultListener<String> listener, boolean isAutoLogin) {
        CNMtopStringParser parser = new CNMtopStringParser(listener, isAutoLogin);
        scheduledExecutorService.submit(new NetworkFetcherTask(request, parser));
    }

    /**
     * Same path as send, but CNMtopDOParser converts the body into cls with Gson and calls the
     * listener on the main thread.
     */
    public <T extends BaseOutDo> void requestData(CNMtopRequest request,Class<T>cls, ICNNetWorkResultListener<T> listener){
        CNMtopDOParser<T> parser = new CNMtopDOParser<>(listener, cls);
        scheduledExecutorService.submit(new NetworkFetcherTask(request, parser));
    }


    /**
     * An inner class of the network instance, though everything it reads from the outer class is
     * static state set by init.
     */
    private class NetworkFetcherTask implements Runnable {

        private CNMtopRequest request;
        private IMtopResultParser resultParser;

        public NetworkFetcherTask(CNMtopRequest request, IMtopResultParser parser) {
            CNMtopLog.i("CNMtop", request.toString());
            this.request = request;
            this.resultParser = parser;
        }

        @Override
        public void run() {
            // Captured before the request is built and passed to the monitor on success; the error
            // path passes 0 instead.
            final long startTime = System.currentTimeMillis();
            final MtopRequest mtopRequest = buildMtopRequest();
            final RemoteBusiness remoteBusiness = buildRemoteBusiness(mtopRequest, request,
                    smtopConfig.getUserAgent());
            // buildRemoteBusiness returns null only for a null CNMtopRequest; then nothing is sent
            // and the parser is never called.
            if (remoteBusiness != null) {
                remoteBusiness.registeListener(new IRemoteListener() {
                    @Override
                    public void onSuccess(int requestType, final MtopResponse mtopResponse,
                                          BaseOutDo mtopBaseOutDo, Object context) {
                        // Both callbacks go through parseResult and the parser, so success or
                        // failure is decided by parseResult, not by which callback fired.
                        CNMtopResult mtopResult = parseResult(mtopResponse);
                        if (resultParser != null) {
                            resultParser.onMtopResponse(mtopResult);
                        }
                        if (scnMtopMonitor != null) {
                            scnMtopMonitor.reportNetResult(mtopRequest, mtopResponse, startTime);
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object context) {
                        CNMtopResult mtopResult = parseResult(mtopResponse);
                        if (resultParser != null) {
                            resultParser.onMtopResponse(mtopResult);
                        }
                        if (scnMtopMonitor != null) {
                            scnMtopMonitor.reportNetResult(mtopRequest, mtopResponse, 0);
                        }
                    }
                });
                remoteBusiness.startRequest();
            }
        }

        /**
         * Provider params go in first and request data second, so a shared key takes the request's
         * value: static {a=1,b=2} with data {a=9} sends {a=9,b=2}. When both are empty or null no
         * data is set.
         */
        private MtopRequest buildMtopRequest() {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(request.getApi());
            mtopRequest.setVersion(request.getVersion());
            mtopRequest.setNeedEcode(request.isNeedEcode());
            // A session is always requested, whatever needEcode says.
            mtopRequest.setNeedSession(true);
            final Map<String, String> staticParams = smtopUserInfoProvider != null ? smtopUserInfoProvider.getParams() : null;
            final Map<String, String> dynamicParams = request.getData();
            Map<String, String> fullParams = new HashMap<>();
            if (staticParams != null) {
                fullParams.putAll(staticParams);
            }
            if (dynamicParams != null) {
                fullParams.putAll(dynamicParams);
            }
            if (!fullParams.isEmpty()) {
                mtopRequest.setData(new JSONObject(fullParams).toString());
                mtopRequest.dataParams = fullParams;
            }
            return mtopRequest;
        }

        private RemoteBusiness buildRemoteBusiness(MtopRequest request, CNMtopRequest cnMtopRequest, String userAgent) {

            if (cnMtopRequest == null) {
                return null;
            }
            CNSessionManager manager = CNSessionManager.getInstance();
            // With auto-login on and an ecode request, the current session id and account id are
            // registered as a named multi-account session, and setUserInfo below binds the request
            // to that same name.
            if (manager != null && smtopConfig.isSupportAutoLogin() && request.isNeedEcode()) {
                Mtop.instance((Context) null, smtopConfig.getTtid()).registerMultiAccountSession("milavan", manager.getCnSid(), manager.getCnAccountId() + "");
            }
            RemoteBusiness mMRemoteBusiness = RemoteBusiness.build(request, smtopConfig.getTtid());
            mMRemoteBusiness.showLoginUI(false);
            mMRemoteBusiness.protocol(ProtocolEnum.HTTPSECURE);
            mMRemoteBusiness.useCache();
            // The boolean wua flag maps to 0 when set and -1 otherwise; -1 is also what
            // syncRequest always uses.
            mMRemoteBusiness.useWua(cnMtopRequest.isWua() ? 0 : -1);
            if (smtopConfig.isSupportAutoLogin() && request.isNeedEcode()) {
                mMRemoteBusiness.setUserInfo("milavan");
            }

            mMRemoteBusiness.reqMethod(cnMtopRequest.getMethod());
            // Request headers are applied first, then a separate map holding only User-Agent when
            // the config supplies a non-blank one.
            if (cnMtopRequest.getHeaders() != null && !cnMtopRequest.getHeaders().isEmpty()) {
                mMRemoteBusiness.headers(cnMtopRequest.getHeaders());
            }
            if (StringUtils.isNotBlank(userAgent)) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                mMRemoteBusiness.headers(headers);
            }
            mMRemoteBusiness.setJsonType(JsonTypeEnum.JSON);
            return mMRemoteBusiness;
        }

        /**
         * Builds the result the parser reads: a null response fails with code -1, an invalid
         * session fails with the server's code and message but no body, and otherwise body bytes
         * and JSON are copied and success follows isApiSuccess, with failures tagged network or
         * biz.
         */
        private CNMtopResult parseResult(MtopResponse mtopResponse) {
            CNMtopLog.i("CNMtop", String.valueOf(mtopResponse));
            // Local to this method and measures only the parsing, for the debug log below.
            long startTime = System.currentTimeMillis();
            CNMtopResult result = new CNMtopResult();
            if (mtopResponse == null) {
                result.setSuccess(false);
                result.setErrorCode("-1");
                result.setErrorMsg("请求返回数据为空");
                TBSdkLog.d(TAG, "parseResult: time out");
                return result;
            }
            if (mtopResponse.isSessionInvalid()) {
                result.setSuccess(false);
                result.setErrorCode(mtopResponse.getRetCode());
                result.setErrorMsg(mtopResponse.getRetMsg());
                return result;
            }
            try {
                result.setResponseData(mtopResponse.getBytedata());
                if (mtopResponse.getDataJsonObject() != null) {
                    result.setDataJsonObject(mtopResponse.getDataJsonObject());
                }
                if (mtopResponse.isApiSuccess()) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                    if (mtopResponse.isNetworkError()) {
                        result.setErrorDomain("network");
                    } else {
                        result.setErrorDomain("biz");
                    }
                    result.setErrorCode(mtopResponse.getRetCode());
                    result.setErrorMsg(mtopResponse.getRetMsg());
                }
            } catch (Exception e) {
                // An exception while copying is only logged; fields already set stay and the
                // result is still returned.
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.e(TAG, "parseResult mtop response parse fail, content: " + mtopResponse.toString());
                }
                CNMtopLog.i("CNMtop", e.getMessage());
            }
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "parseResult cost time(ms):" + (System.currentTimeMillis() - startTime));
            }
            return result;
        }
    }

    /**
     * Converts the input data object to an MtopRequest and delegates; a null input returns null
     * without reaching the monitor.
     */
    public static MtopResponse syncRequest(IMTOPDataObject inputDo, String scmInfo) {
        if (inputDo != null) {
            return syncRequest(MtopConvert.inputDoToMtopRequest(inputDo), scmInfo);
        }
        return null;
    }

    /**
     * Runs on the calling thread through RemoteBusiness.syncRequest and returns its response
     * directly.
     */
    public static MtopResponse syncRequest(MtopRequest mtopRequest, String scmInfo) {
        if (mtopRequest != null) {
            Map<String, String> params = null;
            if (smtopUserInfoProvider != null) {
                params = smtopUserInfoProvider.getParams();
            }
            // As in the async path, request values win over provider params; here the merge writes
            // into the request's own dataParams map.
            if (params != null && mtopRequest.dataParams != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if (!mtopRequest.dataParams.containsKey(key)) {
                        mtopRequest.dataParams.put(key, entry.getValue());
                    }
                }
            }

            // With no request params, the provider's map itself becomes dataParams.
            if (mtopRequest.dataParams == null) {
                mtopRequest.dataParams = params;
            }

            // The data JSON is rebuilt from the merged map only when it has entries; otherwise the
            // request's existing data string stays.
            if (mtopRequest.dataParams != null && !mtopRequest.dataParams.isEmpty()) {
                mtopRequest.setData(new JSONObject(mtopRequest.dataParams).toString());
            }
            RemoteBusiness mMRemoteBusiness = RemoteBusiness.build(mtopRequest, smtopConfig.getTtid());
            mMRemoteBusiness.showLoginUI(false);
            mMRemoteBusiness.protocol(ProtocolEnum.HTTPSECURE);
            mMRemoteBusiness.useCache();
            // Options are fixed here: POST, wua -1, JSON and no login UI; only headers vary per
            // call.
            mMRemoteBusiness.useWua(-1);
            mMRemoteBusiness.reqMethod(MethodEnum.POST);
            mMRemoteBusiness.setJsonType(JsonTypeEnum.JSON);
            // Config headers are added last, so a User-Agent or EagleEye-UserData key in
            // getHeaders overrides the values set before it; scmInfo "demo" becomes
            // scm_project=demo.
            final Map headers = new HashMap();
            if (!TextUtils.isEmpty(smtopConfig.getUserAgent())) {
                headers.put("User-Agent", smtopConfig.getUserAgent());
            }
            if (!TextUtils.isEmpty(scmInfo)) {
                headers.put("EagleEye-UserData", "scm_project=" + scmInfo);
            }

            Map<String, String> eHeaders = smtopConfig.getHeaders();
            if (eHeaders != null) {
                headers.putAll(eHeaders);
            }

            mMRemoteBusiness.headers(headers);
            long startTime = System.currentTimeMillis();
            // Taken right before the blocking call, so the monitor gets the start of the network
            // call itself.
            MtopResponse response = mMRemoteBusiness.syncRequest();
            if (scnMtopMonitor != null) {
                scnMtopMonitor.reportNetResult(mtopRequest, response, startTime);
            }
            return response;
        } else {
            // A null request returns a synthetic failure response rather than null, and the
            // monitor is told with a 0 start time.
            MtopResponse response = new MtopResponse("", "", "ANDROID_SYS_MTOP_REQUEST_NULL", "MTOP REQUEST为空");
            if (scnMtopMonitor != null) {
                scnMtopMonitor.reportNetResult(mtopRequest, response, 0L);
            }
            return response;
        }
    }


}
