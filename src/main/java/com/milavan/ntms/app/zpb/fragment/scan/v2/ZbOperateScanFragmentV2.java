/*
 * A scan screen that sends each scanned waybill as an operation request built from three codes
 * (operate, platform, reason) supplied in the fragment arguments. newInstance packs the codes into
 * the arguments; onCreate reads them back and posts an event that closes the selection screen.
 * Each scan replaces the previous request. A successful scan raises the count and plays the
 * response's site area code when one is present. On failure, server errors are sorted into
 * warnings, repeat-scan warnings and plain errors. The same three codes are also passed to the
 * tracker as page parameters.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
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

public class ZbOperateScanFragmentV2 extends XScanFragmentV2 {
    private static final String KEY_OPERATE_CODE = "key_operate_code";
    private static final String KEY_PLATFORM_CODE = "key_platform_code";
    private static final String KEY_REASON_CODE = "key_reason_code";


    /**
     * Only SUCCESS is listed as a code that raises the scan count.
     */
    private static final String[] SCAN_NUM_ADD_RESPONSE_CODE = new String[]{"SUCCESS"};

    private String mOperateCode;

    private String mPlatformCode;

    private String mReasonCode;

    private Subscription mRequestSubscription;


    /**
     * The codes travel in the arguments Bundle, which is read back in onCreate; any of them may be
     * null.
     */
    public static final ZbOperateScanFragmentV2 newInstance(String operateCode, String platformCode, String reasonCode) {
        ZbOperateScanFragmentV2 fragment = new ZbOperateScanFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_OPERATE_CODE, operateCode);
        bundle.putString(KEY_PLATFORM_CODE, platformCode);
        bundle.putString(KEY_REASON_CODE, reasonCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, all three codes stay null.
        if (bundle != null) {
            mOperateCode = bundle.getString(KEY_OPERATE_CODE);
            mPlatformCode = bundle.getString(KEY_PLATFORM_CODE);
            mReasonCode = bundle.getString(KEY_REASON_CODE);
        }
        // Posted on every create, including recreation, so the selection screen closes as soon as
        // this one exists.
        EventBus.getDefault().post(new ZbBaseSelectFragment.CloseZbSelectPageEvent());
    }


    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        setTitle("众包作业");
        super.initView(root, savedInstanceState);
        // Starts with an empty center line and the right-bottom label set.
        clearData();
        clearInputStatus();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight scan so its callbacks do not touch the destroyed view.
        unsubscribe(mRequestSubscription);
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    protected void clearData() {
        mTopHolder.tvScanCenterBottom.setText("");
        // Empties the waybill line and resets the right-bottom label.
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }

    @Override
    protected boolean requestData(String scanSrc) {
        // Any earlier scan request is dropped first. The scanned text is the subscriber tag and
        // comes back as obj; the method returns whether the request was created.
        unsubscribeBeforeRequest(mRequestSubscription);
        mRequestSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRequest(scanSrc)), mMtopTransformer,
                new SupercanFragment.ScanSubscriber<ZbOperateResponse>() {

                    @Override
                    protected void onResult(ZbOperateResponse response, Object obj) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        updateScanNum("SUCCESS");
                        String siteAreaCode = response.getData().getSiteAreaCode();
                        // A site area code, when present, is played with the success message;
                        // otherwise only the success mode is shown.
                        if (siteAreaCode != null) {
                            playsiteAreaCode(siteAreaCode, R.string.common_scan_success);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }

                    }

                    @Override
                    protected void updateContent(ZbOperateResponse response, Object obj) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        String waybill = null;
                        // obj is the tag set below. A tag that is not a String leaves the center
                        // text null.
                        if (obj instanceof String) {
                            waybill = (String) obj;
                        }
                        mTopHolder.tvScanCenterBottom.setText(waybill);
                    }

                    @Override
                    public void onError(Throwable throwable, Object obj) {
                        // Skips all handling once the fragment is detached, since the views and
                        // context may be gone.
                        if (isDetached()) {
                            return;
                        }
                        if (throwable == null) {
                            return;
                        }
                        try {
                            if (throwable instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) throwable;
                                // onRequestError gets the first chance, and a true result means it
                                // has handled the error.
                                if (onRequestError(mtopException.getMtopResponse()))
                                    return;
                                String retCode = mtopException.getRetCode();
                                // The failure code goes through updateScanNum just as a success
                                // code does.
                                updateScanNum(retCode);
                                ZbOperateResponse responseError = AppMtopManager.ConvertResponseToOutputResult(mtopException.getMtopResponse(), mClazz);
                                // Codes starting with FAIL_BIZ_WARN_ become warnings, with the
                                // repeat flag set for FAIL_BIZ_WARN_REPEAT_SCAN. For example,
                                // FAIL_BIZ_WARN_REPEAT_SCAN_X gives a repeat warning,
                                // FAIL_BIZ_WARN_OTHER a plain warning, and FAIL_SYS or a blank
                                // code an error.
                                if (!StringUtils.isBlank(retCode)
                                        && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    onWarn(responseError, mtopException.getErrorMsg(), mObject,
                                            retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                } else {
                                    showError(responseError, mtopException.getErrorMsg());
                                }
                            } else {
                                // Errors that are not Mtop errors only show their message as a
                                // toast.
                                showInfoToast(throwable.getMessage());
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the error is printed and
                            // swallowed, so it does not escape the callback.
                            e.printStackTrace();
                        }
                    }
                }.setTag(scanSrc));
        return mRequestSubscription != null;
    }


    @Override
    protected void showSuccess(int ysCount, String info) {
        // The info text goes on the left, or "- -" when null, and the count goes on the right in a
        // large font.
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanLeftTop.setText(info == null ? "- -" : info);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(ysCount));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_crowd_package_scan";
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        // The tracker page parameters carry the same three codes as every request.
        ParamsHelper params = new ParamsHelper();
        params.addParam("operate_code", mOperateCode);
        params.addParam("platform_code", mPlatformCode);
        params.addParam("reason_code", mReasonCode);
        return params.getParams();
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return SCAN_NUM_ADD_RESPONSE_CODE;
    }

    private ZbOperateRequest getRequest(String waybillNo) {
        // The request is built with the ZPBRouterManager page's code, not a code from
        // getPermission.
        ZbOperateRequest request = new ZbOperateRequest(ZPBRouterManager.PAGE_ZP_OPERATE.getCode());
        request.setWaybillNo(waybillNo);
        request.setOperateType(mOperateCode);
        request.setZbPlatformCode(mPlatformCode);
        request.setCancelCode(mReasonCode);
        return request;
    }


}
