/*
 * Scans a container code for pick-up, looks up its package and hands off to a confirm page.
 * requestData sends a GetInfoByContainerCodeRequest with the aggregate-receive page code and holds
 * its Subscription in mSubscription. That subscription is cancelled before each new request and
 * when the view is destroyed. On a response with a result, updateContent passes package code,
 * waybill count and flow to a MovingSiteConfirmPackagePickFragment opened for result. When that
 * page returns under REQUEST_CODE_CONFIRM, onFragmentResult sets result 9001 and closes this page
 * as well.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.fragment.movingsite.MovingSiteConfirmPackagePickFragment;
import com.milavan.ntms.app.zpb.mtop.request.GetInfoByContainerCodeRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetInfoByContainerCodeResponse;

import rx.Subscription;

/**
 * 集包领货
 */
public class MovingSitePackagePickFragmentV2 extends XScanFragmentV2 {

    /**
     * Request code for the confirm page, matched in onFragmentResult.
     */
    public static final int REQUEST_CODE_CONFIRM = 34;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("集包领货");
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so the blank labels and container prompt overwrite any
        // earlier text.
        initView();
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any lookup still in flight so its callbacks cannot open a confirm page over a
        // destroyed view.
        unsubscribe(mSubscription);
    }

    /**
     * Left empty: successes are neither counted nor tinted on this page.
     */
    @Override
    protected void showSuccess(int title, String msg) {
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    private Subscription mSubscription;

    /**
     * Sends the scanned code as a container code and returns true only when a subscription was
     * created.
     */
    @Override
    protected boolean requestData(String code) {
        // Drops the previous lookup so two quick scans cannot open two confirm pages.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getGetInfoByContainerCodeRequest(code)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<GetInfoByContainerCodeResponse>() {

                    @Override
                    protected void onResult(GetInfoByContainerCodeResponse data, Object userData) {
                        // A response without a data payload gets no success mode and no back
                        // result.
                        if (data != null && data.getData() != null) {
                            setSuccessMode(R.string.common_scan_success);
                            setBackResult();
                        }
                    }

                    /**
                     * 请求失败
                     *
                     * @param e
                     */
                    @Override
                    public void onError(Throwable e, Object userData) {
                        // Nothing is shown once the fragment is detached.
                        if (isDetached()) {
                            return;
                        }
                        if (e != null) {
                            try {
                                if (e instanceof MtopMgr.MtopException) {
                                    MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                                    // If onRequestError handles the response itself, no further
                                    // message is shown.
                                    if (onRequestError(exception.getMtopResponse())) {
                                        return;
                                    }

                                    String retCode = exception.getRetCode();
                                    // The error body is converted anyway so warning and error
                                    // views can use any data the server attached.
                                    GetInfoByContainerCodeResponse data = AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                    // For example FAIL_BIZ_WARN_REPEAT_SCAN_X warns with the
                                    // repeat flag true, FAIL_BIZ_WARN_OTHER warns with false, and
                                    // a blank code or FAIL_BIZ_X goes to showError.
                                    if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                        onWarn(data, exception.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    } else {
                                        showError(data, exception.getErrorMsg());
                                    }

                                } else {
                                    // Other throwables only show their message as a toast.
                                    showInfoToast(e.getMessage());
                                }
                            } catch (Exception e1) {
                                // Errors raised while presenting the failure are printed and go no
                                // further.
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void updateContent(GetInfoByContainerCodeResponse data, Object userData) {
                        // The nested result object is required; data without a result leaves the
                        // user on the scan screen.
                        if (data != null && data.getData() != null && data.getData().getResult() != null) {
                            MovingSiteConfirmPackagePickFragment pageFragment = new MovingSiteConfirmPackagePickFragment();
                            pageFragment.setPackageCode(data.getData().getResult().getPackageCode());
                            pageFragment.setWaybillCount(data.getData().getResult().getWaybillCount());
                            // Flow goes to the confirm page as work group; the container code is
                            // not passed, unlike the handover page.
                            pageFragment.setWorkGroup(data.getData().getResult().getFlow());
                            // Opened for result so onFragmentResult can close this page once the
                            // confirm page returns.
                            showFragmentForResult(pageFragment, true, true, REQUEST_CODE_CONFIRM);
                        }
                    }
                }.setTag(code));

        return mSubscription != null;
    }

    private void initView() {
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("请扫描容器号");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
    }


    @Override
    protected void clearData() {
    }



    @Override
    public String getInputHintText() {
        return "请输入容器号";
    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Sets the same 9001 result used by the right-hand buttons before closing, whatever
        // resultCode the confirm page returned; other request codes go to the base handling.
        if (requestCode == REQUEST_CODE_CONFIRM) {
            //确认页返回后设置结果并关闭当前页面
            setResult(9001, new String[0]);
            popBackStack();
        } else {
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }


    private GetInfoByContainerCodeRequest getGetInfoByContainerCodeRequest(String code) {
        // The receive page code is what sets this lookup apart from the handover page's identical
        // request.
        GetInfoByContainerCodeRequest req = new GetInfoByContainerCodeRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_RECEIVE.getCode());
        req.setContainerCode(code);
        return req;
    }

}
