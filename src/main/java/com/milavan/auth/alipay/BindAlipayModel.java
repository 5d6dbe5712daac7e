/*
 * Performs the network and SDK steps for binding, unbinding and phone checks, and reports every
 * outcome to the presenter set through setPresenter. Each request uses a Work chain: sub runs the
 * request action, the ui action receives its response, and onError turns a thrown error into a
 * message through ApiHandler. requestAuth instead runs the blocking AuthTask.auth call on a new
 * thread and returns its raw result through mHandler. There, the result is parsed and routed to
 * onAuthSuccess or onAuthFailed.
 */
package com.milavan.auth.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.milavan.auth.api.BindAlipayRequest;
import com.milavan.auth.api.BindAlipayResponse;
import com.milavan.auth.api.CheckMobileCanChangeRequest;
import com.milavan.auth.api.GetAlipaySignRequest;
import com.milavan.auth.api.UnBindAlipayRequest;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.ApiHandler;
import com.milavan.auth.base.HighLightError;
import com.milavan.sdk.top.model.TopDataWrap;

import java.util.TreeMap;
import java.util.UUID;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.Action;
import workflow.action.EndAction;

public class BindAlipayModel implements BindAlipayContract.Model {

    private static final java.lang.String TAG = "BindAlipayModel";
    private BindAlipayContract.Presenter presenter;

    @Override
    public void setPresenter(BindAlipayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadSign() {
        // A random UUID is sent with every sign request, so no two requests carry the same
        // argument.
        Work.make().sub(new GetAlipaySignRequest( UUID.randomUUID().toString()).startAction()).ui(new Action<TopDataWrap<String>, String>() {
            @Override
            public String call(TopDataWrap<String> responseDataWrap) {
                String sign = responseDataWrap.data;
                presenter.onSignSuccess(sign);
                return sign;
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                String errorMsg = ApiHandler.createExceptionHandler(false).handleException(throwable).getErrorMsg();
                presenter.onSignFailed(errorMsg);
            }
        }).flow();
    }

    private TreeMap<String, String> getSignParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "milavan.yima.alipay.auth.sign");
        params.put("target_id", UUID.randomUUID().toString());
        return params;
    }

    @Override
    public void requestUnbind(AlipayAuthResult authResult) {
        Work.make().sub(new UnBindAlipayRequest(authResult.getAuthCode()).startAction()).ui(new EndAction<TopDataWrap<Boolean>>() {
            @Override
            public void end(TopDataWrap<Boolean> responseDataWrap) {
                // Boolean.TRUE.equals treats both a null and a false data as failure, and the
                // server's status_message is passed on.
                if (Boolean.TRUE.equals(responseDataWrap.data)) {
                    presenter.onUnboundSuccess();
                } else {
                    presenter.onUnboundFailed(responseDataWrap.status_message);
                }
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                String errorMsg = ApiHandler.createExceptionHandler(false).handleException(throwable).getErrorMsg();
                presenter.onUnboundFailed(errorMsg);
            }
        }).flow();
    }

    @Override
    public void checkChangePhone(AlipayAuthResult authResult) {
        Work.make().sub(new CheckMobileCanChangeRequest(authResult.getAuthCode()).startAction()).ui(new EndAction<TopDataWrap<String>>() {
            @Override
            public void end(TopDataWrap<String> responseDataWrap) {
                // Passes data through unchanged, even when it is null.
                presenter.onPhoneCheckSuccess(responseDataWrap.data);
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                String errorMsg = ApiHandler.createExceptionHandler(false).handleException(throwable).getErrorMsg();
                presenter.onPhoneCheckFailed(errorMsg);
            }
        }).flow();
    }

    @Override
    public void requestBind(AlipayAuthResult authResult) {
        Work.make().sub(new BindAlipayRequest( authResult.getAuthCode()).startAction()).ui(new EndAction<TopDataWrap<BindAlipayResponse>>() {
            @Override
            public void end(TopDataWrap<BindAlipayResponse> responseDataWrap) {
                // Success needs a non-null body with a non-empty account or identity card;
                // otherwise the error object from the body is used, or, when the body is null, one
                // built from status_message.
                if (responseDataWrap.data != null && (!TextUtils.isEmpty(responseDataWrap.data.alipay_account) || !TextUtils.isEmpty(responseDataWrap.data.identity_card))) {
                    presenter.onBoundSuccess(responseDataWrap.data);
                } else {
                    presenter.onBoundFailed(responseDataWrap.data != null ? responseDataWrap.data.courier_error_dto : new HighLightError(responseDataWrap.status_message));
                }
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                String errorMsg = ApiHandler.createExceptionHandler(false).handleException(throwable).getErrorMsg();
                presenter.onBoundFailed(new HighLightError(errorMsg));
            }
        }).flow();
    }

    @Override
    public void requestAuth(final Activity activity,final String authInfo) {

        Log.i(TAG, "支付宝拉起SDK： " + authInfo);

        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {

                // Lowers this worker's priority because it only waits on the SDK call.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(authInfo, false);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // Sends the result to mHandler so that parsing and presenter callbacks run on the
                // handler's thread, not on this worker.
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * The message code that marks an authorization result; handleMessage ignores any other code.
     */
    public static final int SDK_AUTH_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    try {
                        String rawResult = (String) msg.obj;
                        Log.i(TAG, "allipay auth: " + rawResult);
                        AlipayAuthResult alipayAuthResult = new AlipayAuthResult(rawResult);

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(alipayAuthResult.getResultStatus(), "9000")
                                && TextUtils.equals(alipayAuthResult.getResultCode(), "200")) {
                            presenter.onAuthSuccess(alipayAuthResult);
                        } else {
                            // 其他状态值则为授权失败
                            presenter.onAuthFailed(alipayAuthResult.getMemo());
                            Log.w(TAG, "Alipay authResult: " + alipayAuthResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
