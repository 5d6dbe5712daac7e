/*
 * Starts a face liveness check through the AuthContext SDK, requests verification of an RP token
 * over mtop, and maps RP review status codes to display labels. start saves the application
 * context in a static field before it calls process. The SDK callbacks read that field back
 * through getApplicationContext to show toasts, so start must run before any callback toasts.
 * startFaceActivity opens the liveness screen directly, without the parameter bundle built in
 * start. startSdk builds the token request from the saved session id and the app key, and MtopMgr
 * delivers the response to the caller's subscriber.
 */
package com.milavan.ntms.app.main.bizmodel.aliauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.milavan.android.log.CNLog;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;

import java.io.Serializable;

import rx.Subscriber;

public class AliAuthHelper {

    public static final String CHECK_STATUS_WAITING = "-1";
    public static final String CHECK_STATUS_IN_PROCESS = "0";
    public static final String CHECK_STATUS_PASS = "1";
    public static final String CHECK_STATUS_NOT_PASS = "2";

    /**
     * Each constant pairs a raw status code with a label. The label is looked up from string
     * resources once, when the enum is first initialized.
     */
    public enum RPStatus{
        STATUS_WAIT(CHECK_STATUS_WAITING,getStatusString(CHECK_STATUS_WAITING)),// -1 待审核
        STATUS_IN_PROCESS(CHECK_STATUS_IN_PROCESS,getStatusString(CHECK_STATUS_IN_PROCESS)),// 0 审核中
        STATUS_PASS(CHECK_STATUS_PASS,getStatusString(CHECK_STATUS_PASS)),// 1 审核通过
        STATUS_NOT_PASS(CHECK_STATUS_NOT_PASS,getStatusString(CHECK_STATUS_NOT_PASS));// 2 没通过

        public String code;
        public String name;

        RPStatus(String code,String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        /**
         * This is an exact string match on the code, and a null or empty status gives false. So
         * STATUS_PASS.codeEqual("1") is true, while codeEqual(" 1") and codeEqual(null) are false.
         */
        public boolean codeEqual(String status){

            if(TextUtils.isEmpty(status)) return false;
            if(TextUtils.isEmpty(this.code)) return false;
            return this.code.equals(status);

        }


    }

    /**
     * Shared by start and the SDK callbacks. It holds the application context, so it does not keep
     * the caller's activity alive, and it stays null until start first runs.
     */
    static Context context;
    public static void start(Context context){
        AliAuthHelper.context = context.getApplicationContext();

        AuthContext authContext = new AuthContext(context.getApplicationContext());
        FaceParamsHelper faceParamsHelper = new FaceParamsHelper();
        faceParamsHelper.getParams().putBoolean("STEP_NAV", true); // 是否展示导航页
        faceParamsHelper.getParams().putString("KEY_USERNAME", "*三");  // 脱敏的真名
        faceParamsHelper.getParams().putBoolean("SHOW_CHECK_DIALOG", true); // 是否展示权限弹出
        faceParamsHelper.getParams().putInt("KEY_ACTION_COUNT", 2); // 设置认证动作个数
        faceParamsHelper.getParams().putBoolean("K_NEED_DISPLAY_WAITING_VIEW", true); // 是否展示加载效果
        // The callbacks below only log or show toasts. None of them passes the outcome back to the
        // caller of start.
        authContext.process(faceParamsHelper.buildParams(),new AuthContext.AuthCallback(){
            @Override
            public void doRecord(Bundle bundle) {

                CNLog.e("========================doRecord===========================");
                // A null bundle is skipped. Otherwise every key and value is logged at error
                // level.
                if (bundle!=null) {
                    for (String k : bundle.keySet()) {
                        CNLog.e("========================key=" + k + ",value=" + bundle.get(k));
                    }
                }
            }

            @Override
            public void onSuccess(AuthContext proxy, Bundle data) {
                // The result is read only when the bundle carries K_RESULT_DATA. The instanceof
                // check keeps any other Serializable from causing a ClassCastException.
                if(data.containsKey("K_RESULT_DATA")){
                    CNLog.d("success");
                    Serializable serializable = data.getSerializable("K_RESULT_DATA");
                    if(serializable instanceof LivenessResult){
                        LivenessResult livenessResult = (LivenessResult) serializable;
                    }
                }
            }

            @Override
            public void onFinish(Bundle data) {
            }

            @Override
            public void onError(AuthContext proxy, int errCode, Bundle data) {
                CNLog.d("AuthCallback.onError error=" + errCode);

                // Three error codes get fixed messages. Any other code is shown raw, so an errCode
                // of 5 shows the toast "onError:5".
                if (errCode == 102) {
                    Toast.makeText(getApplicationContext(), "无访问摄像头权限", Toast.LENGTH_SHORT).show();
                } else if (errCode == 2) {
                    Toast.makeText(getApplicationContext(), "无前置摄像头", Toast.LENGTH_SHORT).show();
                } else if (errCode == 170) {
                    Toast.makeText(getApplicationContext(), "CPU不支持NEON", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), "onError:" + errCode, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMessage(AuthContext proxy, String type, Bundle data) {
                // The message text uses the BIO_FACE constant whatever type argument is reported.
                Toast.makeText(getApplicationContext(), "onMessage" + AuthContext.AuthType.BIO_FACE, Toast.LENGTH_SHORT).show();
            }

            @Override
            public int onBeforeRetry(AuthContext authContext, Bundle bundle) {
                return 0;
            }

            @Override
            public void onRecordVideo(AuthContext authContext,String videoFilepath,boolean bLocal) {
            }
        });
    }

    /**
     * Returns whatever start last saved, or null if start has not run yet.
     */
    static Context getApplicationContext() {
        return context;
    }

    /**
     * Launches the liveness screen with an empty intent, so none of the parameters set in start
     * reach it.
     */
    public static void startFaceActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, FaceLivenessActivity.class);
        context.startActivity(intent);
    }

    public static void startSdk(final Context context ,Subscriber<MtopVerifyRPToken.Response> subscriber){

        // A missing context or subscriber ends the call silently: no request is sent and no
        // callback follows.
        if(context==null) return;

        if(subscriber==null) return;

        MtopVerifyRPToken.Request request = new MtopVerifyRPToken.Request();
        // The session id is read from stored preferences for this context. The scene is fixed, and
        // the app key comes from Config.
        request.sessionId = SharedPreferencesUtils

                .getSid(context);
        request.scene = "DMS_APP";
        request.appKey = Config.getAppKey(context);

        // The subscriber receives either the converted response or the error from MtopMgr.
        MtopMgr.createMtopSubscription(request, subscriber);

    }

    // Compares against the raw codes because this runs while RPStatus is still being initialized
    private static String getStatusString(String status){

        // A code outside the four constants leaves r as the empty string, so that status gets an
        // empty label.
        String r = "";
        if(CHECK_STATUS_WAITING.equals(status)){
            r = ResourceUtils.getString(R.string.check_waiting);
        } else if(CHECK_STATUS_IN_PROCESS.equals(status)){
            r = ResourceUtils.getString(R.string.checking);
        } else if(CHECK_STATUS_PASS.equals(status)){
            r = ResourceUtils.getString(R.string.check_passed);
        } else if(CHECK_STATUS_NOT_PASS.equals(status)){
            r = ResourceUtils.getString(R.string.check_unpassed);
        }

        return r;

    }
}
