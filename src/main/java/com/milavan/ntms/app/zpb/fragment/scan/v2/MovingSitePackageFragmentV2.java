/*
 * Packs waybills into a container in two phases held by mIsFirstScanContainer and mPackageCode.
 * The first scan is sent as a DoPackageRequest with a null package code. When a response with data
 * arrives, updateContent stores the returned package code, flips the flag and relabels the title
 * for waybill scanning. Every later request then carries that package code with the newly scanned
 * waybill number. getInputHintText follows the same flag, each response refreshes the site area,
 * work group and waybill count labels, and the held request is cancelled before each new scan and
 * when the view is destroyed.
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
import com.milavan.ntms.app.zpb.mtop.request.DoPackageRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageResponse;

import rx.Subscription;

/**
 * 集包
 */
public class MovingSitePackageFragmentV2 extends XScanFragmentV2 {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("运单集包");
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so the first prompt shown is the container prompt, matching
        // the initial phase.
        initView();
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still in flight so its callbacks cannot reach destroyed views.
        unsubscribe(mSubscription);
    }


    /**
     * Hides the keyboard, sets result 9001 with an empty array and closes the page, whatever phase
     * it is in.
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
     * Starts at 0 and is never reset in this class.
     */
    int nowCount = 0;

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * 第一次扫码是扫描容器
     */
    private boolean mIsFirstScanContainer = true;
    /**
     * Null until the first successful response; getDoPackageRequest sends it with every request,
     * so the container scan goes out with null.
     */
    private String mPackageCode = null;

    private Subscription mSubscription;

    /**
     * Returns true only when a subscription was created for the scanned code.
     */
    @Override
    protected boolean requestData(String code) {
        // Drops the previous request so only the newest scan's response updates the phase and
        // labels.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoPackageRequest(code)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<DoPackageResponse>() {

                    @Override
                    protected void onResult(DoPackageResponse data, Object userData) {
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
                                    // views can show any data the server attached.
                                    DoPackageResponse data = AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                    // FAIL_BIZ_WARN_ codes become warnings, with the repeat flag
                                    // set only for FAIL_BIZ_WARN_REPEAT_SCAN; blank or other codes
                                    // go to showError.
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
                    protected void updateContent(DoPackageResponse data, Object userData) {
                        // A failed first scan never reaches this switch, so the flag stays true
                        // and the next scan is again sent as the container.
                        if (data != null && data.getData() != null) {
                            DoPackageResponse.DataBean item = data.getData();
                            // Runs once: scanning container C1 returns package code P9, after
                            // which scanning W1 sends waybill W1 with package P9. Nothing in this
                            // class sets the flag back to true.
                            if (mIsFirstScanContainer) {
                                mTopHolder.tvTitleLeft.setText("扫描运单");
                                mIsFirstScanContainer = false;
                                mPackageCode = item.getPackageCode();
                            }
                            // A null site area code shows "- -" and a null work group shows "-";
                            // the waybill count is written as text on every response.
                            mTopHolder.tvScanLeftTop.setText(item.getSiteAreaCode() == null ? "- -" : item.getSiteAreaCode());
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
    protected void clearInputStatus() {

    }

    @Override
    public String getInputHintText() {
        // The hint matches the phase: container code before the first successful response, waybill
        // number after it.
        if (mIsFirstScanContainer) {
            return "请输入容器号";
        } else {
            return "请输入运单号";
        }
    }


    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }


    private DoPackageRequest getDoPackageRequest(String code) {
        // The scanned code always goes in as the waybill number, even for the container; only
        // mPackageCode differs between the two phases.
        DoPackageRequest req = new DoPackageRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_SCAN.getCode());
        req.setWaybillNo(code);
        req.setPackageCode(mPackageCode);
        return req;
    }
}
