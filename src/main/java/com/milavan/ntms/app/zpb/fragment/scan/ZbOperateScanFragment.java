/*
 * Drives the crowd-sourcing operation scan screen: each scanned waybill is sent with the operate,
 * platform and reason codes fixed when the fragment was created. newInstance puts the three codes
 * into the arguments, and onCreate reads them back and posts a CloseZbSelectPageEvent. requestData
 * builds a ZbOperateRequest from the scan and those codes. The subscriber then splits the outcome
 * into success (with an optional spoken site area code), warning or failure, using the return-code
 * prefix. The same codes are attached to the tracker page parameters.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.fragment.zboperate.ZbBaseSelectFragment;
import com.milavan.ntms.app.zpb.mtop.request.ZbOperateRequest;
import com.milavan.ntms.app.zpb.mtop.response.ZbOperateResponse;
import com.milavan.wireless.sdk.tracker.ParamsHelper;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.Subscription;

/**
 * Description : 众包行为扫描
 */

public class ZbOperateScanFragment extends XScanFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String KEY_OPERATE_CODE = "key_operate_code";
    private static final String KEY_PLATFORM_CODE = "key_platform_code";
    private static final String KEY_REASON_CODE = "key_reason_code";

    private Subscription mRequestSubscription;
    private String mOperateCode;
    private String mPlatformCode;
    private String mReasonCode;

    /**
     * The codes go through the arguments Bundle rather than fields, so Android restores them when
     * it recreates the fragment.
     */
    public static final ZbOperateScanFragment newInstance(String operateCode, String platformCode, String reasonCode) {
        ZbOperateScanFragment scanFragment = new ZbOperateScanFragment();
        Bundle args = new Bundle();
        args.putString(KEY_OPERATE_CODE, operateCode);
        args.putString(KEY_PLATFORM_CODE, platformCode);
        args.putString(KEY_REASON_CODE, reasonCode);
        scanFragment.setArguments(args);
        return scanFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // Without arguments the codes stay null and are sent and tracked as null.
            mOperateCode = args.getString(KEY_OPERATE_CODE);
            mPlatformCode = args.getString(KEY_PLATFORM_CODE);
            mReasonCode = args.getString(KEY_REASON_CODE);
        }
        // Posted after the codes are read, so listeners of this event, such as the selection
        // pages, can close once the scan screen exists.
        EventBus.getDefault().post(new ZbBaseSelectFragment.CloseZbSelectPageEvent() );
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setTitle("众包作业");
        super.initView(rootView, savedInstanceState);
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mRequestSubscription);
    }

    @Override
    protected void clearData() {

        // Clears the waybill text and resets the right caption to the scanned-count label.
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }

    @Override
    protected boolean requestData(String scanCode) {
        // The previous subscription is passed to the base class before mRequestSubscription is
        // overwritten.
        unsubscribeBeforeRequest(mRequestSubscription);

        mRequestSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getRequest(scanCode)),
                mMtopTransformer,
                new SupercanFragment.ScanSubscriber<ZbOperateResponse>() {
                    @Override
                    protected void onResult(ZbOperateResponse data, Object tag) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        updateScanNum("SUCCESS");
                        String siteAreaCode = data.getData().getSiteAreaCode();
                        // A non-null site area code is announced through playsiteAreaCode;
                        // otherwise only the generic success is played.
                        if (siteAreaCode != null) {
                            // 库区码，放音, 恢复初始
                            playsiteAreaCode(siteAreaCode, R.string.common_scan_success);
                        } else {
                            // 成功，放音, 恢复初始
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }

                    @Override
                    protected void updateContent(ZbOperateResponse data, Object tag) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        // The tag is the scan code from setTag(scanCode); the instanceof check
                        // gives null text for any other tag.
                        mTopHolder.tvScanCenterBottom.setText(tag instanceof String ? (String) tag : null);
                    }

                    @Override
                    public void onError(Throwable e, Object tag) {
                        // Errors are dropped while the fragment is not resumed or when there is no
                        // exception.
                        if (!isResumed() || e == null) {
                            return;
                        }
                        if (e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException ex = (MtopMgr.MtopException) e;
                            // Codes go on to the counting and warn/fail handling only when
                            // onRequestError reports the response as not handled.
                            if (!onRequestError(ex.getMtopResponse())) {
                                String code = ex.getRetCode();

                                // 增加 短时间单号重复扫描 判断
                                updateScanNum(code);

                                // 处理失败情况, 区分警告和失败
                                ZbOperateResponse data = AppMtopManager.ConvertResponseToOutputResult(ex.getMtopResponse(), mClazz);
                                // Example: "FAIL_BIZ_WARN_REPEAT_SCAN" goes to onWarn with the
                                // repeat flag true, and another "FAIL_BIZ_WARN_" code goes there
                                // with it false. A blank code or any other prefix goes to
                                // showError.
                                if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                    onWarn(data, ex.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                } else {
                                    showError(data, ex.getErrorMsg());
                                }
                            }
                        } else {
                            // Failures that are not Mtop errors only show their message in a
                            // toast.
                            showInfoToast(e.getMessage());
                        }
                    }

                }.setTag(scanCode));

        return mRequestSubscription != null;
    }


    @Override
    protected void showSuccess(int number, String data) {
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanLeftTop.setText(data == null ? "- -" : data);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(number));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    protected void clearInputStatus() {
    }

    /**
     * Response codes counted as successful scans, returned by getScanNumAddResponseCode.
     */
    private static final String[] SCAN_NUM_ADD_RESPONSE_CODE = {"SUCCESS"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return SCAN_NUM_ADD_RESPONSE_CODE;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_crowd_package_scan";
    }

    private ZbOperateRequest getRequest(String scanCode) {
        // The request is built with the permission code of PAGE_ZP_OPERATE and carries the waybill
        // plus the three stored codes.
        ZbOperateRequest request = new ZbOperateRequest(ZPBRouterManager.PAGE_ZP_OPERATE.getCode());
        request.setWaybillNo(scanCode);
        request.setOperateType(mOperateCode);
        request.setZbPlatformCode(mPlatformCode);
        request.setCancelCode(mReasonCode);
        return request;
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        ParamsHelper params = new ParamsHelper();
        params.addParam("operate_code", mOperateCode);
        params.addParam("platform_code", mPlatformCode);
        params.addParam("reason_code", mReasonCode);
        return params.getParams();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
