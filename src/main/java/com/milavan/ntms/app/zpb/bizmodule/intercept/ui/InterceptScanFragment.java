/*
 * Provides a scan screen that sends each scanned waybill number to the interception API. An
 * expected number, from the WAYBILL_NO argument or setWayBillNum, makes any other number be
 * refused. On success it shows "拦截成功" with the number, sets result 9001 and posts
 * EventWaybillUpdate. On error it sets result 9002, posts the same event, then routes the error to
 * a warning, an error display or a toast. The pending subscription is cancelled before each new
 * request and when the view is destroyed.
 */
package com.milavan.ntms.app.zpb.bizmodule.intercept.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.bizmodule.intercept.model.InterceptOperateRequest;
import com.milavan.ntms.app.zpb.bizmodule.intercept.model.InterceptOperateResponse;
import com.milavan.ntms.app.zpb.fragment.dispatch.data.EventWaybillUpdate;
import com.milavan.ntms.app.zpb.utils.GPSUtils;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;

import rx.Subscription;

/**
 * 运单拦截
 */

public class InterceptScanFragment extends XScanFragmentV2 {

    /**
     * Argument key for the expected waybill number read in onCreate.
     */
    public static final String WAYBILL_NO = "waybill_no";
    private Subscription mSubscription;
    /**
     * When empty or null, any scanned number is accepted.
     */
    private String wayBillNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate for use as the header background in showSuccess.
        mGreen = getResources().getColor(com.milavan.middleware.common.R.color.C10);
        Bundle arguments = getArguments();
        if (arguments != null){
            wayBillNum = arguments.getString(WAYBILL_NO);
        }
    }

    public void setWayBillNum(String waybill_num){
        wayBillNum = waybill_num;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("运单拦截");
        super.initView(view, savedInstanceState);
        // Runs after the base initView, so these header texts replace whatever the base set.
        initView();

        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void onRightClick() {
        closeSoftInput();
        popBackStack();
    }

    @Override
    protected boolean requestData(final String content) {
        // Example: with wayBillNum "A" and a scan of "B", a toast is shown, false is returned and
        // no request is sent.
        if (!TextUtils.isEmpty(wayBillNum) && !wayBillNum.equals(content)){
            CNToast.showObvious(Config.sContext, com.milavan.ntms.app.zpb.R.drawable.icon_send_infomation, "面单号不一致");
            return false;
        }
        // Cancels any earlier request so only the latest scan's response updates the screen.
        unsubscribeBeforeRequest(mSubscription);

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getInterceptOperateRequest(content)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<InterceptOperateResponse>() {

                    @Override
                    protected void updateContent(InterceptOperateResponse response, Object obj) {
                        // The header changes only when the response carries data; otherwise the
                        // screen is left as it was.
                        if (response != null && response.getData() != null) {
                            mTopHolder.tvScanCenterTop.setText("拦截成功");
                            mTopHolder.tvScanCenterBottom.setText(content);
                        }
                    }

                    @Override
                    protected void onResult(InterceptOperateResponse response, Object obj) {
                        // Success mode, result 9001 and the update event all require non-null
                        // data.
                        if (response != null && response.getData() != null) {
                            setSuccessMode(com.milavan.ntms.app.zpb.R.string.common_scan_success);
                            setResult(9001, content);
                            EventHelper.getInstance().post(new EventWaybillUpdate());
                        }
                    }

            @Override
            public void onError(Throwable e, Object obj) {
                // Stops handling once the fragment is detached, since the UI calls below need it
                // attached.
                if (isDetached()) {
                    return;
                }
                try {
                    // The result and event are posted for every error before it is classified,
                    // even when onRequestError then handles it.
                    setResult(9002, content);
                    EventHelper.getInstance().post(new EventWaybillUpdate());
                    if (e != null) {
                        if (e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                            if (onRequestError(mtopException.getMtopResponse())) {
                                return;
                            }
                            String retCode = mtopException.getRetCode();
                            InterceptOperateResponse response = AppMtopManager.ConvertResponseToOutputResult(mtopException.getMtopResponse(), mClazz);
                            // Example: retCode "FAIL_BIZ_WARN_REPEAT_SCAN…" goes to onWarn with
                            // the repeat flag true; another "FAIL_BIZ_WARN_" code goes there with
                            // false; any other code, or a blank one, goes to showError.
                            if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                onWarn(response, mtopException.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                            } else {
                                showError(response, mtopException.getErrorMsg());
                            }
                        } else {
                            showInfoToast(e.getMessage());
                        }
                    }
                } catch (Exception err) {
                    // Exceptions thrown while showing the error are only printed, so the scan
                    // screen keeps running.
                    err.printStackTrace();
                }

            }
        }.setTag(content)
        );

        // Reports whether a request was started, that is whether a subscription was returned.
        return mSubscription != null;

    }

    /***************************************************** 初始化控件 ****************************************************/
    private void initView(){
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
    protected void showSuccess(int result , String content) {
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    public String getInputHintText() {
        return "请输入运单号";
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        // No response codes are listed here.
        return new String[0];
    }

    private InterceptOperateRequest getInterceptOperateRequest(final String waybillNo) {
        // Passes the receive page's permission code as the request's county code.
        InterceptOperateRequest request = new InterceptOperateRequest(PermissionManager.PermissionDef.PAGE_RECEIVE.getCode());
        request.setWaybillNo(waybillNo);
        // The location is the last one the location manager knows, turned into a GIS string by
        // GPSUtils.
        request.setGis(GPSUtils.getGis(LocationManager.getInstance().getLastLocation()));
        return request;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
