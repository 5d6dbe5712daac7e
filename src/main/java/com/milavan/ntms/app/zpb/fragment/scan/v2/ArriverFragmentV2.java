/*
 * Runs a scan screen that marks parcels as arrived at a site, in waybill, box or batch mode
 * depending on arriverType. Each accepted scan passes isAllowSubmit and then requestData, which
 * sends one of three requests through MtopMgr.requestMtop and keeps the result in mSubscription,
 * so a newer request cancels the pending one. Box or batch replies that carry a request number
 * start checkBatchStatus, a Timer poll that repeats a task-info query up to ten times, 600 ms
 * apart, while mForbidScan blocks new scans. onCreateView raises the music stream to its maximum
 * and onDestroyView restores the saved level; onDestroy cancels any running poll.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.scan.BoxArriveDialogFragment;
import com.milavan.ntms.app.zpb.fragment.scan.BoxSelectFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.handover.HandoverWhitelistService;
import com.milavan.ntms.app.zpb.mtop.request.DoArrivedRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchDoarrivedRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest;
import com.milavan.ntms.app.zpb.mtop.request.ScanboxforarrivesiteRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponse;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchDoarrivedResponse;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse;
import com.milavan.ntms.app.zpb.mtop.response.ScanboxforarrivesiteResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

@UTPages(name = "Page_TMS_ArriveSite")
public class ArriverFragmentV2 extends XScanFragmentV2 implements NodePage.IPageName {
    /**
     * Extension key on the action log, set to true when a waybill scan returns
     * FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER.
     */
    public static final String KEY_WARN_MAO_TAI = "KEY_WARN_MAO_TAI";
    /**
     * Request code for the box channel picker; onFragmentResult matches it to read the picked box
     * and resend it.
     */
    public static final int REQ_SELECT_BOX_CHANNEL = 1001;
    private HandoverWhitelistService mHandoverWhitelistService;
    /**
     * When a successful waybill reply's errCode starts with this prefix, onResult speaks errInfo
     * aloud instead of playing the site area code.
     */
    protected static final String PERFIX_WARN_VOICE="FAIL_BIZ_SUCCESS_VOICE_";
    /**
     * Volatile because the poll task replaces it from the Timer thread. Every request path cancels
     * the current value first, so only the latest request's callbacks act.
     */
    private volatile Subscription mSubscription;
    /**
     * Set by checkBatchStatus, cleared by the poll task when it stops (only if no newer timer
     * replaced it), and cancelled in onDestroy.
     */
    private volatile Timer mTimer;
    /**
     * Starts from the base class's progress in getData and goes up by one on each showSuccess
     * call.
     */
    private int siteRealReceivedNum = 0;
    /**
     * Starts from the base class's count in getData, or 0 when that count is null.
     */
    private int siteReceivedNum = 0;
    /**
     * Goes up by one on each showSuccess call, including the reset done when the scan mode is
     * switched.
     */
    int nowCount = 0;
    /**
     * Stays 0 if reading the stream volume throws in onCreateView, and onDestroyView then sets the
     * stream to that value.
     */
    private int mCurrentVolume = 0;  //当前音量
    /**
     * Assigned only from the title dialog's list position. requestData also sends 5 to the batch
     * arrival request and any value other than 1 or 5 to the waybill request.
     */
    private int arriverType = 0;    //运单到站 0  箱子到站 1
    /**
     * In box mode isAllowSubmit rejects a barcode equal to this value; switching modes resets it
     * to an empty string.
     */
    private String oldBarcode = "";

    /**
     * Box type and batch number picked in BoxSelectFragment. getBoxArrivedRequest sends them only
     * when non-empty, and the box callbacks reset both to "" so a pick applies to one request
     * only.
     */
    private String boxType = null;
    private String batchNo = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // Wrapped so that a null context or an audio service failure cannot stop the view from
        // being created; any exception is ignored.
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The current level is saved before it is overwritten so onDestroyView can put it
            // back.
            mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // FLAG_SHOW_UI makes the system volume panel appear while the stream is raised to its
            // maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Clears the waybill label and loads the counters before the title, the mode switch and
        // the whitelist service are set up.
        clearData();
        clearInputStatus();
        getData();
        initArriver();
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setText("运单到站");
        mTopHolder.tvTitleCenterIcon.setVisibility(View.VISIBLE);
        // Tapping the title opens a bottom list for switching between the two scan modes.
        mTopHolder.tvTitleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.Builder.get().setItems("运单到站", "箱子到站")
                        .addPrimaryItemIndex(0, 1)
                        .setBottomSingleItem(getString(R.string.cancel))
                        .setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                            @Override
                            public void onClick(String item) {

                            }
                        }).setOnListItemClick(new BottomDialog.OnListItemClick() {
                    @Override
                    public void onClick(int position, String text) {
                        // Resets the header to a green state showing count 0 and "- -" as area.
                        // This also raises siteRealReceivedNum and nowCount by one.
                        showSuccess(0, null);
                        oldBarcode = "";

                        // Position 1 is the second list item and selects box mode, tracked with
                        // type 2; position 0 is tracked with type 3.
                        if (position == 1) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                            mTopHolder.tvTitleCenter.setText("箱子到站");
                        } else if (position == 0) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                            mTopHolder.tvTitleCenter.setText("运单到站");
                        }
                        // The list position is copied straight into arriverType, so the order of
                        // the two items must match the values 0 and 1 that requestData checks.
                        arriverType = position;
                    }
                }).build().show(getActivity());
            }
        });
        // The size is read from a dimension resource in pixels, so COMPLEX_UNIT_PX keeps it from
        // being scaled a second time.
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px60));
        mTopHolder.tvScanLeftTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px60));

        // A new whitelist service is created for each view, and its forced handover prompt is
        // shown as soon as the view is built.
        mHandoverWhitelistService = new HandoverWhitelistService(getActivity());
        mHandoverWhitelistService.showForceHandover();
    }

    /**
     * Protected hook called from initView; here it only sets the right-bottom label text.
     */
    protected void initArriver() {
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }


    @Override
    public void onDestroy() {
        // The batch poll goes on while the manual input page stands in for this view, and stops
        // when the page is left.
        if (mTimer != null) {
            // Cancelling drops the pending poll task, and nulling the field lets a later
            // checkBatchStatus start with no stale timer.
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the request still in flight when the view goes away, before the volume is
        // restored.
        unsubscribe(mSubscription);
        //还原系统音量
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Puts back the level saved in onCreateView.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {

        }
    }

    /**
     * 清除数据
     */
    @Override
    protected void clearData() {
        setWayBillNum("");
    }

    /**
     * Every updateContent callback calls this with the request's tag, so the label shows the code
     * that produced the reply on screen.
     */
    private void setWayBillNum(String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setText(wayBillNum);
    }

    @Override
    protected boolean requestData(final String wayBillNum) {
        // Cancels the previous request so that a late reply to an older scan cannot overwrite the
        // result of this one.
        unsubscribeBeforeRequest(mSubscription);
        if (arriverType == 1) {
            showBusy(true);
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBoxArrivedRequest(wayBillNum))
                    , mMtopTransformer
                    , new SupercanFragment.ScanSubscriber<ScanboxforarrivesiteResponse>() {
                        @Override
                        public void onError(Throwable throwable, Object obj) {
                            showBusy(false);
                            // A reply that arrives after the fragment is detached changes nothing,
                            // not even the stored box selection.
                            if (isDetached()) {
                                return;
                            }
                            // Clears the picked box type and batch so the next box scan does not
                            // reuse them.
                            ArriverFragmentV2.this.boxType = "";
                            ArriverFragmentV2.this.batchNo = "";
                            if (throwable == null) {
                                return;
                            }

                            try {
                                if (throwable instanceof MtopMgr.MtopException) {


                                    MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                                    // When onRequestError reports that it has handled the
                                    // response, none of the handling below runs.
                                    if (onRequestError(e.getMtopResponse())) {
                                        return;
                                    }

                                    String responseCode = e.getRetCode();
                                    // Turns the error body into the typed response with mClazz so
                                    // that the warning or error display can use its data.
                                    ScanboxforarrivesiteResponse result = AppMtopManager.ConvertResponseToOutputResult(e.getMtopResponse(), mClazz);
                                    updateScanNum(responseCode, 1);
                                    // This intercepted code also starts with FAIL_BIZ_WARN_, so it
                                    // must be tested before the general warning branch. The scan
                                    // is counted, the area name (or "- -") is shown, and the
                                    // intercept sound plays.
                                    if (!StringUtils.isBlank(responseCode)
                                            && "FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER".equals(responseCode)) {
                                        updateScanNum("SUCCESS", 1);
                                        setSuccessMode(0, false);
                                        mTopHolder.tvScanLeftTop.setText(result == null || result.getData() == null || TextUtils.isEmpty(result.getData().areaName) ? "- -" : result.getData().areaName);
                                        playIntercept();
                                        String errorMsg = TextUtils.isEmpty(e.getErrorMsg()) ? "该单为拦截件，无法领件，请操作退货出站" : e.getErrorMsg();
                                        // Blocks isAllowSubmit while the warning dialog is open;
                                        // the dismiss listener lifts the block.
                                        mForbidScan = true;
                                        showMessageDlg("警告！", errorMsg, false, new BaseDialogFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mForbidScan = false;
                                            }
                                        });
                                    } else if (!StringUtils.isBlank(responseCode) && responseCode.startsWith("FAIL_BIZ_WARN_")) {
                                        onWarn(result, e.getErrorMsg(), mObject, responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    } else if (!StringUtils.isBlank(responseCode)
                                            && "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX".equals(responseCode)) {
                                        BoxSelectFragment boxSelectFragment = BoxSelectFragment.newInstance(wayBillNum, "ArriveSite");
                                        boxSelectFragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                                            @Override
                                            public void notifyResult() {
                                                checkFragmentResult();
                                            }
                                        });
                                        showBottomPanelFragmentForResult(boxSelectFragment, true,
                                                null, REQ_SELECT_BOX_CHANNEL);
                                    } else {

                                        showError(result, e.getErrorMsg());
                                    }
                                } else {
                                    // Errors that are not MtopException show only their message as
                                    // a toast.
                                    showInfoToast(throwable.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onResult(ScanboxforarrivesiteResponse result, Object obj) {
                            ArriverFragmentV2.this.boxType = "";
                            ArriverFragmentV2.this.batchNo = "";
                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }
                            // Sends a tracking event whose parameters are the response data turned
                            // into a string map.
                            Tracker.getInstance().commit(new NodeEvent("tms_scanbox_arrivesite")
                                    .setPage(ArriverFragmentV2.class.getSimpleName())
                                    .addParams(TrackerParamUtils.object2StringMap(result.getData())));

                            // A non-empty reqNo starts checkBatchStatus and leaves the busy
                            // indicator on. In box mode the poll turns it off on success or after
                            // the tenth attempt.
                            String reqNo = null;
                            if (result.getData().asyncBatchResultDTO != null) {
                                reqNo = result.getData().asyncBatchResultDTO.reqNo;
                            }
                            String areaName = result.getData().areaName;
                            // The area name is played through playsiteAreaCode before the count is
                            // updated.
                            if (!TextUtils.isEmpty(areaName)) {
                                playsiteAreaCode(areaName, R.string.common_scan_success);
                            }
                            if (!TextUtils.isEmpty(reqNo)) {
                                updateScanNum("SUCCESS", 1);
                                setSuccessMode(R.string.common_scan_success);
                                checkBatchStatus(reqNo);
                                mTopHolder.tvScanLeftTop.setText(result.getData().areaName);
                            } else {
                                // With no request number there is nothing to poll, so the busy
                                // indicator is turned off at once.
                                showBusy(false);
                                updateScanNum("SUCCESS", 1);
                                setSuccessMode(R.string.common_scan_success);
                                mTopHolder.tvScanLeftTop.setText(result.getData().areaName);
                            }
                        }

                        @Override
                        protected void updateContent(ScanboxforarrivesiteResponse result, Object obj) {
                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }

                            // The tag set on the subscriber is the scanned code, so it is cast
                            // back to String for the label.
                            setWayBillNum((String) obj);

                        }
                    }.setTag(wayBillNum));
        } else if (arriverType == 5) {
            showBusy(true);
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBatchArrivedRequest(wayBillNum))
                    , new MtopMgr.MtopTransformer()
                    , new SupercanFragment.ScanSubscriber<MtopMilavanSmsPracticeSiteBatchDoarrivedResponse>() {
                        @Override
                        public void onError(Throwable throwable, Object obj) {
                            showBusy(false);
                            // Replies that arrive while the fragment is not resumed are ignored;
                            // the busy indicator is still turned off above.
                            if (!isResumed()) {
                                return;
                            }

                            if (throwable == null) {
                                return;
                            }

                            if (throwable instanceof MtopMgr.MtopException) {


                                MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                                if (onRequestError(e.getMtopResponse())) {
                                    return;
                                }

                                String responseCode = e.getRetCode();
                                MtopMilavanSmsPracticeSiteBatchDoarrivedResponse result = AppMtopManager.ConvertResponseToOutputResult(e.getMtopResponse(), mClazz);
                                updateScanNum(responseCode, 1);

                                // Codes starting with FAIL_BIZ_WARN_ are shown as warnings; every
                                // other code is shown as an error with the server message.
                                if (!StringUtils.isBlank(responseCode) && responseCode.startsWith("FAIL_BIZ_WARN_")) {

                                    onWarn(result, e.getErrorMsg(), mObject, responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                } else {

                                    showError(result, e.getErrorMsg());
                                }
                            } else {
                                showInfoToast(throwable.getMessage());
                            }
                        }

                        @Override
                        protected void onResult(MtopMilavanSmsPracticeSiteBatchDoarrivedResponse result, Object obj) {

                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }

                            // A non-empty reqNo starts the status poll before the box list dialog
                            // is built.
                            String reqNo = result.getData().reqNo;
                            if (!TextUtils.isEmpty(reqNo)) {
                                checkBatchStatus(reqNo);
                                String extraInfo = result.getData().extraInfo;
                                if (TextUtils.isEmpty(extraInfo)) {
                                    return;
                                }

                                // extraInfo is parsed as a JSON array of box numbers, and each
                                // element is cast to String. For example, ["B1","B2"] adds the
                                // lines "1、B1" and "2、B2" under the header text.
                                List boxNoList = (List) JSONObject.parse(extraInfo);
                                if (boxNoList == null || boxNoList.isEmpty()) {
                                    return;
                                }
                                StringBuffer themeText = new StringBuffer("当前批次箱号已全部到站，请按批次集堆后，交由小件员领件。本批次的箱号为:\n");
                                for (int i = 0; i < boxNoList.size(); i++) {
                                    themeText.append(i + 1).append("、").append((String) boxNoList.get(i)).append("\n");
                                }
                                String title = "批次到站成功";
                                // The dialog shows the header and the numbered box list with no
                                // buttons, and it can be dismissed.
                                BoxArriveDialogFragment resultDialog = BoxArriveDialogFragment.newInstance(title, themeText.toString(), null, null, 0);
                                resultDialog.setCancelable(true);
                                resultDialog.show(getFragmentManager(), "BoxArriveDialog");

                            } else {
                                // A reply with data but no reqNo is treated as a failed batch
                                // arrival.
                                showError(result, "批次到站失败");
                            }
                        }

                        @Override
                        protected void updateContent(MtopMilavanSmsPracticeSiteBatchDoarrivedResponse result, Object obj) {
                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }

                            setWayBillNum((String) obj);

                        }
                    }.setTag(wayBillNum));
        } else {

            // Waybill mode, used for every arriverType other than 1 and 5, sends the scanned code
            // as the waybill number and shows no busy indicator.
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoArrivedRequest(wayBillNum))
                    , mMtopTransformer
                    , new SupercanFragment.ScanSubscriber<DoArrivedResponse>() {

                        @Override
                        public void onError(Throwable throwable, Object obj) {
                            // Replies that arrive while the fragment is not resumed are ignored.
                            if (!isResumed()) {
                                return;
                            }

                            if (throwable == null) {
                                return;
                            }

                            if (throwable instanceof MtopMgr.MtopException) {

                                MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                                if (onRequestError(e.getMtopResponse())) {
                                    return;
                                }

                                String responseCode = e.getRetCode();
                                DoArrivedResponse result = AppMtopManager.ConvertResponseToOutputResult(e.getMtopResponse(), mClazz);
                                // The count is updated from the error body's successCount, and
                                // only when that value is present.
                                if (result != null && result.getData() != null && result.getData().getSuccessCount() != null) {
                                    updateScanNum(responseCode, result.getData().getSuccessCount().intValue());
                                }

                                // Each warning branch sets one flag on the action log, and the log
                                // is reported once at the end with the scanned code.
                                if (!StringUtils.isBlank(responseCode) && responseCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                                    // For this code the message is shown as warning text and also
                                    // spoken through playTTS.
                                    if (!StringUtils.isBlank(responseCode) && "FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER".equals(responseCode)) {
                                        onWarnText(result, e.getErrorMsg(), mObject, false);
                                        playTTS(e.getErrorMsg());
                                        feature.putExtend(KEY_WARN_MAO_TAI, true);
                                    } else if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(responseCode)) {
                                        onWarnText(result, e.getErrorMsg(), mObject, responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();
                                        feature.putExtend("warn_intercept", true);

                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(responseCode)) {

                                        onWarnText(result, e.getErrorMsg(), mObject, false);
                                        playAppointment();
                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(responseCode)) {
                                        onWarnText(result, e.getErrorMsg(), mObject, false);
                                        playDwd();
                                        feature.putExtend("warn_dwd", true);
                                    } else if (responseCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        scanColor = mOrangle;
                                        onUnArriedPickup(result, mObject);
                                        onResult(result, mObject);
                                        feature.putExtend("un_pick", true);
                                    } else {

                                        // Remaining warnings go to onWarn, and the log records
                                        // whether the code was a repeat scan.
                                        onWarn(result, e.getErrorMsg(), mObject, responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        feature.putExtend("repeat", responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    MBManager.reportActionInfo(feature, (String) obj);
                                } else {

                                    showError(result, e.getErrorMsg());
                                }
                            } else {
                                showInfoToast(throwable.getMessage());
                            }
                        }

                        @Override
                        protected void onResult(DoArrivedResponse result, Object obj) {
                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }
                            Tracker.getInstance().commit(new NodeEvent("tms_general_arrivesite")
                                    .setPage(ArriverFragmentV2.class.getSimpleName())
                                    .addParams(TrackerParamUtils.object2StringMap(result.getData())));

                            // The counter goes up by the number of waybills the server reports as
                            // arrived, not by one.
                            updateScanNum("SUCCESS", result.getData().getSuccessCount().intValue());
                            String orgCode = result.getData().getSiteAreaCode();
                            String errCode=result.getData().getErrCode();

                            // With the voice-warning prefix, success mode is set with false, the
                            // area code is shown through showSuccess when present, and errInfo is
                            // spoken.
                            if(!TextUtils.isEmpty(errCode)&&errCode.startsWith(PERFIX_WARN_VOICE)){
                                setSuccessMode(R.string.common_scan_success, false);
                                if(!TextUtils.isEmpty(orgCode)) {
                                    showSuccess(mScanCount,orgCode);
                                }
                                playTTS(result.getData().getErrInfo());
                            }else if (!TextUtils.isEmpty(orgCode)) {
                                playsiteAreaCode(orgCode, R.string.common_scan_success);
                            } else if (result.getData().isCostly()) {
                                setSuccessMode(R.string.common_scan_success, false);
                                playGuipin();
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                            // Adds the success count to the arrived total kept by SPActionUtils,
                            // then sets the back result.
                            SPActionUtils.instance().addArrivedNum(result.getData().getSuccessCount());
                            setBackResult();
                            // The track event is sent only when ResConfig enables it and a scanned
                            // code is attached to the subscriber.
                            if(ResConfig.isUpdateEvent() && obj != null) {
                                TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("100", (String) obj);
                                Locus.reportEventParams(getContext(), trackParams);
                            }
                            // Every successful waybill scan logs an action with the site area
                            // code, even when that code is null.
                            MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                            feature.putExtend("siteAreaCode", orgCode);
                            MBManager.reportActionInfo(feature, (String) obj);
                        }

                        @Override
                        protected void updateContent(DoArrivedResponse result, Object obj) {
                            if (result == null) {
                                return;
                            }

                            if (result.getData() == null) {
                                return;
                            }

                            setWayBillNum((String) obj);

                        }
                    }.setTag(wayBillNum));
        }
        // Returns true when a subscription was created.
        return null == mSubscription ? false : true;
    }

    /**
     * Synchronized, so the poll thread and the main thread cannot start speech at the same time.
     * Empty text is skipped.
     */
    public synchronized void playTTS(String ttx) {
        if (!StringUtil.isEmpty(ttx))
            TtsEngine.instance().playTextImmediately(ttx, 300);
    }



    @Override
    protected void showSuccess(int count, String areaCode) {
        siteRealReceivedNum++;
        nowCount++;

        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");

        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setText(String.valueOf(count));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        String viewString = null == areaCode ? "- -" : areaCode;
        mTopHolder.tvScanLeftTop.setText(viewString);
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);


    }

    /**
     * Response codes returned by getScanNumAddResponseCode.
     */
    private final String[] mScanNumAddResponseCode = {
            "SUCCESS",
            "FAIL_BIZ_WARN_SITE_ERROR",
            "FAIL_BIZ_ERROR_SINGLE_OPERATION"
    };

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * WHAT_BATCH_ARRIVE_SUCCESS does nothing, and any other message shows the batch failure error.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_BATCH_ARRIVE_SUCCESS:

                    break;

                default:
                    showError(false, "批次到站失败");
                    break;
            }


        }
    };
    private final static int WHAT_BATCH_ARRIVE_SUCCESS = 101;
    private final static int WHAT_BATCH_ARRIVE_FAIL = 102;

    /**
     * Each request is built with the code of this page's permission, PAGE_ARRIVER.
     */
    private DoArrivedRequest getDoArrivedRequest(String barcode) {
        DoArrivedRequest request = new DoArrivedRequest(getPermission().getCode());
        request.setWaybillNo(barcode);
        return request;
    }

    private ScanboxforarrivesiteRequest getBoxArrivedRequest(String barcode) {
        ScanboxforarrivesiteRequest request = new ScanboxforarrivesiteRequest(getPermission().getCode());
        request.setBoxNo(barcode);
        // Type and batch are sent only when non-empty, so after the callbacks reset them to "" the
        // request carries only the box number.
        if (!TextUtils.isEmpty(boxType)) {
            request.setBoxType(boxType);
        }
        if (!TextUtils.isEmpty(batchNo)) {
            request.setBatchNo(batchNo);
        }
        return request;
    }

    private MtopMilavanSmsPracticeSiteBatchDoarrivedRequest getBatchArrivedRequest(String barcode) {
        MtopMilavanSmsPracticeSiteBatchDoarrivedRequest request = new MtopMilavanSmsPracticeSiteBatchDoarrivedRequest(getPermission().getCode());
        request.setBatchNo(barcode);
        return request;
    }

    private MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest checkBatchStatusRequest(String reqNo) {
        MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest request = new MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(getPermission().getCode());
        request.setReqNo(reqNo);
        return request;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ARRIVER;
    }

    /**
     * progress and count come from the base class; a null count becomes 0.
     */
    public void getData() {
        siteRealReceivedNum = progress;
        siteReceivedNum = (count == null) ? 0 : count.intValue();
    }

    /**
     * Volatile because the Timer thread sets it and the scan path reads it.
     */
    private volatile boolean mForbidScan = false;

    /**
     * Polls the task status for reqNo on a new Timer and blocks scans until the poll ends. The
     * first request goes out immediately and later ones every 600 ms, up to ten.
     */
    private void checkBatchStatus(final String reqNo) {
        mForbidScan = true;
        unsubscribeBeforeRequest(mSubscription);
        // One-element arrays let the anonymous task and its callbacks share the attempt count and
        // the success flag.
        final boolean[] isSuccessed = {false};
        final int[] i = {0};
        // Cancels any earlier poll so that only one timer runs per fragment.
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask doTask = new TimerTask() {
            @Override
            public void run() {
                // The stop test runs at the start of each tick, so stopping comes one tick after
                // the last request. Requests go out at 0, 600, and up to 5400 ms, and the tick at
                // 6000 ms stops the poll and re-enables scanning. A success on the third reply
                // stops it on the next tick.
                if (i[0] >= 10 || isSuccessed[0]) {
                    cancel();
                    timer.cancel();
                    // Clears the field only if a newer poll has not already replaced this timer.
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    mForbidScan = false;
                } else {
                    i[0]++;
                    CNLog.i("run task i=" + String.valueOf(i[0]));
                    // Each tick cancels the previous tick's request, so a reply slower than 600 ms
                    // is dropped.
                    unsubscribeBeforeRequest(mSubscription);
                    mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(checkBatchStatusRequest(reqNo))
                            , new MtopMgr.MtopTransformer()
                            , new SupercanFragment.ScanSubscriber<MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse>() {
                                @Override
                                public void onError(Throwable throwable, Object obj) {
                                    if (!isResumed()) {
                                        return;
                                    }
                                    // Errors before the tenth attempt are ignored and the next
                                    // tick simply retries.
                                    if (i[0] != 10) {
                                        return;
                                    }
                                    // The tenth error re-enables scanning at once, before the
                                    // timer's stopping tick.
                                    mForbidScan = false;
                                    // Error display, counting and the busy indicator are handled
                                    // only in box mode.
                                    if (arriverType != 1) {
                                        return;
                                    }
                                    showBusy(false);

                                    if (throwable == null) {
                                        return;
                                    }

                                    if (throwable instanceof MtopMgr.MtopException) {


                                        MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                                        if (onRequestError(e.getMtopResponse())) {
                                            return;
                                        }

                                        String responseCode = e.getRetCode();
                                        MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result = AppMtopManager.ConvertResponseToOutputResult(e.getMtopResponse(), mClazz);
                                        updateScanNum(responseCode, 1);
                                        if (!StringUtils.isBlank(responseCode) && responseCode.startsWith("FAIL_BIZ_WARN_")) {
                                            onWarn(result, e.getErrorMsg(), mObject, responseCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        } else {
                                            showError(result, e.getErrorMsg());
                                        }
                                    } else {
                                        showInfoToast(throwable.getMessage());
                                    }
                                }

                                @Override
                                protected void onResult(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object obj) {

                                    // Scanning stays blocked until the timer stops the polling.
                                    if (result == null) {
                                        return;
                                    }

                                    if (result.getData() == null) {
                                        return;
                                    }

                                    // Results are ignored unless the screen is in box mode.
                                    if (arriverType != 1) {
                                        return;
                                    }

                                    String status = result.getData().status;
                                    // The status is compared without regard to case. Setting the
                                    // flag makes the next tick stop the timer.
                                    if (!TextUtils.isEmpty(status) && "success".equalsIgnoreCase(status)) {
                                        showBusy(false);
                                        isSuccessed[0] = true;
                                    } else {

                                        // A status other than success waits for the next tick, and
                                        // only the tenth reply shows the arrival failure.
                                        if (i[0] != 10) {
                                            return;
                                        }
                                        showBusy(false);
                                        showError(result, "到站失败");
                                    }

                                }

                                @Override
                                protected void updateContent(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object obj) {
                                    if (result == null) {
                                        return;
                                    }

                                    if (result.getData() == null) {
                                        return;
                                    }

                                    setWayBillNum((String) obj);

                                }
                            }.setTag(reqNo));
                }
            }
        };
        // Runs the task on the Timer's background thread, first with no delay and then every 600
        // ms.
        timer.schedule(doTask, 0, 600);
    }

    @Override
    protected boolean isAllowSubmit(String barcode, String text) {
        if (mForbidScan) {
            return false;
        }

        if (StringUtils.isEmpty(barcode)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A 350 ms window between submissions: with accepted scans at 1000 and a new one at 1200,
        // the second is rejected; at 1400 it passes because 400 ≥ 350. The time is stored before
        // the box duplicate check, so a duplicate still resets the window.
        if (now - mLastRequestSubmitTime < 350) {
            return false;
        } else {
            mLastRequestSubmitTime = now;
        }
        if (arriverType == 1) {
            return !barcode.equals(oldBarcode);
        }
        return true;
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    public String getInputHintText() {
        // Box mode shows its own hint; other modes use the base class hint.
        if (arriverType==1) {
            return "请输入箱子号";
        }
        return super.getInputHintText();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        switch (requestCode) {
            case REQ_SELECT_BOX_CHANNEL:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ListboxesResponse.DataBean bean = (ListboxesResponse.DataBean) data;
                    boxType = bean.boxType;
                    batchNo = bean.batchNo;
                    requestData(bean.boxNo);
                }
                break;
            default:
                super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_take_package_scan";
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

}
