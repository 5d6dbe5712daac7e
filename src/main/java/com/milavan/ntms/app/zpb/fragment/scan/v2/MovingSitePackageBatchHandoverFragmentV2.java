/*
 * Scans a container code, asks the server for the package behind it and hands off to a confirm
 * page for handover. requestData builds a GetInfoByContainerCodeRequest with the
 * aggregate-handover page code and keeps its Subscription in mSubscription. That subscription is
 * cancelled before each new request and when the view is destroyed. On a response with a result,
 * updateContent copies package code, container code, waybill count and flow into a
 * MovingSiteConfirmPackageHandoverFragment and opens it for result. When that page returns under
 * REQUEST_CODE_CONFIRM, onFragmentResult closes this page too, while failed requests are sorted by
 * server return code into warnings, errors or a toast.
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
import com.milavan.ntms.app.zpb.fragment.movingsite.MovingSiteConfirmPackageHandoverFragment;
import com.milavan.ntms.app.zpb.mtop.request.GetInfoByContainerCodeRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetInfoByContainerCodeResponse;

import rx.Subscription;

/**
 * 集包交接
 */

public class MovingSitePackageBatchHandoverFragmentV2 extends XScanFragmentV2 {

    /**
     * Request code for the confirm page; onFragmentResult matches on it to tell the confirm page's
     * return apart from any other child page.
     */
    public static final int REQUEST_CODE_CONFIRM = 34;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("集包交接");
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so these blank labels and the container prompt overwrite any
        // text written earlier in setup.
        initView();
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any lookup still in flight so its callbacks cannot reach views that are gone.
        unsubscribe(mSubscription);
    }


    /**
     * The right-hand button leaves without confirming: it hides the keyboard, sets result 9001
     * with an empty array and pops this page.
     */
    @Override
    protected void onRightClick() {
        closeSoftInput();
        setResult(9001, new String[0]);
        popBackStack();
    }

    /**
     * Left empty here, unlike the cancel and package pages, which count successes and tint the
     * header green.
     */
    @Override
    protected void showSuccess(int title, String msg) {
    }

    private Subscription mSubscription;

    /**
     * Sends the scanned code as a container code and returns true only when a subscription was
     * created.
     */
    @Override
    protected boolean requestData(String code) {
        // Drops the previous lookup first, so after two quick scans only the newer response can
        // open a confirm page.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getGetInfoByContainerCodeRequest(code)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<GetInfoByContainerCodeResponse>() {

                    @Override
                    protected void onResult(GetInfoByContainerCodeResponse data, Object userData) {
                        // A response without a data payload is ignored: no success mode and no
                        // back result.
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
                                    // When onRequestError handles the response itself, no further
                                    // message is shown.
                                    if (onRequestError(exception.getMtopResponse())) {
                                        return;
                                    }

                                    String retCode = exception.getRetCode();
                                    // The error body is still converted to the response type so
                                    // the warning or error view can show whatever data the server
                                    // attached.
                                    GetInfoByContainerCodeResponse data = AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                    // Codes with prefix FAIL_BIZ_WARN_ become warnings:
                                    // FAIL_BIZ_WARN_REPEAT_SCAN_X calls onWarn with the repeat
                                    // flag true, FAIL_BIZ_WARN_OTHER with false, and a blank code
                                    // or FAIL_BIZ_X goes to showError.
                                    if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                        onWarn(data, exception.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    } else {
                                        showError(data, exception.getErrorMsg());
                                    }

                                } else {
                                    // Any other throwable only shows its message as a toast.
                                    showInfoToast(e.getMessage());
                                }
                            } catch (Exception e1) {
                                // A failure while presenting the error is printed and dropped, so
                                // it never leaves the subscriber.
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void updateContent(GetInfoByContainerCodeResponse data, Object userData) {
                        // The nested result object is required; data without a result leaves the
                        // user on the scan screen.
                        if (data != null && data.getData() != null && data.getData().getResult() != null) {
                            MovingSiteConfirmPackageHandoverFragment pageFragment = new MovingSiteConfirmPackageHandoverFragment();
                            pageFragment.setPackageCode(data.getData().getResult().getPackageCode());
                            // The scanned container code reaches the confirm page through
                            // setWaybillNo.
                            pageFragment.setWaybillNo(data.getData().getResult().getContainerCode());
                            pageFragment.setWaybillCount(data.getData().getResult().getWaybillCount());
                            // The response's flow is what the confirm page receives as its work
                            // group.
                            pageFragment.setWorkGroup(data.getData().getResult().getFlow());
                            // Opened for result under REQUEST_CODE_CONFIRM so onFragmentResult can
                            // close this page when the confirm page returns.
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
        // Any return from the confirm page closes this page, whatever resultCode it carries; other
        // request codes go to the base handling.
        if (requestCode == REQUEST_CODE_CONFIRM) {
            //确认页返回后关闭当前页面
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
        // Same request type as the pick page, told apart only by the page code passed to the
        // constructor.
        GetInfoByContainerCodeRequest req = new GetInfoByContainerCodeRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_HANDOVER.getCode());
        req.setContainerCode(code);
        return req;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
