/*
 * Drives a pickup-scanning screen with two modes chosen from the title menu: waybill mode sends
 * each scanned number as a DoPickingRequest, and box mode sends a box number as a
 * ScanboxforpickRequest. Input reaches requestData, and isAllowSubmit turns it away while
 * mForbidScan is set. Each reply is sorted by return code into success, warning or error handling,
 * which plays sounds, updates the header counters and may open a blocking dialog or a box picker;
 * the picker's choice returns through onFragmentResult and re-sends the box request with boxType
 * and batchNo. A box success that carries a reqNo starts a Timer that polls the batch status up to
 * ten times, and requestData and that poller share mSubscription under the fragment's lock.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.scan.common.PickReportUnarrivedDialog;
import com.milavan.ntms.app.zpb.mtop.request.DoPickingRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest;
import com.milavan.ntms.app.zpb.mtop.request.ScanboxforpickRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPickingResponse;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse;
import com.milavan.ntms.app.zpb.mtop.response.ScanboxforpickResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;
import com.milavan.wireless.tmszbar.Result;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

/**
 * arriverType, inherited, selects the mode: the title menu sets it to 0 for waybill pickup and 1
 * for box pickup, and it drives both the request branch and the header layout.
 */
@UTPages(name = "Page_TMS_Pick")
public class PickFragment extends PickAdminFragment implements NodePage.IPageName {
    /**
     * Handle of the request in flight. requestData and every polling tick unsubscribe it before
     * replacing it, so only the newest call's callbacks are delivered. It is volatile because the
     * Timer thread also writes it.
     */
    private volatile Subscription mSubscription;
    /**
     * While true, isAllowSubmit rejects every input. It is set while an intercept or unarrived
     * dialog is open and cleared when that dialog is dismissed. It is also set for a whole
     * batch-status polling run and cleared when the timer stops.
     */
    private volatile boolean mForbidScan = false;
    /**
     * Timer of the current polling run. checkBatchStatus cancels any earlier timer before starting
     * a new one. A finished run clears this field only if it still holds that run's own timer, so
     * it never clears the handle of a newer run.
     */
    private volatile Timer mTimer;
    /**
     * boxType and batchNo are set only by the box picker result, added to the next box request
     * when non-empty, and reset to empty by every box success or error reply, so they apply to one
     * retry only.
     */
    private String boxType = null;
    private String batchNo = null;
    /**
     * Request code linking the box picker, opened when several box types match, to its result in
     * onFragmentResult.
     */
    public static final int REQ_SELECT_BOX_CHANNEL = 1003;

    @Override
    public String getTrackerPageName() {
        return "Page_CN_postman_pick_package_scan";
    }

    /**
     * Sets waybill-mode texts first; tapping the centre title then lets the user switch between
     * the two modes.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initPick();
        mTopHolder.tvTitleLeft.setText("");
        pdaInput.setHint("请输入运单号");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setText("运单领件");
        mTopHolder.tvTitleCenterIcon.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet lists waybill pickup at index 0 and box pickup at index 1. Both items
                // are marked primary, and the cancel item's handler does nothing.
                BottomDialog.Builder.get()
                        .setItems("运单领件", "箱子领件")
                        .addPrimaryItemIndex(0, 1)
                        .setBottomSingleItem(PickFragment.this.getString(R.string.cancel))
                        .setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                            @Override
                            public void onClick(String text) {

                            }
                        }).setOnListItemClick(new BottomDialog.OnListItemClick() {
                    @Override
                    public void onClick(final int position, String boxName) {
                        // Box mode hides tvSelectRight, whose selected state getReceiveRequest
                        // sends as pickUnArrived and which box requests never read. Waybill mode
                        // shows it again.
                        if (position == 1) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                            mTopHolder.tvTitleCenter.setText("箱子领件");
                            pdaInput.setHint("请输入箱子号");
                            mTopHolder.tvSelectRight.setVisibility(View.GONE);
                        } else if (position == 0) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                            mTopHolder.tvTitleCenter.setText("运单领件");
                            pdaInput.setHint("请输入运单号");
                            mTopHolder.tvSelectRight.setVisibility(View.VISIBLE);
                        }

                        // After a switch, requestData and the header layout follow the new mode.
                        // The retention text goes back to "- -" and the header count to 0.
                        PickFragment.this.arriverType = position;

                        mRetentionView.setText("- -");
                        updateView(0, null);
                    }
                })
                        .build()
                        .show(PickFragment.this.getActivity());
            }
        });
    }

    /**
     * Labels the right-bottom counter and hides the left selector; the left view stays INVISIBLE
     * rather than GONE, so it keeps its place in the layout.
     */
    protected void initPick() {

        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);

        mTopHolder.tvSelectLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the tag for the current mode and returns whether a subscription was created. The
     * method is synchronized on the fragment, the same lock the polling ticks take, so the two
     * never swap mSubscription at the same time.
     */
    @Override
    protected synchronized boolean requestData(final String tag) {
        unsubscribeBeforeRequest(mSubscription);
        if (arriverType == 1) {
            // The busy state stays on through a success that starts polling. It is cleared on a
            // success without reqNo, on an error, or by the poller when it sees success or gives
            // up.
            showBusy(true);
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBoxPickRequest(tag)),
                    mMtopTransformer,
                    new ScanSubscriber<ScanboxforpickResponse>() {
                        @Override
                        protected void onResult(ScanboxforpickResponse result, Object object) {
                            handleResult(result);
                            // object is the value given to setTag, here the scanned box number.
                            final String waybillNo = (String) object;
                            // Both are cleared before the null check, so a picker choice is used
                            // for one request only, whatever its outcome.
                            boxType = "";
                            batchNo = "";
                            if (null == result || null == result.getData()) {
                                return;
                            }

                            Tracker.getInstance().commit(
                                    new NodeEvent("tms_order_scanboxforpick")
                                            .setPage(PickFragment.class.getSimpleName())
                                            .addParams(TrackerParamUtils.object2StringMap(result.getData()))
                            );

                            // reqNo identifies the batch task to poll. Without it, pickup counts
                            // as done at once and the busy state ends.
                            String reqNo = result.getData().reqNo;
                            updateScanNum("SUCCESS");

                            setSuccessMode(R.string.common_scan_success);

                            if (TextUtils.isEmpty(reqNo) || TextUtils.isEmpty(result.getData().reqNo)) {
                                showBusy(false);
                            } else {
                                // checkBatchStatus blocks scanning and unsubscribes mSubscription,
                                // which at this point is this request's own subscription, before
                                // the timer replaces it.
                                checkBatchStatus(result.getData().reqNo);

                                // The retention view shows at most the last four characters of
                                // bizNo: "AB123456" gives "3456", while "123" is shown whole. An
                                // empty bizNo leaves the view unchanged.
                                if (!TextUtils.isEmpty(result.getData().bizNo)) {
                                    if (result.getData().bizNo.length() > 4) {
                                        mRetentionView.setText(result.getData().bizNo.substring(result.getData().bizNo.length() - 4));
                                    } else {
                                        mRetentionView.setText(result.getData().bizNo);
                                    }

                                }
                            }

                            // 领件数量+1
                            SPActionUtils.instance().addReceivedNum();
                            setBackResult();

                            // When ResConfig enables it, a track event with code "101" is reported
                            // for the scanned number through Locus.
                            if (ResConfig.isUpdateEvent() && waybillNo != null) {
                                TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("101", waybillNo);
                                Locus.reportEventParams(getContext(), trackParams);
                            }
                        }

                        @Override
                        protected void onUnArriedPickup(ScanboxforpickResponse response, Object object) {
                            mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                            mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
                        }

                        @Override
                        public void onError(Throwable throwable, Object object) {
                            // Replies that arrive after the fragment has left the resumed state
                            // are dropped before any UI, sound or dialog work.
                            if (!isResumed()) return;
                            final String waybillNo = (String) object;
                            handleError(throwable);
                            // The picker values are reset on every error as well, so a later scan
                            // of the same box starts without a box type or batch.
                            boxType = "";
                            batchNo = "";
                            showBusy(false);
                            hideRetentionView();
                            if (null == throwable) {
                                return;
                            }
                            if (throwable instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                                // A true return from onRequestError means the shared handler has
                                // already dealt with the response, so no code-specific handling
                                // follows.
                                if (onRequestError(exception.getMtopResponse())) {
                                    return;
                                }
                                // The raw return code goes to updateScanNum first; the warning and
                                // error branches below only decide what is shown, played and
                                // logged.
                                final String errorCode = exception.getRetCode();
                                updateScanNum(errorCode);
                                // The error body is converted to the response type so that warning
                                // and error views can still show the data it carries.
                                ScanboxforpickResponse responseResult =
                                        AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                // Every FAIL_BIZ_WARN_ code falls into one of these branches. Each
                                // branch adds a single flag to the action-log feature, and the
                                // feature is reported with the scanned number after the chain.
                                if (!StringUtils.isBlank(errorCode) && errorCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature
                                            = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(errorCode)) { // 拦截件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();
                                        feature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(errorCode)) { // 预约件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, false);
                                        playAppointment();
                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(errorCode)) { // 转dwd件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, false);
                                        playDwd();
                                        feature.putExtend("warn_dwd", true);
                                    } else if (errorCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) { // 未到件领件
                                        scanColor = mOrangle;
                                        onUnArriedPickup(responseResult, mObject);
                                        onResult(responseResult, mObject);
                                        feature.putExtend("un_pick", true);
                                    } else {
                                        // Any other warning, including repeat scans, shows as a
                                        // plain warning, and the log records whether it was a
                                        // repeat scan.
                                        onWarn(responseResult, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN")); // 其他警告，含重复扫描
                                        feature.putExtend("repeat", errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    MBManager.reportActionInfo(feature, waybillNo);
                                } else {
                                    // 批次拦截 不能领件
                                    if ("FAIL_BIZ_ERROR_THE_BATCH_WAS_INTERCEPTED".equalsIgnoreCase(errorCode)) {
                                        // A batch intercept blocks scanning until the warning
                                        // dialog is dismissed. An empty server message falls back
                                        // to the fixed text. The early return skips showError.
                                        showErrorText(responseResult, exception.getErrorMsg());
                                        playIntercept();
                                        mForbidScan = true;
                                        String msg = TextUtils.isEmpty(exception.getErrorMsg()) ? "该单为拦截件，无法领件，请操作退货出站" : exception.getErrorMsg();
                                        showMessageDlg("警告！", msg, false,
                                                new BaseDialogFragment.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        mForbidScan = false;
                                                    }
                                                });
                                        return;
                                    } else if (!(StringUtils.isBlank(errorCode) || !"FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX".equalsIgnoreCase(errorCode))) {
                                        /*
                                         有多种类型的箱子
                                        */
                                        BoxSelectFragment boxSelectFragment = BoxSelectFragment.newInstance(tag, "OrderPick");
                                        // The double-negated condition reads as: errorCode is
                                        // non-blank and equals the multi-type code. The picker
                                        // opens with the tag and "OrderPick". Choosing an item
                                        // comes back through onFragmentResult, which sets boxType
                                        // and batchNo and calls requestData again with that item's
                                        // boxNo.
                                        boxSelectFragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                                            @Override
                                            public void notifyResult() {
                                                checkFragmentResult();
                                            }
                                        });
                                        // REQ_SELECT_BOX_CHANNEL is the code that onFragmentResult
                                        // matches when the picker returns.
                                        showBottomPanelFragmentForResult(boxSelectFragment, true, null, REQ_SELECT_BOX_CHANNEL);
                                        return;
                                    } else if (!(StringUtils.isBlank(errorCode) || !"FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(errorCode))) {
                                        // This intercept also blocks scanning until the dialog is
                                        // dismissed. The message is chosen by the current
                                        // arriverType, and the action log records error_intercept.
                                        showErrorText(responseResult, exception.getErrorMsg());
                                        playIntercept();
                                        mForbidScan = true;
                                        String msg = arriverType == 1 ? "批次已拦截，无法领件，请操作退仓！" : "该单为拦截件，无法领件，请操作退货出站！";
                                        showMessageDlg("警告！", msg, false,
                                                new BaseDialogFragment.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        mForbidScan = false;
                                                    }
                                                });
                                        MBActionLogFeature feature
                                                = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                        feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                        feature.putExtend("error_intercept", true);
                                        MBManager.reportActionInfo(feature, waybillNo);
                                        return;
                                    }
                                    // Any other error code gets the generic error display.
                                    showError(responseResult, exception.getErrorMsg());
                                }
                            } else {
                                // Throwables that are not Mtop exceptions only produce a toast
                                // with their message.
                                showInfoToast(throwable.getMessage());
                            }

                        }

                        @Override
                        protected void updateContent(ScanboxforpickResponse result, Object object) {
                            if (null == result || null == result.getData()) {
                                return;
                            }
                            final String waybillNo = (String) object;
                            setWayBillNum(waybillNo);
                        }
                    }.setTag(tag)
            );
        } else {
            // The waybill branch uses this class's mtopTransformer, whose three hooks are empty,
            // while the box branch uses the inherited mMtopTransformer.
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(tag)),
                    mtopTransformer,
                    new ScanSubscriber<DoPickingResponse>() {

                        @Override
                        protected void onResult(DoPickingResponse result, Object obj) {
                            // Unlike the box branch, a null result or null data returns here
                            // before handleResult, so nothing is counted or shown.
                            if (null == result || null == result.getData()) return;
                            handleResult(result);
                            Tracker.getInstance().commit(
                                    new NodeEvent("tms_order_dopicking")
                                            .setPage(PickFragment.class.getSimpleName())
                                            .addParams(TrackerParamUtils.object2StringMap(result.getData()))
                            );
                            updateScanNum("SUCCESS");
                            final String waybillNo = (String) obj;
                            // When it is present, the site area code is spoken with the success
                            // message, unless a voice code takes priority.
                            String arriverStationCode = result.getData().getSiteAreaCode(); // 库区编号
                            String errorCode = result.getData().getErrCode();
                            // A success can still carry an errCode with this prefix; errInfo then
                            // holds a voice text and an optional description separated by "||".
                            if (!TextUtils.isEmpty(errorCode) && errorCode.startsWith("FAIL_BIZ_SUCCESS_VOICE_DESC_")) {
                                String warnDesc = result.getData().getErrInfo();
                                if (!TextUtils.isEmpty(warnDesc)) {
                                    // 格式为 "语音||提示文字"
                                    String[] dec = warnDesc.split("\\|\\|");
                                    // split drops trailing empty strings. "A||B" gives voice A and
                                    // description B. "A||" and "A" give only voice A, so desc is
                                    // null. "||B" gives an empty voice, so nothing is spoken and B
                                    // is shown.
                                    String voice = dec[0];
                                    String desc = dec.length > 1 ? dec[1] : null;
                                    if (!TextUtils.isEmpty(voice)) {
                                        playTTS(voice);
                                    }
                                    // With a description, the success is shown as a warning text
                                    // and the retention view is hidden instead of being updated.
                                    if (!TextUtils.isEmpty(desc)) {
                                        hideRetentionView();
                                        onWarnText(result, desc, mObject, false);
                                    } else {
                                        // The second argument is true only when no voice was
                                        // spoken.
                                        setSuccessMode(R.string.common_scan_success, TextUtils.isEmpty(voice));
                                        updateRetentionView(result.getData().getRetentNum());
                                    }
                                } else {
                                    setSuccessMode(R.string.common_scan_success);
                                    updateRetentionView(result.getData().getRetentNum());
                                }
                            } else if (arriverStationCode != null) {
                                // The area code replaces the plain success sound, and the
                                // retention count is still refreshed.
                                playsiteAreaCode(arriverStationCode, R.string.common_scan_success);
                                updateRetentionView(result.getData().getRetentNum());
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                                updateRetentionView(result.getData().getRetentNum());
                            }
                            // 领件数量+1
                            SPActionUtils.instance().addReceivedNum();
                            setBackResult();
                            if (ResConfig.isUpdateEvent() && waybillNo != null) {
                                TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("101", waybillNo);
                                Locus.reportEventParams(getContext(), trackParams);
                            }
                            // The action log records whether unarrived pickup was selected and
                            // which site area code the reply returned, even when it is null.
                            MBManager.reportActionInfo(MBActionType.PICKADMIN, waybillNo,
                                    "pick_un_arrived", mTopHolder.tvSelectRight.isSelected(),
                                    "siteAreaCode", arriverStationCode);
                        }

                        @Override
                        protected void onUnArriedPickup(DoPickingResponse response, Object object) {
                            mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                            mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
                        }

                        @Override
                        public void onError(Throwable throwable, Object object) {
                            // This branch neither clears boxType or batchNo nor ends the busy
                            // state; those steps belong to the box branch.
                            if (!isResumed()) return;
                            final String waybillNo = (String) object;
                            handleError(throwable);
                            hideRetentionView();
                            if (null == throwable) {
                                return;
                            }
                            if (throwable instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                                if (onRequestError(exception.getMtopResponse())) {
                                    return;
                                }
                                final String errorCode = exception.getRetCode();
                                updateScanNum(errorCode);
                                DoPickingResponse responseResult =
                                        AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                // Warnings are routed exactly as in the box branch, and the same
                                // flag names are used in the action log.
                                if (!StringUtils.isBlank(errorCode) && errorCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature
                                            = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(errorCode)) { // 拦截件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();
                                        feature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(errorCode)) { // 预约件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, false);
                                        playAppointment();
                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(errorCode)) { // 转dwd件
                                        onWarnText(responseResult, exception.getErrorMsg(), mObject, false);
                                        playDwd();
                                        feature.putExtend("warn_dwd", true);
                                    } else if (errorCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) { // 未到件领件
                                        scanColor = mOrangle;
                                        onUnArriedPickup(responseResult, mObject);
                                        onResult(responseResult, mObject);
                                        feature.putExtend("un_pick", true);
                                    } else {
                                        onWarn(responseResult, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN")); // 其他警告，含重复扫描
                                        feature.putExtend("repeat", errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    MBManager.reportActionInfo(feature, waybillNo);
                                } else if (!(StringUtils.isBlank(errorCode) || !"FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(errorCode))) {
                                    // An intercepted waybill blocks scanning until the dialog
                                    // closes, plays the intercept sound and logs error_intercept.
                                    showErrorText(responseResult, exception.getErrorMsg());
                                    playIntercept();
                                    mForbidScan = true;
                                    showMessageDlg("警告！", "该单为拦截件，无法领件，请操作退货出站！", false,
                                            new BaseDialogFragment.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    mForbidScan = false;
                                                }
                                            });
                                    MBActionLogFeature feature
                                            = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                    feature.putExtend("error_intercept", true);
                                    MBManager.reportActionInfo(feature, waybillNo);
                                } else if (!(StringUtils.isBlank(errorCode) || !"FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP".equalsIgnoreCase(errorCode))) {
                                    // Not every waybill has arrived: after the error sound,
                                    // scanning stays blocked while the unarrived report dialog,
                                    // opened with this page's permission and the scanned tag, is
                                    // shown.
                                    showErrorText(responseResult, exception.getErrorMsg());
                                    playError();
                                    mForbidScan = true;
                                    PickReportUnarrivedDialog.showUnarrivedDialog(PickFragment.this, new BaseDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mForbidScan = false;
                                        }
                                    }, getPermission(), tag);
                                } else {
                                    // Any other error code, including a blank one, gets the
                                    // generic error display.
                                    showError(responseResult, exception.getErrorMsg());
                                }
                            } else {
                                showInfoToast(throwable.getMessage());
                            }
                        }

                        @Override
                        protected void updateContent(DoPickingResponse result, Object object) {
                            if (null == result || null == result.getData()) {
                                return;
                            }
                            final String waybillNo = (String) object;
                            setWayBillNum(waybillNo);
                        }
                    }.setTag(tag)
            );
        }

        return mSubscription != null;
    }

    /**
     * Input is refused while mForbidScan is set; otherwise the base class's checks decide.
     */
    @Override
    protected boolean isAllowSubmit(String content, String tag) {
        if (mForbidScan) return false;
        return super.isAllowSubmit(content, tag);
    }

    /**
     * Lays out the header after a scan: box mode hides the left pair and titles the retention area
     * as a batch tail, while waybill mode shows them. num is shown large on the right, and title,
     * or "- -" when it is null, on the left.
     */
    @Override
    protected void showSuccess(int num, String title) {
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mRetentionParentView.setVisibility(View.VISIBLE);
        if (arriverType == 1) {
            mTopHolder.tvScanLeftBottom.setVisibility(View.GONE);
            mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
            mRetentionTitleView.setText("批次尾号");
        } else {
            mTopHolder.tvScanLeftBottom.setVisibility(View.VISIBLE);
            mTopHolder.tvScanLeftTop.setVisibility(View.VISIBLE);
            mRetentionTitleView.setText(R.string.zpb_zl);
        }
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX, to avoid a second scaling.
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(num));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.tvScanLeftTop.setText(title == null ? "- -" : title);
        // Showing success paints the header and the status bar green; updateView below never
        // changes colours.
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_green));
        changeStatusColor(getResources().getColor(R.color.zpb_green));
    }

    /**
     * Same header layout as showSuccess, except that it makes the right and centre views visible,
     * resets the retention text to "- -" and leaves the colours alone. The mode switch calls it
     * with 0 and null.
     */
    protected void updateView(int num, String title) {
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mRightView.setVisibility(View.VISIBLE);
        mCenterView.setVisibility(View.VISIBLE);
        mRetentionParentView.setVisibility(View.VISIBLE);
        mRetentionView.setText("- -");
        if (arriverType == 1) {
            mTopHolder.tvScanLeftBottom.setVisibility(View.GONE);
            mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
            mRetentionTitleView.setText("批次尾号");
        } else {
            mTopHolder.tvScanLeftBottom.setVisibility(View.VISIBLE);
            mTopHolder.tvScanLeftTop.setVisibility(View.VISIBLE);
            mRetentionTitleView.setText(R.string.zpb_zl);
        }
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(num));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.tvScanLeftTop.setText(title == null ? "- -" : title);
    }

    /**
     * Its three hooks do nothing, so the waybill request adds no extra work at start, completion
     * or error.
     */
    protected MtopMgr.MtopTransformer mtopTransformer = new MtopMgr.MtopTransformer() {
        @Override
        protected void doOnCompleted() {
        }

        @Override
        protected void doOnFirst() {
        }

        @Override
        protected void doOnError() {
        }
    };

    /**
     * Builds the waybill request from the page permission code, the scanned number, the current
     * user's id and the state of the unarrived toggle.
     */
    private DoPickingRequest getReceiveRequest(String waybillNo) {
        DoPickingRequest request = new DoPickingRequest(getPermission().getCode());
        request.setWaybillNo(waybillNo);
        UserInfo postman = UserManager.getUserInfo();
        // With no logged-in user, the postman id is sent as 0L instead of failing.
        request.setPostmanId(postman == null ? 0L : postman.getUserId());
        request.setPickUnArrived(mTopHolder.tvSelectRight.isSelected());
        return request;
    }

    /**
     * Box number is the tag. boxType and batchNo are set only when they are non-empty, that is,
     * only on a re-send after a picker choice.
     */
    private ScanboxforpickRequest getBoxPickRequest(String tag) {
        ScanboxforpickRequest request = new ScanboxforpickRequest(getPermission().getCode());
        if (!TextUtils.isEmpty(boxType)) {
            request.boxType = boxType;
        }
        if (!TextUtils.isEmpty(batchNo)) {
            request.batchNo = batchNo;
        }
        request.boxNo = tag;
        return request;
    }




    /**
     * Gives the base class the return codes listed below; this page lists only SUCCESS.
     */
    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    private final String[] mScanNumAddResponseCode = {
            "SUCCESS",
    };

    /**
     * PAGE_RECEIVE supplies the code used to build the waybill, box and batch-status requests.
     */
    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_RECEIVE;
    }

    /**
     * A scanner hit is trimmed and submitted only when it is non-blank; "  123 " is submitted as
     * "123". Both paths return false.
     */
    @Override
    public boolean handleResult(Result result) {
        if (result != null && result.getContents() != null && !"".equals(result.getContents().trim())) {
            String billNo = result.getContents().trim();
            if (!StringUtils.isBlank(billNo)) {
                onSubmit(billNo, true);
            }
            return false;
        }
        return false;
    }

    /**
     * Polls the batch task named by reqNo after a box pickup and keeps scanning blocked until the
     * polling ends.
     */
    private void checkBatchStatus(final String reqNo) {

        mForbidScan = true;

        unsubscribeBeforeRequest(mSubscription);

        // One-element arrays give the anonymous TimerTask and its callbacks a mutable success flag
        // and tick counter, since Java lambdas and inner classes can only capture effectively
        // final locals.
        final boolean[] isSuccessed = {false};
        final int[] i = {0};

        // Only one polling run is active: a run still going from an earlier box scan is cancelled
        // before the new timer is created.
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;

        // Runs on the Timer's own thread. Ticks 1 to 10 each send one status request; the first
        // tick after success, or the eleventh tick, takes the stop branch.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // The counter rises before each request, so the callbacks of the tenth request
                // read i[0] == 10.
                if (i[0] < 10 && !isSuccessed[0]) { //如果10次没有成功，则提示领件失败
                    i[0]++;

                    CNLog.i("run task i=" + String.valueOf(i[0]));

                    // Each tick drops the previous poll's subscription first, so a reply slower
                    // than 600 ms is never delivered, except the 10th's: the stop branch leaves it.
                    synchronized (PickFragment.this) {
                    unsubscribeBeforeRequest(mSubscription);
                    mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(checkBatchStatusRequest(reqNo)),
                            new MtopMgr.MtopTransformer(),
                            new ScanSubscriber<MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse>() {
                                @Override
                                protected void onResult(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object object) {
                                    // Scanning stays blocked until the stop branch below ends
                                    // the polling.
                                    if (null == result || null == result.getData()) {
                                        return;
                                    }

                                    if (arriverType != 1) { //箱子领件
                                        return;
                                    }

                                    // The status "success" is compared without regard to case,
                                    // ends the busy state and flags the run as done. The stop
                                    // branch then ends it at the next tick, within 600 ms.
                                    String status = result.getData().status;
                                    if (!TextUtils.isEmpty(status) && "success".equalsIgnoreCase(status)) {
                                        showBusy(false);
                                        isSuccessed[0] = true; //标记为true，停止轮询
                                    } else {
                                        // Only a non-success reply read when the counter is
                                        // already 10 reports the pickup as failed; earlier
                                        // non-success replies are silent.
                                        if (i[0] == 10) {
                                            showBusy(false);
                                            showError(result, "领件失败");
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, Object object) {
                                    // Errors are shown only if the fragment is resumed, the
                                    // counter is at 10, and the page is still in box mode.
                                    if (!isResumed()) return;
                                    if (i[0] != 10) {
                                        return;
                                    }

                                    if (arriverType != 1) { //箱子领件
                                        return;
                                    }

                                    showBusy(false);
                                    if (null == throwable) {
                                        return;
                                    }
                                    if (throwable instanceof MtopMgr.MtopException) {
                                        MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                                        if (onRequestError(exception.getMtopResponse())) {
                                            return;
                                        }
                                        final String errorCode = exception.getRetCode();
                                        MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse responseResult =
                                                AppMtopManager.ConvertResponseToOutputResult(exception.getMtopResponse(), mClazz);
                                        // This overload of updateScanNum passes 1 with the error
                                        // code, unlike the single-argument calls in requestData.
                                        updateScanNum(errorCode, 1);
                                        if (!StringUtils.isBlank(errorCode) && errorCode.startsWith("FAIL_BIZ_WARN_")) {
                                            onWarn(responseResult, exception.getErrorMsg(), mObject, errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        } else {
                                            showError(responseResult, exception.getErrorMsg());
                                        }
                                    } else {
                                        showInfoToast(throwable.getMessage());
                                    }
                                }

                                @Override
                                protected void updateContent(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object object) {
                                    if (null == result || null == result.getData()) {
                                        return;
                                    }
                                    final String waybillNo = (String) object;
                                    setWayBillNum(waybillNo);
                                }
                            }.setTag(reqNo));
                    }
                } else {
                    // Stops the task and the timer. It clears mTimer only if it still points to
                    // this run, and lets scanning resume.
                    this.cancel();
                    timer.cancel();
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    mForbidScan = false;
                }
            }
        };

        // The first tick fires at once and the next ones every 600 ms, so requests go out at 0,
        // 600 up to 5400 ms, and the stop branch runs at about 6000 ms unless success came
        // earlier.
        timer.schedule(timerTask, 0, 600);
    }

    /**
     * The status request names the batch task only by reqNo, taken from the box pickup reply.
     */
    private MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest checkBatchStatusRequest(String reqNo) {
        MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest request = new MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(getPermission().getCode());
        request.setReqNo(reqNo);
        return request;
    }

    /**
     * Only the box picker's code is handled here; every other request code goes to the base class.
     */
    @Override
    protected void onFragmentResult(int code, int resultCode, Object obj) {
        switch (code) {
            case REQ_SELECT_BOX_CHANNEL:
                // A cancelled or empty picker result does nothing. A chosen item sets the box type
                // and batch for the next request, which is then sent with the item's boxNo.
                if (Activity.RESULT_OK == resultCode && obj != null) {
                    ListboxesResponse.DataBean item = (ListboxesResponse.DataBean) obj;
                    boxType = item.boxType;
                    batchNo = item.batchNo;
                    requestData(item.boxNo);
                }
                break;
            default:
                super.onFragmentResult(code, resultCode, obj);
                break;
        }
    }

}
