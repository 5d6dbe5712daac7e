/*
 * Runs a pick-up scan screen in two modes that the user picks from a menu on the title: waybill
 * pick (arriverType 0, bar-code engine, DoPickingRequest) and box pick (arriverType 1, default
 * engine, ScanboxforpickRequest). isAllowSubmit gates each scanned code and requestData sends it.
 * The result subscriber updates counters, the summary views, voice prompts and action logs, and
 * turns server return codes into warnings, blocking dialogs or a box-selection panel. A box pick
 * that returns a request number starts checkBatchStatus, which polls a batch-task query on a Timer
 * thread while mForbidScan holds back new scans. Because mSubscription, mTimer and mForbidScan are
 * touched by both UI callbacks and that thread, they are volatile, and requestData and the poll
 * share the fragment's monitor.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.milavan.ntms.app.zpb.fragment.dispatch.face.FaceCheckService;
import com.milavan.ntms.app.zpb.fragment.scan.BoxSelectFragment;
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
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

@UTPages(name = "Page_TMS_Pick")
public class PickFragmentV2 extends PickAdminFragmentV2 implements NodePage.IPageName{

    /**
     * Request code used when opening BoxSelectFragment for results; onFragmentResult matches it to
     * read the chosen box.
     */
    public final static int REQ_SELECT_BOX_CHANNEL = 1002;

    private static final String SCAN_CONFIG_KEY = "scanenableai";

    /**
     * Created in onCreate; onResume forwards resume events to it once it exists.
     */
    private FaceCheckService mFaceCheckService;
    /**
     * Chosen box type, set only from a box-selection result. It is applied to the next box request
     * only when non-empty, and every box response, success or error, resets it to "" so a choice
     * is used once.
     */
    private String boxType = null;
    /**
     * Batch number from the same box selection, with the same one-request lifetime as boxType.
     */
    private String batchNo = null;
    /**
     * The single in-flight request. Both requestData and each poll tick unsubscribe the previous
     * one before storing the new one.
     */
    private volatile Subscription mSubscription;
    /**
     * Timer of the running batch poll, or null when no poll runs; a new poll cancels the old timer
     * first.
     */
    private volatile Timer mTimer;
    /**
     * While true, isAllowSubmit rejects every scan. It is set during a batch poll and while an
     * intercept or unarrived dialog is open, and cleared when the poll stops or the dialog is
     * dismissed.
     */
    private volatile boolean mForbidScan = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Face verification is started once per creation of the fragment, before any view exists.
        checkFaceDetect();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initPick runs after the base view setup, so mTopHolder is already bound when it sets
        // labels.
        initPick();
        mTopHolder.tvTitleLeft.setText("");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setText("运单领件");
        mTopHolder.tvTitleCenterIcon.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-item mode menu: index 0 is waybill pick and index 1 is box pick; both are
                // marked as primary items, and the cancel item does nothing.
                BottomDialog.Builder.get()
                        .setItems("运单领件", "箱子领件")
                        .addPrimaryItemIndex(0, 1)
                        .setBottomSingleItem(getString(R.string.cancel))
                        .setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                            @Override
                            public void onClick(String title) {

                            }
                        }).setOnListItemClick(new BottomDialog.OnListItemClick() {
                    @Override
                    public void onClick(int position, String title) {
                        // Box mode hides the right selector, whose selected state is the
                        // pick-unarrived flag of waybill requests. The scanner is frozen and
                        // reactivated so the new engine type takes effect.
                        if(position == 1){
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                            mTopHolder.tvTitleCenter.setText("箱子领件");
                            mTopHolder.tvSelectRight.setVisibility(View.GONE);
                            mScanController.setScanType(MaEngineType.DEFAULT);
                            mScanController.freeze();
                            mScanController.active();
                        }else if(position == 0){
                            Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                            mTopHolder.tvTitleCenter.setText("运单领件");
                            mTopHolder.tvSelectRight.setVisibility(View.VISIBLE);
                            // Waybill mode goes back to the bar-code engine and shows the
                            // pick-unarrived selector again.
                            mScanController.setScanType(MaEngineType.BAR);
                            mScanController.freeze();
                            mScanController.active();
                        }
                        // The list position becomes the mode, so 0 means waybill and 1 means box;
                        // the rest of the code tests only for 1.
                        arriverType = position;
                        mRetentionView.setText("- -");
                        // Resets the counter to 0 and redraws the summary labels for the newly
                        // chosen mode.
                        showSuccess(0, null);
                    }
                }).build().show(getActivity());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only if onCreate has not run checkFaceDetect.
        if (mFaceCheckService != null) {
            mFaceCheckService.onResume();
        }
    }

    protected void initPick(){
        // Overridable setup: labels the right counter and hides the left selector, since plain
        // pick-up has no left option.
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
        //正常取件，不显示选择框
        mTopHolder.tvSelectLeft.setVisibility(View.INVISIBLE);
    }

    @Override
    protected MaEngineType getScanType() {
        // Starts with the bar-code engine, matching the waybill mode shown in the initial title.
        return MaEngineType.BAR;
    }

    @Override
    protected synchronized boolean requestData(String event) {
        // Cancels any earlier request, including an in-flight poll query; the poll timer itself
        // keeps ticking.
        unsubscribeBeforeRequest(mSubscription);
        if (arriverType == 1) {
            showBusy(true);
            // Box mode shows the busy indicator. Either the no-request-number path or the polling
            // clears it, and onError clears it on failure.
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBoxPickRequest(event)),
                    mMtopTransformer, new ScanSubscriber<ScanboxforpickResponse>() {

                        @Override
                        protected void onUnArriedPickup(ScanboxforpickResponse output, Object tag) {
                            mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                            mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
                        }

                        @Override
                        protected void onResult(ScanboxforpickResponse output, Object tag) {
                            // handleResult runs before the box choice is cleared. The choice is
                            // cleared even if the response is empty, so a stale boxType never
                            // reaches a later scan.
                            handleResult(output);
                            boxType = "";
                            batchNo = "";
                            if (output == null || output.getData() == null) return;
                            Tracker.getInstance().commit(new NodeEvent("tms_order_scanboxforpick").setPage(PickFragmentV2.class.getSimpleName())
                                    .addParams(TrackerParamUtils.object2StringMap(output.getData())));

                            // Server-side batch task number, used as the key for the status poll.
                            String reqNo = output.getData().reqNo;

                            updateScanNum("SUCCESS");
                            setSuccessMode(R.string.common_scan_success);

                            // With no request number there is nothing to poll, so the busy state
                            // ends here; otherwise checkBatchStatus blocks scans until the poll
                            // finishes.
                            if (TextUtils.isEmpty(reqNo) || TextUtils.isEmpty(output.getData().reqNo)) {
                                showBusy(false);
                            } else {
                                checkBatchStatus(reqNo);
                                if (!TextUtils.isEmpty(output.getData().bizNo)) {
                                    // Shows only the last four characters of the business number
                                    // under the batch-tail label, e.g. "ABC123456" (length 9)
                                    // gives substring(5) = "3456"; numbers of four characters or
                                    // fewer are shown whole.
                                    if (output.getData().bizNo.length() > 4) {
                                        mRetentionView.setText(output.getData().bizNo.substring(output.getData().bizNo.length() - 4));
                                    } else {
                                        mRetentionView.setText(output.getData().bizNo);
                                    }
                                }
                            }

                            // Runs for every success, including un-arrived warnings, because that
                            // warning branch calls onResult.
                            SPActionUtils.instance().addReceivedNum();
                            setBackResult();
                            // The location event "101" is sent only when the config enables it and
                            // the request carries the scanned code as its tag.
                            if (ResConfig.isUpdateEvent() && tag != null) {
                                TrackParams param = ReportEventUtil.createTrackParamsByWaybillId("101", (String) tag);
                                Locus.reportEventParams(getContext(), param);
                            }
                        }

                        @Override
                        public void onError(Throwable t, Object tag) {
                            // Errors that arrive while the fragment is not resumed are dropped
                            // completely, so the box choice is not reset for them.
                            if (!isResumed()) return;
                            handleError(t);
                            boxType = "";
                            batchNo = "";
                            showBusy(false);
                            hideRetentionView();
                            if (t == null) return;
                            if (t instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException mtopError = (MtopMgr.MtopException) t;
                                // A true result means the base class has handled the response, so
                                // nothing more is shown.
                                if (onRequestError(mtopError.getMtopResponse())) return;
                                String code = mtopError.getRetCode();
                                // The return code goes to the counter logic; only codes listed by
                                // getScanNumAddResponseCode add to the count.
                                updateScanNum(code);
                                // The error payload is parsed so the warning and error displays
                                // can use its data.
                                ScanboxforpickResponse output = AppMtopManager.ConvertResponseToOutputResult(mtopError.getMtopResponse(), mClazz);
                                // FAIL_BIZ_WARN_ codes are warnings. Each branch below sets one
                                // flag on a shared action-log feature, which is reported once
                                // after the chain.
                                if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {

                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());

                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(code)) {
                                        // The code equals the intercept code here, so the
                                        // repeat-scan argument always evaluates to false.
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        // 运单拦截播报
                                        playIntercept();

                                        feature.putExtend("warn_intercept", true);

                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(code)) {
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, false);
                                        // 预约单
                                        playAppointment();

                                        feature.putExtend("warn_appointment", true);

                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(code)) {
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, false);
                                        playDwd();

                                        feature.putExtend("warn_dwd", true);

                                    }else if (code.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        // An un-arrived pick is shown in orange with a note and
                                        // then treated as a full success through onResult. In box
                                        // mode that includes starting the batch poll.
                                        scanColor = mOrangle;

                                        onUnArriedPickup(output, mObject);
                                        onResult(output, mObject);

                                        feature.putExtend("un_pick", true);

                                    } else {
                                        // All other warnings, including repeat scans, which are
                                        // recognised by the REPEAT_SCAN prefix.
                                        onWarn(output, mtopError.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                                        feature.putExtend("repeat", code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                                    }
                                    MBManager.reportActionInfo(feature, (String) tag);

                                } else {
                                    // An intercepted batch blocks scanning until the warning
                                    // dialog is dismissed. It returns before the generic error
                                    // handling, and the server message is used when present.
                                    if ("FAIL_BIZ_ERROR_THE_BATCH_WAS_INTERCEPTED".equalsIgnoreCase(code)) {
                                        showErrorText(output, mtopError.getErrorMsg());

                                        playIntercept();

                                        mForbidScan = true;
                                        showMessageDlg("警告！", TextUtils.isEmpty(mtopError.getErrorMsg()) ?
                                                "该单为拦截件，无法领件，请操作退货出站" : mtopError.getErrorMsg(), false, new BaseDialogFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mForbidScan = false;
                                            }
                                        });
                                        return;
                                    }
                                    // When a box code matches several box types, a selection panel
                                    // opens for the same code. The chosen item comes back through
                                    // onFragmentResult under REQ_SELECT_BOX_CHANNEL, which stores
                                    // boxType and batchNo and sends the box request again.
                                    if (!StringUtils.isBlank(code) && "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX".equalsIgnoreCase(code)) {
                                        BoxSelectFragment f = BoxSelectFragment.newInstance(event, "OrderPick");
                                        f.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                                            @Override
                                            public void notifyResult() {
                                                checkFragmentResult();
                                            }
                                        });
                                        showBottomPanelFragmentForResult(f, true, null, REQ_SELECT_BOX_CHANNEL);
                                        return;
                                    }

                                    if (!StringUtils.isBlank(code) && "FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(code)) {
                                        showErrorText(output, mtopError.getErrorMsg());

                                        playIntercept();

                                        //弹窗提示
                                        mForbidScan = true;
                                        String msg = "";
                                        // The message depends on the mode at the moment the error
                                        // arrives, which may differ from the mode at request time
                                        // if the user switched.
                                        if(arriverType == 1){
                                            msg = "批次已拦截，无法领件，请操作退仓！";
                                        }else{
                                            msg = "该单为拦截件，无法领件，请操作退货出站！";
                                        }
                                        showMessageDlg("警告！", msg, false, new BaseDialogFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mForbidScan = false;
                                            }
                                        });

                                        MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                        feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                        feature.putExtend("error_intercept", true);

                                        MBManager.reportActionInfo(feature, (String) tag);

                                    } else {
                                        // Any other server error code gets the generic error
                                        // display with the server message.
                                        showError(output, mtopError.getErrorMsg());
                                    }
                                }
                            } else {
                                // Errors that do not come from the server, such as local
                                // exceptions, only show a toast with their message.
                                showInfoToast(t.getMessage());
                            }
                        }

                        @Override
                        protected void updateContent(ScanboxforpickResponse output, Object tag) {
                            // Shows the scanned code, carried as the subscriber tag, as the
                            // current waybill number.
                            if (output == null || output.getData() == null) return;
                            setWayBillNum((String) tag);

                        }

                    }.setTag(event));


        } else {
            // Unlike box mode, the waybill request does not show the busy indicator.
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(event)),
                    mMtopTransformer, new ScanSubscriber<DoPickingResponse>() {

                        @Override
                        protected void onUnArriedPickup(DoPickingResponse output, Object tag) {
                            mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                            mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
                        }

                        @Override
                        protected void onResult(DoPickingResponse output, Object tag) {
                            // The null check comes first here, so an empty response skips
                            // handleResult as well.
                            if (output == null || output.getData() == null) return;
                            handleResult(output);
                            Tracker.getInstance().commit(new NodeEvent("tms_order_dopicking").setPage(PickFragmentV2.class.getSimpleName())
                                    .addParams(TrackerParamUtils.object2StringMap(output.getData())));

                            updateScanNum("SUCCESS");

                            String sacode = output.getData().getSiteAreaCode();

                            String errCode = output.getData().getErrCode();
                            // A FAIL_BIZ_SUCCESS_VOICE_DESC_ code means success with custom
                            // feedback carried in errInfo. Empty errInfo falls back to the normal
                            // success display.
                            if (!TextUtils.isEmpty(errCode) && errCode.startsWith("FAIL_BIZ_SUCCESS_VOICE_DESC_")) {
                                String desc = output.getData().getErrInfo();
                                if (TextUtils.isEmpty(desc)) {
                                    setSuccessMode(R.string.common_scan_success);
                                    updateRetentionView(output.getData().getRetentNum());
                                } else {
                                    // 格式: 播报文本||提示文本
                                    String[] descs = desc.split("\\|\\|");
                                    String voiceDesc = descs[0];
                                    String codeDesc = descs.length > 1 ? descs[1] : "";
                                    if (!TextUtils.isEmpty(voiceDesc))
                                        playTTS(voiceDesc);
                                    // Tip text replaces the retention view with a warning line.
                                    // Without it, the success mode is told whether a custom voice
                                    // was missing.
                                    if (!TextUtils.isEmpty(codeDesc)) {
                                        hideRetentionView();
                                        onWarnText(output, codeDesc, mObject, false);
                                    } else {
                                        setSuccessMode(R.string.common_scan_success, TextUtils.isEmpty(voiceDesc));
                                        updateRetentionView(output.getData().getRetentNum());
                                    }
                                }
                            } else {
                                // When a site area code is present, it is played together with the
                                // success message instead of the plain success prompt.
                                if(sacode != null) {
                                    playsiteAreaCode(sacode, R.string.common_scan_success);
                                    updateRetentionView(output.getData().getRetentNum());
                                } else {
                                    setSuccessMode(R.string.common_scan_success);
                                    updateRetentionView(output.getData().getRetentNum());
                                }
                            }

                            SPActionUtils.instance().addReceivedNum();
                            setBackResult();
                            if (ResConfig.isUpdateEvent() && tag != null) {
                                TrackParams param = ReportEventUtil.createTrackParamsByWaybillId("101", (String) tag);
                                Locus.reportEventParams(getContext(), param);
                            }

                            // Logs each successful waybill pick with the pick-unarrived flag and
                            // the site area code, which may be null.
                            MBManager.reportActionInfo(MBActionType.PICKADMIN, (String) tag, "pick_un_arrived", mTopHolder.tvSelectRight.isSelected(), "siteAreaCode", sacode);

                        }

                        @Override
                        public void onError(Throwable t, Object tag) {
                            // This branch drops errors only after detach, so a paused but still
                            // attached fragment still shows them.
                            if (isDetached()) return;
                            handleError(t);
                            hideRetentionView();
                            if (t == null) return;
                            if (t instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException mtopError = (MtopMgr.MtopException) t;
                                if (onRequestError(mtopError.getMtopResponse())) return;
                                String code = mtopError.getRetCode();
                                // Same counter and payload handling as the box branch, before the
                                // code-specific display below.
                                updateScanNum(code);
                                DoPickingResponse output = AppMtopManager.ConvertResponseToOutputResult(mtopError.getMtopResponse(), mClazz);
                                if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());

                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(code)) {
                                        // Waybill warnings follow the same prefix chain as box
                                        // mode, with one flag logged per case.
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        // 运单拦截播报
                                        playIntercept();

                                        feature.putExtend("warn_intercept", true);

                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(code)) {
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, false);
                                        // 预约单
                                        playAppointment();

                                        feature.putExtend("warn_appointment", true);

                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(code)) {
                                        onWarnText(output, mtopError.getErrorMsg(), mObject, false);
                                        playDwd();

                                        feature.putExtend("warn_dwd", true);

                                    }else if (code.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        scanColor = mOrangle;

                                        onUnArriedPickup(output, mObject);
                                        onResult(output, mObject);

                                        feature.putExtend("un_pick", true);

                                    } else {
                                        onWarn(output, mtopError.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                                        feature.putExtend("repeat", code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                                    }
                                    MBManager.reportActionInfo(feature, (String) tag);

                                } else {
                                    // An intercepted waybill blocks scanning until the warning
                                    // dialog closes, and the intercept is logged as an error case.
                                    if (!StringUtils.isBlank(code) && "FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(code)) {
                                        showErrorText(output, mtopError.getErrorMsg());

                                        playIntercept();

                                        //弹窗提示
                                        mForbidScan = true;
                                        String msg = "该单为拦截件，无法领件，请操作退货出站！";
                                        showMessageDlg("警告！", msg, false, new BaseDialogFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mForbidScan = false;
                                            }
                                        });

                                        MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                        feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
                                        feature.putExtend("error_intercept", true);

                                        MBManager.reportActionInfo(feature, (String) tag);

                                    }else if (!StringUtils.isBlank(code) && "FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP".equalsIgnoreCase(code)) {
                                        showErrorText(output, mtopError.getErrorMsg());

                                        playError();
                                        //弹窗提示
                                        mForbidScan = true;
                                        PickReportUnarrivedDialog.showUnarrivedDialog(PickFragmentV2.this, new BaseDialogFragment.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mForbidScan = false;
                                            }
                                        }, getPermission(), event);


                                    } else {
                                        showError(output, mtopError.getErrorMsg());
                                    }
                                }
                            } else {
                                showInfoToast(t.getMessage());
                            }
                        }

                        @Override
                        protected void updateContent(DoPickingResponse output, Object tag) {
                            if (output == null || output.getData() == null) return;
                            setWayBillNum((String) tag);

                        }

                    }.setTag(event));
        }
        return mSubscription != null;
    }

    @Override
    protected boolean isAllowSubmit(String scanCode, String lastRequestScanCode) {
        // Checks in order: blocked state, empty code, then a 350 ms debounce. A rejected attempt
        // does not move the timestamp, so with an accepted scan at t=1000, t=1200 fails (200 <
        // 350) and t=1360 passes (360).
        if (mForbidScan) return false;
        if (StringUtils.isEmpty(scanCode)) return false;
        long now = System.currentTimeMillis();
        if ((now - mLastRequestSubmitTime) < 350) return false;
        // The timestamp is updated before the duplicate check, so a repeated box code that is
        // rejected still restarts the 350 ms window.
        mLastRequestSubmitTime = now;

        // Box mode rejects the same code as the last request. Waybill mode lets repeats through,
        // and the server answers them with a REPEAT_SCAN warning.
        if (arriverType == 1) {
            return !scanCode.equals(lastRequestScanCode);
        } else {
            return true;
        }
    }

    @Override
    protected void showSuccess(int num, String msg) {
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mRetentionParentView.setVisibility(View.VISIBLE);
        if (arriverType == 1){
            mTopHolder.tvScanLeftBottom.setVisibility(View.GONE);
            mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
            mRetentionViewBottom.setText("批次尾号");
        }else{
            mTopHolder.tvScanLeftBottom.setVisibility(View.VISIBLE);
            mTopHolder.tvScanLeftTop.setVisibility(View.VISIBLE);
            mRetentionViewBottom.setText(R.string.zpb_zl);
        }
        mTopHolder.tvScanLeftTop.setText(msg == null ? "- -" : msg);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setText(String.valueOf(num));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    private DoPickingRequest getReceiveRequest(String barCode) {
        // The permission code goes with every request. postmanId is 0 when no user is logged in,
        // and pickUnArrived mirrors the right selector's selected state.
        DoPickingRequest request = new DoPickingRequest(getPermission().getCode());
        request.setWaybillNo(barCode);
        UserInfo user = UserManager.getUserInfo();
        request.setPostmanId(user == null ? 0 : user.getUserId());
        request.setPickUnArrived(mTopHolder.tvSelectRight.isSelected());
        return request;
    }

    private ScanboxforpickRequest getBoxPickRequest(String barCode) {
        ScanboxforpickRequest request = new ScanboxforpickRequest(getPermission().getCode());
        // Box type and batch are set only when a previous box selection left them non-empty;
        // otherwise the request has just the scanned box number.
        if (!TextUtils.isEmpty(boxType)) {
            request.boxType = boxType;
        }
        if (!TextUtils.isEmpty(batchNo)) {
            request.batchNo = batchNo;
        }
        request.boxNo = barCode;
        return request;
    }

    /**
     * "SUCCESS" is the only return code that adds to the scan count.
     */
    private final String[] mScanNumAddResponseCode = {"SUCCESS"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_postman_pick_package_scan";
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_RECEIVE;
    }

    @Override
    public String getInputHintText(){
        String hint = "";
        // Box mode asks for a box number; waybill mode uses the base hint.
        if (arriverType == 1){
            hint = "请输入箱子号";
        }else {
            hint = super.getInputHintText();
        }
        return hint;
    }

    private void checkBatchStatus(String reqNo) {
        // Scanning stays blocked for the whole poll. The current request is cancelled, and any
        // earlier poll timer is stopped so only one poll runs.
        mForbidScan = true;
        unsubscribeBeforeRequest(mSubscription);

        // Single-element arrays let the anonymous task and its callbacks change the success flag
        // and the poll count, because captured locals must be final.
        final boolean isSuccessed[] = {false};
        final int i[] = {0};

        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Checked on every tick before polling. The 1st query is sent at 0 ms and the 10th
                // at 5400 ms, and the tick at 6000 ms stops the poll. After a success, the next
                // tick stops it and unblocks scanning.
                if (i[0] >= 10 || isSuccessed[0]) {
                    cancel();
                    timer.cancel();
                    // mTimer is cleared only if it still points to this timer, so a newer poll
                    // that replaced it is not lost.
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    mForbidScan = false;
                    return;
                }
                i[0]++;
                CNLog.i("run task i=" + String.valueOf(i[0]));
                // Takes the same monitor as requestData, so swapping mSubscription cannot
                // interleave with a scan request.
                synchronized (PickFragmentV2.this) {
                unsubscribeBeforeRequest(mSubscription);
                mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(checkBatchStatusRequest(reqNo)),
                        new MtopMgr.MtopTransformer(), new ScanSubscriber<MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse>() {
                            @Override
                            protected void onResult(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse output, Object tag) {
                                // Scanning stays blocked until the timer stops the polling.
                                if (output == null || output.getData() == null) return;
                                // If the user has switched to waybill mode, poll results no longer
                                // change the screen.
                                if (arriverType != 1) return;
                                String status = output.getData().status;
                                if (TextUtils.isEmpty(status) || !"success".equalsIgnoreCase(status)) {
                                    // A status other than success stays silent until the count
                                    // reaches 10; at that point the poll is reported as a failed
                                    // pick.
                                    if (i[0] != 10) return;
                                    showBusy(false);
                                    showError(output, "领件失败");
                                    return;
                                }
                                showBusy(false);
                                // Only records success; the next timer tick sees the flag and
                                // stops the poll.
                                isSuccessed[0] = true;
                            }

                            @Override
                            public void onError(Throwable t, Object tag) {
                                if (!isResumed()) return;
                                // Poll errors are shown only on the final attempt, and only while
                                // the screen is resumed and in box mode.
                                if (i[0] != 10) return;
                                if (arriverType != 1) return;
                                showBusy(false);
                                if (t == null) return;
                                if (t instanceof MtopMgr.MtopException) {
                                    MtopMgr.MtopException mtopError = (MtopMgr.MtopException) t;
                                    if (onRequestError(mtopError.getMtopResponse())) return;
                                    String code = mtopError.getRetCode();
                                    MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse output = AppMtopManager.ConvertResponseToOutputResult(mtopError.getMtopResponse(), mClazz);
                                    updateScanNum(code, 1);
                                    if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                        onWarn(output, mtopError.getErrorMsg(), mObject, code.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    } else {
                                        showError(output, mtopError.getErrorMsg());
                                    }
                                } else {
                                    showInfoToast(t.getMessage());
                                }
                            }

                            @Override
                            protected void updateContent(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse output, Object tag) {
                                // The tag here is the request number, so that is what
                                // setWayBillNum shows.
                                if (output == null || output.getData() == null) return;
                                setWayBillNum((String) tag);
                            }

                        }.setTag(reqNo));
                }
            }
        };
        // No delay before the first query, then one every 600 ms on the Timer's own thread.
        timer.schedule(task, 0, 600);
    }

    private MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest checkBatchStatusRequest(String reqNo) {
        // A batch-task query keyed by the request number from the box pick, carrying the same
        // permission code.
        MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest request = new MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(getPermission().getCode());
        request.setReqNo(reqNo);
        return request;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        switch (requestCode) {
            case REQ_SELECT_BOX_CHANNEL: {
                // A cancelled or empty selection leaves the stored box type and batch unchanged.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The selected box item gives the type and batch for the next request, which
                    // is sent at once with the item's box number instead of the scanned code.
                    ListboxesResponse.DataBean item = (ListboxesResponse.DataBean) data;
                    boxType = item.boxType;
                    batchNo = item.batchNo;
                    requestData(item.boxNo);
                }
                break;
            }
            default: {
                // Other request codes are handled by the base class.
                super.onFragmentResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    private void checkFaceDetect() {
        // Each call replaces the stored service before starting the face check; onCreate makes the
        // only call.
        mFaceCheckService = new FaceCheckService(this);
        mFaceCheckService.checkFace();
    }

    @Override
    protected boolean getScanAutoFocusByAI() {
        // Turns on the AI-assisted scan autofocus for this screen.
        return true;
    }
}
