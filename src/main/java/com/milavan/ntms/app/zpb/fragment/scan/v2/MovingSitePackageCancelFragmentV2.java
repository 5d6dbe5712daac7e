/*
 * Cancels packaging for scanned waybills one at a time and shows the server's view of each in the
 * header. Each scan builds a DoPackageCancelRequest with the aggregate-scan page code and the code
 * as waybill number. Its Subscription is held in mSubscription, which is cancelled before the next
 * request and when the view is destroyed. On a response with data, updateContent fills three label
 * pairs with site area code, work group and waybill count, and showSuccess adds to nowCount and
 * tints the header green. This class opens no confirm page, and the right-hand button is the only
 * place here that pops it.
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
import com.milavan.ntms.app.zpb.mtop.request.DoPackageCancelRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageCancelResponse;

import rx.Subscription;

/**
 * 集包取消
 */
public class MovingSitePackageCancelFragmentV2 extends XScanFragmentV2 {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("集包取消");
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so the header starts blank apart from the waybill prompt in
        // the centre.
        initView();
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any cancel request still in flight so its callbacks cannot reach destroyed
        // views.
        unsubscribe(mSubscription);
    }


    /**
     * Hides the keyboard, sets result 9001 with an empty array and closes the page.
     */
    @Override
    protected void onRightClick() {
        closeSoftInput();
        setResult(9001, new String[0]);
        popBackStack();
    }

    /**
     * Each success adds one to nowCount and paints rl_zfb with mGreen.
     */
    @Override
    protected void showSuccess(int title, String msg) {
        nowCount++;
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    /**
     * Starts at 0 and nothing in this class resets it, so it counts successes for the life of this
     * instance.
     */
    int nowCount = 0;
    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * The current cancel request, replaced on every scan.
     */
    private Subscription mSubscription;

    /**
     * Returns true only when a subscription was created for the scanned waybill.
     */
    @Override
    protected boolean requestData(String code) {
        // Drops the previous request so an older response cannot overwrite the labels after a
        // newer scan.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoPackageCancelRequest(code)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<DoPackageCancelResponse>() {

                    @Override
                    protected void onResult(DoPackageCancelResponse data, Object userData) {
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
                                    // If onRequestError handles the response itself, the
                                    // return-code checks below are skipped.
                                    if (onRequestError(exception.getMtopResponse())) {
                                        return;
                                    }

                                    String retCode = exception.getRetCode();
                                    // The error body is converted anyway so warning and error
                                    // views can use any data the server sent.
                                    DoPackageCancelResponse data = AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                    // Codes with prefix FAIL_BIZ_WARN_ become warnings, with the
                                    // repeat flag true only for FAIL_BIZ_WARN_REPEAT_SCAN; a blank
                                    // code or any other code goes to showError.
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
                    protected void updateContent(DoPackageCancelResponse data, Object userData) {
                        if (data != null && data.getData() != null) {
                            DoPackageCancelResponse.DataBean item = data.getData();
                            // A null site area code shows "- -" and a null work group shows "-";
                            // the waybill count goes through String.valueOf, so 12 shows as 12.
                            mTopHolder.tvScanLeftTop.setText(item.getSiteAreaCode() == null ? "- -" : item.getSiteAreaCode());
                            // The left label text comes from the string resource zpb_pqbh.
                            mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
                            mTopHolder.tvScanCenterTop.setText(item.getWorkGroup() == null ? "-" : item.getWorkGroup());
                            mTopHolder.tvScanCenterBottom.setText("小组编号");
                            mTopHolder.tvScanRightTop.setText(String.valueOf(item.getWaybillCount()));
                            mTopHolder.tvScanRightBottom.setText("运单数");
                        }
                    }
                }.setTag(code));

        return mSubscription != null;
    }

    private void initView() {
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("请扫描运单号");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
    }


    @Override
    protected void clearData() {
    }



    @Override
    protected void clearInputStatus() {

    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }


    private DoPackageCancelRequest getDoPackageCancelRequest(String code) {
        // Uses the same aggregate-scan page code as the packaging page but sends no package code,
        // only the waybill number.
        DoPackageCancelRequest req = new DoPackageCancelRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_SCAN.getCode());
        req.setWaybillNo(code);
        return req;
    }
}
