/*
 * Coordinates four flows that share one sequence: a start method records flow, shows the progress
 * indicator and loads a sign. onSignSuccess then requests authorization with that sign, and
 * onAuthSuccess branches on flow to bind, unbind or check the phone. The auth-only flow stops at
 * that point. flow is read only when authorization succeeds, so it follows the most recent start
 * call. Every terminal callback hides the progress indicator. Failed binds fall back to local
 * dialogs when the view does not handle them, and checkIfBind is a separate query that answers
 * through a callback.
 */
package com.milavan.auth.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavan.auth.R;
import com.milavan.auth.api.BindAlipayResponse;
import com.milavan.auth.api.CheckAlipayCertifiedRequest;
import com.milavan.auth.base.Action;
import com.milavan.auth.base.AlipayAuthResult;
import com.milavan.auth.base.HighLightError;
import com.milavan.auth.ui.CustomDialog;
import com.milavan.sdk.top.model.TopDataWrap;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.EndAction;

public class BindAlipayPresenter implements BindAlipayContract.Presenter {

    /**
     * These values only tell the flows apart and are compared only for equality.
     */
    private static final int FLOW_BIND = 0x01;
    private static final int FLOW_UNBIND = 0x02;
    private static final int FLOW_CHANGE_PHONE = 0x03;
    private static final int FLOW_AUTH_ONLY = 0x04;

    private int flow = FLOW_BIND;

    private BindAlipayContract.Model model;

    private BindAlipayContract.View view;

    public BindAlipayPresenter(BindAlipayContract.View view) {
        this.view = view;
        this.model = new BindAlipayModel();

        // The presenter links both sides to itself; it creates the model itself, so there is no
        // other way to supply one.
        this.view.setPresenter(this);
        this.model.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void changeMobile() {
        flow = FLOW_CHANGE_PHONE;
        view.setProgressDialogVisibility(true);
        model.loadSign();
    }

    @Override
    public void authOnly() {
        flow = FLOW_AUTH_ONLY;
        view.setProgressDialogVisibility(true);
        model.loadSign();
    }

    @Override
    public void bindAlipay() {
        flow = FLOW_BIND;
        view.setProgressDialogVisibility(true);
        model.loadSign();
    }

    @Override
    public void unbindAlipay() {
        flow = FLOW_UNBIND;
        view.setProgressDialogVisibility(true);
        model.loadSign();
    }

    @Override
    public void onSignSuccess(String sign) {
        model.requestAuth(view.provideActivity(), sign);
    }

    @Override
    public void onSignFailed(String error) {
        view.setProgressDialogVisibility(false);
        view.onRequestError(error);
    }

    @Override
    public void onAuthSuccess(AlipayAuthResult authResult) {
        // For bind, unbind and the phone check, the progress indicator stays visible until that
        // request's callback hides it; only auth-only hides it here. view.onAuthSuccess runs in
        // every flow, after the follow-up request has been started.
        if (flow == FLOW_BIND) {
            model.requestBind(authResult);
        } else if (flow == FLOW_UNBIND) {
            model.requestUnbind(authResult);
        } else if (flow == FLOW_CHANGE_PHONE) {
            model.checkChangePhone(authResult);
        }else{
            view.setProgressDialogVisibility(false);
        }
        view.onAuthSuccess(authResult);
    }

    @Override
    public void onAuthFailed(String error) {
        view.onRequestError(error);
        view.setProgressDialogVisibility(false);
    }

    @Override
    public void onBoundSuccess(BindAlipayResponse response) {
        view.onBoundSuccess(response.alipay_account);
        view.setProgressDialogVisibility(false);
    }

    @Override
    public void onBoundFailed(HighLightError error) {
        view.setProgressDialogVisibility(false);
        // The dialog helpers run only when the view returns false.
        if (!view.onBoundFailed(error)) {
            // 视图未处理时在本地处理
            if (error.isUnCertified()) {
                // 未实名认证
                handleUnCertified(view.provideActivity(), error);
            } else {
                handleHighLightError(view.provideActivity(), error);
            }
        }
    }

    @Override
    public void onUnboundSuccess() {
        view.onAlipayNoBound();
        view.setProgressDialogVisibility(false);
    }

    @Override
    public void onUnboundFailed(String error) {
        view.onRequestError(error);
        view.setProgressDialogVisibility(false);
    }

    @Override
    public void onPhoneCheckSuccess(String phone) {
        // The returned phone is not used; success only ends the progress state.
        view.setProgressDialogVisibility(false);
    }

    @Override
    public void onPhoneCheckFailed(String error) {
        view.setProgressDialogVisibility(false);
        view.onRequestError(error);
    }

    public static void handleUnCertified(final Activity activity, final HighLightError error) {
        new CustomDialog.Builder(activity)
                .setMessage(error.getHighLightHTMLText())
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.account_go_to_alipay_certified, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the certification page; the negative button,
                        // with no listener, only closes the dialog.
                        alipayCertified(activity);
                    }
                })
                .setNegativeButton(R.string.cn_cancel, null)
                .create()
                .show();
    }

    public static void handleHighLightError(final Activity activity, final HighLightError error) {
        new CustomDialog.Builder(activity)
                .setMessage(error.getHighLightHTMLText())
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.cn_confirm, null)
                .create()
                .show();
    }

    public static void alipayCertified(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("alipays://platformapi/startapp" +
                    "?appId=20000067" +
                    "&url=https%3a%2f%2fcustweb.alipay.com%2fcertify%2fpersonal%2fbgx_ty"));
            // NEW_TASK lets the external app start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no installed app handles the link, and the user is then
            // asked to install the app.
            e.printStackTrace();
            new CustomDialog.Builder(activity)
                    .setMessage(R.string.account_download_alipay)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.cn_confirm, null)
                    .create()
                    .show();
        }
    }

    public void checkIfBind(final Action<Boolean> callback) {
        Work.make().sub(new CheckAlipayCertifiedRequest().startAction()).ui(new EndAction<TopDataWrap<BindAlipayResponse>>() {
            @Override
            public void end(TopDataWrap<BindAlipayResponse> responseDataWrap) {
                if (null != callback){
                    // The result is true only when the response, its data and a non-empty account
                    // are all present; any request error reports false. A null callback skips
                    // reporting.
                    boolean result = responseDataWrap != null &&
                            responseDataWrap.data != null &&
                            !TextUtils.isEmpty(responseDataWrap.data.alipay_account);
                    callback.onResult(result);
                }
            }
        }).onError(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                if (null != callback){
                    callback.onResult(false);
                }
            }
        }).flow();
    }
}
