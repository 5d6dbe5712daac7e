/*
 * Runs the PDA scan screen for inbound arrival at a station. Each scanned waybill number becomes a
 * B2CArriveStationRequest sent through MtopMgr, and the response drives the large scan counter and
 * the status text. requestData is the entry point for each scan. Its subscriber routes a success
 * through onResult, which updates the counts, success mode, the shared arrived tally and an
 * optional track event, while onError sorts failure codes into warning, error or toast handling.
 * initView must run first, because it lays out the centered counter and seeds the site counts from
 * the base class state.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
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

@UTPages(name = "Page_TMS_B2C_ARRIVE")
public class B2CArriveStationFragmentPDA extends XScanFragment implements NodePage.IPageName {
    /**
     * Holds the request in flight; requestData passes it to unsubscribeBeforeRequest before
     * replacing it with the new scan's request.
     */
    private Subscription mSubscription;
    /**
     * Seeded from the base class progress in getData and raised by one in each showSuccess.
     */
    private int siteRealReceivedNum = 0;//分拣至站点的实际量
    /**
     * Set from the base class count in getData, where a null count becomes 0.
     */
    private int siteReceivedNum = 0;//站点该批次接收的总量
    /**
     * Counts showSuccess calls since this fragment was created; it starts at 0 and, unlike the
     * site counts, is never seeded from the base class.
     */
    int nowCount = 0;
    /**
     * Keeps only the two center labels visible: the top one shows the scan count at the px80 size
     * and the bottom one the scanned-label string. The setup calls then run in order: clearData
     * and clearInputStatus, both empty here, then getData to read the base counts, then
     * initArriver to set its label.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle("揽收入站");
        //只需要加载pda样式布局后展示
        mTopHolder.tvScanLeftBottom.setVisibility(View.GONE);
        mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
        mTopHolder.tvScanRightBottom.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(mScanCount));
        mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));
        clearData();
        clearInputStatus();
        getData();
        initArriver();
    }

    @Override
    protected void clearData() {

    }

    /**
     * 获取该站点的数量信息
     */
    public void getData(){
        // progress and count belong to the base class, and getData copies them as they stand when
        // it is called; initView calls it after super.initView.
        siteRealReceivedNum = progress;
        siteReceivedNum = count == null ? 0 : count.intValue();
    }

    @Override
    protected void clearInputStatus() {

    }


    /**
     * 初始化标题内容
     */
    protected void initArriver() {
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);//已扫 yism

    }

    /**
     * 获取入站请求
     */
    private B2CArriveStationRequest getDoArrivedRequest(String waybillNum) {
        Log.i("DJDJDJ","waybillNum: "+waybillNum);
        // The request carries this page's permission code, which is the PAGE_ARRIVER code returned
        // by getPermission.
        B2CArriveStationRequest request = new B2CArriveStationRequest(getPermission().getCode());
        request.setWaybillNo(waybillNum);
        IAccountService accountService = ServiceContainer.getInstance().getService(IAccountService.class);
        request.setPersonalSession(accountService.getSession());

        // The executor id comes from the default-session user and the personal id from the
        // person-session user. Each id is set only when that user exists, and Long.parseLong
        // throws NumberFormatException if an id is not numeric.
        User sys_user = accountService.getUserWithType("type_session_default");
        if (sys_user != null) {
            request.setCpExecuteUserId(Long.parseLong(sys_user.getUserId()));
        }

        User user = accountService.getUserWithType("type_session_person");
        if (user != null) {
            request.setPersonalUserId(Long.parseLong(user.getUserId()));
        }
        return request;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ARRIVER;
    }

    /**
     * Sends one arrival request for the scanned content and returns true when a subscription was
     * created. The content is also set as the subscriber's tag, so every callback below receives
     * the waybill number as its tag.
     */
    @Override
    protected boolean requestData(final String content) {
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoArrivedRequest(content)), mMtopTransformer,
                new SupercanFragment.ScanSubscriber<B2CArriveStationResponse>() {
                    @Override
                    protected void onResult(B2CArriveStationResponse response, Object tag) {
                        // A missing response or data body ends here silently, with no count update
                        // and no success state.
                        if (response == null || response.getData() == null) return;
                        // On success the steps run in this order: count update with SUCCESS,
                        // success mode, one added to the shared arrived tally, then setBackResult.
                        updateScanNum("SUCCESS");
                        B2CArriveStationFragmentPDA.this.setSuccessMode(R.string.common_scan_success);
                        SPActionUtils.instance().addArrivedNum(1);
                        //扫描成功后回传结果
                        B2CArriveStationFragmentPDA.this.setBackResult();
                //上报揽收事件
                if(ResConfig.isUpdateEvent() && tag != null){
                    // Reached only when ResConfig.isUpdateEvent() is true and a tag exists; the
                    // tag, which is the scanned waybill number, identifies the waybill in the
                    // reported track event.
                    TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("100",(String)tag);
                    Locus.reportEventParams(B2CArriveStationFragmentPDA.this.getContext(),trackParams);
                }
                    }


                    @Override
                    public void onError(Throwable e, Object tag) {
                        // Errors that arrive after the fragment has left the resumed state are
                        // dropped, so no warning or toast shows on a page that is not in front.
                        if(!B2CArriveStationFragmentPDA.this.isResumed()) return;
                        if (e != null) {
                            if (e instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException ce = (MtopMgr.MtopException) e;
                                // When the base onRequestError returns true, it has handled the
                                // response and nothing below runs, not even the count update.
                                if(B2CArriveStationFragmentPDA.this.onRequestError(ce.getMtopResponse())){
                                    return;
                                }
                                String retCode = ce.getRetCode();
                                // The count update gets the raw return code before any branch, so
                                // it also runs for codes outside the FAIL_BIZ_WARN_ family.
                                updateScanNum(retCode);
                                B2CArriveStationResponse response =
                                        AppMtopManager.ConvertResponseToOutputResult(ce.getMtopResponse(), mClazz);

                                // Codes starting with FAIL_BIZ_WARN_ are warnings. Three exact
                                // codes, compared case-insensitively, get their own text and
                                // sound. A code starting with FAIL_BIZ_WARN_UN_ARRIVED_PICK is
                                // treated as a success shown in orange. Any other code, for
                                // example FAIL_BIZ_WARN_REPEAT_SCAN_X, falls to onWarn with the
                                // repeat flag true. Each warning records one action-log flag and
                                // reports it with the tag.
                                if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, ce.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        B2CArriveStationFragmentPDA.this.playIntercept();
                                        feature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, ce.getErrorMsg(), mObject, false);
                                        B2CArriveStationFragmentPDA.this.playAppointment();
                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, ce.getErrorMsg(), mObject, false);
                                        B2CArriveStationFragmentPDA.this.playDwd();
                                        feature.putExtend("warn_dwd", true);
                                    } else if (retCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        // Sets the orange scan color and shows the un-arrived
                                        // pickup note. It then runs this subscriber's onResult, so
                                        // the scan also goes through the success steps when the
                                        // response has data.
                                        B2CArriveStationFragmentPDA.this.scanColor = B2CArriveStationFragmentPDA.this.mOrangle;
                                        onUnArriedPickup(response, mObject);
                                        onResult(response, mObject);
                                        feature.putExtend("un_pick", true);
                                    } else {
                                        onWarn(response, ce.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        feature.putExtend("repeat", retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    MBManager.reportActionInfo(feature, (String) tag);
                                } else {
                                    // Non-warning codes, including a blank code, show the
                                    // converted response together with the error message.
                                    showError(response, ce.getErrorMsg());
                                }
                            } else {
                                // A failure that is not an MtopException only shows its message as
                                // a toast; a null error does nothing at all.
                                B2CArriveStationFragmentPDA.this.showInfoToast(e.getMessage());
                            }
                        }
                    }

                    // Shows the tag, which is the scanned waybill number, in the bottom center
                    // label when the response has data.
                    @Override
                    protected void updateContent(B2CArriveStationResponse response, Object tag) {
                        if (response == null || response.getData() == null) return;
                        B2CArriveStationFragmentPDA.this.setWayBillNum((String) tag);

                    }
                }.setTag(content));
        return mSubscription != null;
    }

    private void setWayBillNum(String tag) {
        mTopHolder.tvScanCenterBottom.setText(tag);
    }

    /**
     * Refreshes the counter after a success. It raises both local counts, blanks the top-left
     * label, shows scanCount large in the center with the scanned-label below it, and turns the
     * top panel green.
     */
    @Override
    protected void showSuccess(int scanCount, String waybillNo) {
        siteRealReceivedNum++;
        nowCount++;
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(scanCount));
        mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    /**
     * Return codes handed to the base class through getScanNumAddResponseCode; SUCCESS is also the
     * code that onResult passes to updateScanNum.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS", "FAIL_BIZ_WARN_SITE_ERROR"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

}
