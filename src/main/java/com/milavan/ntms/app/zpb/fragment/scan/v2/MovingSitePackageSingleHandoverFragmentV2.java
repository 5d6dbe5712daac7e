/*
 * Runs a two-phase handover scan screen. The first scanned value is looked up as a container code,
 * and each later value is sent as a waybill to be handed over into that container's package. The
 * flag mIsFirstScanContainer picks the request in requestData and the input hint, and it turns
 * false only inside the container lookup's updateContent once a result arrives; mPackageCode is
 * stored at that point for later handover requests. Both phases fill the same three header slots
 * and classify return codes the same way, and one request is held in mSubscription at a time.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.DoPackageSingleHandoverRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetInfoByContainerCodeRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageSingleHandoverResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetInfoByContainerCodeResponse;

import rx.Subscription;

/**
 * 运单交接
 */
public class MovingSitePackageSingleHandoverFragmentV2 extends XScanFragmentV2 {
    /**
     * Count of showSuccess calls; it starts at zero and is only ever incremented.
     */
    int nowCount = 0;

    /**
     * True until a container lookup returns a result; nothing in this class sets it back to true,
     * so the container stays fixed for the fragment's life.
     */
    private boolean mIsFirstScanContainer = true;
    /**
     * Holds the in-flight request so it can be dropped before the next scan and when the view is
     * destroyed.
     */
    private Subscription mSubscription;
    /**
     * Package code from the container lookup; stays null until that lookup succeeds, then goes
     * with every handover request.
     */
    private String mPackageCode = null;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setTitle("运单交接");
        super.initView(rootView, savedInstanceState);
        initView();
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request so its callbacks don't write to the header of a destroyed
        // view.
        unsubscribe(mSubscription);
    }

    @Override
    public String getInputHintText() {
        // The hint follows the phase: it asks for a container until a lookup succeeds, then for a
        // waybill.
        return mIsFirstScanContainer ? "请输入容器号" : "请输入运单号";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected void onRightClick() {
        // Closes the keyboard, then reports result code 9001 with an empty payload before leaving
        // the screen.
        closeSoftInput();
        setResult(9001, new String[0]);
        popBackStack();
    }

    @Override
    protected boolean requestData(String waybillNo) {
        boolean result = true;
        // Drops the previous request so a late reply can't update the header after a newer scan.
        unsubscribeBeforeRequest(mSubscription);
        if (mIsFirstScanContainer) {
            mSubscription = MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe(getGetInfoByContainerCodeRequest(waybillNo)),
                    mMtopTransformer,
                    new SupercanFragment.ScanSubscriber<GetInfoByContainerCodeResponse>() {
                        @Override
                        protected void onResult(GetInfoByContainerCodeResponse response, Object extra) {
                            // A missing data body ends handling silently, with no success mode and
                            // no back result.
                            if (response == null || response.getData() == null) {
                                return;
                            }
                            setSuccessMode(com.milavan.ntms.app.zpb.R.string.common_scan_success);
                            setBackResult();
                        }

                        @Override
                        protected void updateContent(GetInfoByContainerCodeResponse response, Object extra) {
                            if (response != null && response.getData() != null && response.getData().getResult() != null) {
                                // Re-checks the flag so only the first container result switches
                                // phase and sets mPackageCode; a later reply can't replace it.
                                if (mIsFirstScanContainer) {
                                    mIsFirstScanContainer = false;
                                    mPackageCode = response.getData().getResult().getPackageCode();

                                    // A null area code shows as "- -" and a null flow as "-"; the
                                    // right slot shows the count as text, e.g. 12 becomes "12".
                                    mTopHolder.tvScanLeftTop.setText(null == response.getData().getResult().getSiteAreaCode() ? "- -" : response.getData().getResult().getSiteAreaCode());
                                    mTopHolder.tvScanLeftBottom.setText(getString(com.milavan.ntms.app.zpb.R.string.zpb_pqbh));

                                    mTopHolder.tvScanCenterTop.setText(null == response.getData().getResult().getFlow() ? "-" : response.getData().getResult().getFlow());
                                    mTopHolder.tvScanCenterBottom.setText("小组编号");

                                    mTopHolder.tvScanRightTop.setText(String.valueOf(response.getData().getResult().getWaybillCount()));
                                    mTopHolder.tvScanRightBottom.setText("运单数");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error, Object extra) {
                            // Skipped once the fragment is detached, so no dialog or toast is
                            // raised without a host.
                            if (isDetached()) {
                                return;
                            }

                            // Any failure while showing the error is printed and swallowed rather
                            // than thrown back into the subscriber.
                            try {
                                if (null != error) {
                                    if (error instanceof MtopMgr.MtopException) {
                                        try {
                                            MtopMgr.MtopException ex = (MtopMgr.MtopException) error;

                                            // onRequestError handles the response first; only when
                                            // it returns false is the return code sorted.
                                            // FAIL_BIZ_WARN_REPEAT_SCAN_X goes to onWarn with the
                                            // repeat flag true, FAIL_BIZ_WARN_OTHER with it false,
                                            // and a blank or any other code goes to showError.
                                            if (!onRequestError(ex.getMtopResponse())) {
                                                String code = ex.getRetCode();
                                                GetInfoByContainerCodeResponse errResponse = AppMtopManager.ConvertResponseToOutputResult(ex.getMtopResponse(), mClazz);
                                                //判断是否是需要弹出警告框等形式提醒用户
                                                if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                                    onWarn(errResponse, ex.getErrorMsg(), this.mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                                } else {
                                                    showError(errResponse, ex.getErrorMsg());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Errors that are not Mtop exceptions only show their
                                        // message as a toast.
                                        showInfoToast(error.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.setTag(waybillNo)
            );
        } else {
            // Handover phase: sends the scanned waybill with the package code stored from the
            // container lookup.
            mSubscription = MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe(getDoPackageSingleHandoverRequest(waybillNo)),
                    mMtopTransformer,
                    new SupercanFragment.ScanSubscriber<DoPackageSingleHandoverResponse>() {
                        @Override
                        protected void onResult(DoPackageSingleHandoverResponse response, Object extra) {
                            if (response == null || response.getData() == null) {
                                return;
                            }
                            setSuccessMode(com.milavan.ntms.app.zpb.R.string.common_scan_success);
                            setBackResult();
                        }

                        @Override
                        protected void updateContent(DoPackageSingleHandoverResponse response, Object extra) {
                            // The header is refreshed on every handover reply, with the work group
                            // in the centre slot instead of the flow shown after the container
                            // lookup.
                            if (response != null && response.getData() != null) {
                                DoPackageSingleHandoverResponse.DataBean data = response.getData();

                                mTopHolder.tvScanLeftTop.setText(null == data.getSiteAreaCode() ? "- -" : data.getSiteAreaCode());
                                mTopHolder.tvScanLeftBottom.setText(getString(com.milavan.ntms.app.zpb.R.string.zpb_pqbh));

                                mTopHolder.tvScanCenterTop.setText(null == data.getWorkGroup() ? "-" : data.getWorkGroup());
                                mTopHolder.tvScanCenterBottom.setText("小组编号");

                                mTopHolder.tvScanRightTop.setText(String.valueOf(data.getWaybillCount()));
                                mTopHolder.tvScanRightBottom.setText("运单数");
                            }
                        }

                        @Override
                        public void onError(Throwable error, Object extra) {
                            // Returns early when the fragment is not resumed, a stricter check
                            // than the detached test in the container phase, and error display
                            // here has no try/catch around it.
                            if (!isResumed()) {
                                return;
                            }
                            if (null != error) {
                                if (error instanceof MtopMgr.MtopException) {
                                    MtopMgr.MtopException ex = (MtopMgr.MtopException) error;

                                    if (!onRequestError(ex.getMtopResponse())) {
                                        String code = ex.getRetCode();

                                        DoPackageSingleHandoverResponse errResponse = AppMtopManager.ConvertResponseToOutputResult(ex.getMtopResponse(), mClazz);
                                        //判断是否是需要弹出警告框等形式提醒用户
                                        if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                            onWarn(errResponse, ex.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        } else {
                                            showError(errResponse, ex.getErrorMsg());
                                        }
                                    }
                                } else {
                                    showInfoToast(error.getMessage());
                                }
                            }
                        }
                    }.setTag(waybillNo)
            );
        }
        // False only when requestMtop gave back null.
        return mSubscription != null;
    }

    /**
     * Puts the container prompt in the centre slot and blanks the other header texts.
     */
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
    protected void showSuccess(int resultCode, String result) {
        // Each success bumps the counter and paints the header background green.
        nowCount++;
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        // Empty array, so no response code is listed here for adding to the scan count.
        return new String[0];
    }

    /**
     * Does nothing, so clearing leaves the phase flag, mPackageCode and the header as they are.
     */
    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }


    private DoPackageSingleHandoverRequest getDoPackageSingleHandoverRequest(String waybillNo) {
        // Both request types are built with the moving aggregate handover page code.
        DoPackageSingleHandoverRequest request = new DoPackageSingleHandoverRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_HANDOVER.getCode());
        request.setWaybillNo(waybillNo);
        request.setPackageCode(mPackageCode);
        return request;
    }

    private GetInfoByContainerCodeRequest getGetInfoByContainerCodeRequest(String waybillNo) {
        GetInfoByContainerCodeRequest request = new GetInfoByContainerCodeRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_HANDOVER.getCode());
        // The scanned value is passed as the container code.
        request.setContainerCode(waybillNo);
        return request;
    }
}
