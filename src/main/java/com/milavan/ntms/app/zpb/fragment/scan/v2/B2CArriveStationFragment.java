/*
 * Scan page for arrival at a station. Each scanned string goes to requestData, which builds an
 * arrival request with session and user ids and sends it through MtopMgr. A ScanSubscriber tagged
 * with the scan string handles the reply. onResult runs the success path, and updateContent shows
 * the waybill. onError sorts failures by return code into warning branches, each with its own
 * sound and action-log flag, or into a plain error display. Local counters are seeded in getData
 * from the base progress and count, and showSuccess advances them.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.request.B2CArriveStationRequest;
import com.milavan.ntms.app.zpb.mtop.response.B2CArriveStationResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.node.NodePage;

import rx.Subscription;

@UTPages(
        name = "Page_TMS_B2C_ARRIVE"
)
public class B2CArriveStationFragment extends XScanFragmentV2 implements NodePage.IPageName {

    /**
     * Holds the latest arrival request. requestData passes it to unsubscribeBeforeRequest before
     * overwriting it, so the earlier reference is not simply dropped.
     */
    private Subscription mSubscription;
    /**
     * Returned through getScanNumAddResponseCode and fixed in the constructor as SUCCESS and
     * FAIL_BIZ_WARN_SITE_ERROR.
     */
    private final String[] mScanNumAddResponseCode;
    /**
     * Copied from the base progress value in getData, then raised by one in each showSuccess call.
     */
    private int siteRealReceivedNum = 0;
    /**
     * Copied from the base count in getData, with a null count read as 0.
     */
    private int siteReceivedNum = 0;
    /**
     * Counts showSuccess calls on this instance, starting from 0.
     */
    int nowCount = 0;

    public B2CArriveStationFragment() {
        mScanNumAddResponseCode = new String[]{"SUCCESS", "FAIL_BIZ_WARN_SITE_ERROR"};
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle("揽收入站");
        // Only the two centre views stay visible: the large count on top and the prompt or last
        // waybill below it.
        mTopHolder.tvScanLeftBottom.setVisibility(View.GONE);
        mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
        mTopHolder.tvScanRightBottom.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        // The count is drawn from the base mScanCount at px80 size, the same size showSuccess
        // reapplies.
        mTopHolder.tvScanCenterTop.setText(String.valueOf(mScanCount));
        mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));

        // Both clear calls are empty in this class. getData then snapshots the base progress and
        // count into the site counters.
        clearData();
        clearInputStatus();
        getData();
        initArriver();
    }

    public void getData() {
        siteRealReceivedNum = progress;
        // count is compared with null, so it is a boxed value, and a missing count becomes 0
        // instead of failing on unboxing.
        siteReceivedNum = count == null ? 0 : count;
    }

    protected void initArriver() {
        // Called last in initView, after the right-bottom view was set GONE, so this text shows
        // only if that view is made visible again.
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }

    /**
     * Builds the request for one waybill from three sources: the PAGE_ARRIVER permission code, the
     * account service session, and up to two user ids.
     */
    private B2CArriveStationRequest getDoArrivedRequest(String waybillNo) {
        Log.i("DJDJDJ", "waybillNum: " + waybillNo);
        B2CArriveStationRequest request = new B2CArriveStationRequest(getPermission().getCode());
        request.setWaybillNo(waybillNo);
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        request.setPersonalSession(accountService.getSession());
        // Each user id goes through Long.parseLong, so an id that is not a decimal long throws
        // NumberFormatException. A null user just leaves that id unset.
        User user = accountService.getUserWithType("type_session_default");
        if (user != null) {
            request.setCpExecuteUserId(Long.parseLong(user.getUserId()));
        }
        User user2 = accountService.getUserWithType("type_session_person");
        if (user2 != null) {
            request.setPersonalUserId(Long.parseLong(user2.getUserId()));
        }
        return request;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ARRIVER;
    }

    @Override
    protected boolean requestData(String scanStr) {
        unsubscribeBeforeRequest(mSubscription);
        // setTag attaches the scanned text to the subscriber. The callbacks below cast their obj
        // argument to String and use it as the waybill number.
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(
                getDoArrivedRequest(scanStr)),
                mMtopTransformer,
                new ScanSubscriber<B2CArriveStationResponse>() {
                    @Override
                    protected void onResult(B2CArriveStationResponse result, Object obj) {
                        // A response without data is ignored: no count update, no success mode, no
                        // stored arrival total and no tracking event.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        // Success order: count the SUCCESS code, show success, add one to the
                        // stored arrival total, set the back result, then report a tracking event
                        // only when ResConfig allows it and a waybill tag exists.
                        updateScanNum("SUCCESS");
                        B2CArriveStationFragment.this.setSuccessMode(R.string.common_scan_success);
                        SPActionUtils.instance().addArrivedNum(1);
                        B2CArriveStationFragment.this.setBackResult();
                        if (ResConfig.isUpdateEvent() && obj != null) {
                            TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("100", (String) obj);
                            Locus.reportEventParams(B2CArriveStationFragment.this.getContext(), trackParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e, Object obj) {
                        // Errors arriving after the fragment has left the resumed state are
                        // dropped, so no view, sound or log update runs on a page that is not
                        // showing.
                        if (!B2CArriveStationFragment.this.isResumed()) {
                            return;
                        }

                        if (e != null) {
                            if (e instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                                // onRequestError sees the raw response first. When it returns
                                // true, the error counts as handled and nothing below runs.
                                if (B2CArriveStationFragment.this.onRequestError(exception.getMtopResponse())) {
                                    return;
                                }
                                String errorCode = exception.getRetCode();
                                // The return code reaches updateScanNum before any branching, so
                                // every warning and plain error code is offered to the counter.
                                updateScanNum(errorCode);
                                // The error payload is converted back into the page's response
                                // type (mClazz) so the warning and error views can show its data.
                                B2CArriveStationResponse result = AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                // Only codes prefixed FAIL_BIZ_WARN_ become warnings with an
                                // action log. Any other code, including a blank one, goes to
                                // showError.
                                if (!StringUtils.isBlank(errorCode) && errorCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature mbFeature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                                    // The first three warnings match whole codes, ignoring case.
                                    // Each pairs onWarnText with its own sound and log flag.
                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(errorCode)) {
                                        onWarnText(result, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        B2CArriveStationFragment.this.playIntercept();
                                        mbFeature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(errorCode)) {
                                        onWarnText(result, exception.getErrorMsg(), mObject, false);
                                        B2CArriveStationFragment.this.playAppointment();
                                        mbFeature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(errorCode)) {
                                        onWarnText(result, exception.getErrorMsg(), mObject, false);
                                        B2CArriveStationFragment.this.playDwd();
                                        mbFeature.putExtend("warn_dwd", true);
                                    } else if (errorCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        B2CArriveStationFragment.this.scanColor = B2CArriveStationFragment.this.mOrangle;
                                        onUnArriedPickup(result, mObject);
                                        onResult(result, mObject);
                                        mbFeature.putExtend("un_pick", true);
                                    } else {
                                        // Every other warning goes to onWarn. The repeat flag is
                                        // taken from the code prefix: FAIL_BIZ_WARN_REPEAT_SCAN...
                                        // gives true, FAIL_BIZ_WARN_SITE_ERROR gives false. The
                                        // same flag is logged under repeat.
                                        onWarn(result, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        mbFeature.putExtend("repeat", errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    // One action log is reported per warning, keyed by the tagged
                                    // waybill, whichever branch ran.
                                    MBManager.reportActionInfo(mbFeature, (String) obj);
                                } else {
                                    showError(result, exception.getErrorMsg());
                                }
                            } else {
                                // Failures that are not MtopExceptions only toast their message;
                                // the count and colour are untouched.
                                B2CArriveStationFragment.this.showInfoToast(e.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void updateContent(B2CArriveStationResponse result, Object obj) {
                        if (result == null || result.getData() == null) {
                            return;
                        }

                        // After a reply with data, the centre-bottom line shows the scanned
                        // waybill in place of the prompt.
                        B2CArriveStationFragment.this.setWayBillNum((String) obj);

                    }
                }.setTag(scanStr));
        // True means a request was started; its outcome arrives later through the subscriber.
        return mSubscription != null;
    }

    private void setWayBillNum(String waybillNum) {
        mTopHolder.tvScanCenterBottom.setText(waybillNum);
    }


    @Override
    protected void showSuccess(int mScanCount, String text) {
        // The parameter mScanCount shadows the base field, so the centre text shows the value
        // passed in. The panel is then set green.
        siteRealReceivedNum++;
        nowCount++;
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(mScanCount));
        mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }
}
