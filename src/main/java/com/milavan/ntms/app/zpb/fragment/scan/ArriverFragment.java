/*
 * Drives the station arrival scan screen, which sends each scanned waybill or box number to the
 * server and reports the outcome through header colours, counters, sounds and tracking events.
 * isAllowSubmit gates each scan, requestData picks the waybill or box call by arriverType, and
 * each subscriber's onResult and onError paths update the screen. A box answer carrying an async
 * request number starts checkBatchStatus, which polls on a Timer thread and holds mForbidScan true
 * so no new scan is accepted meanwhile. A box number matching several box types opens a selection
 * panel whose choice comes back through onFragmentResult, is stored in boxType and batchNo, and is
 * resent. Media volume is raised to maximum while the screen exists and put back in onDestroy.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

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

import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.scan.v2.handover.HandoverWhitelistService;
import com.milavan.ntms.app.zpb.mtop.request.DoArrivedRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchDoarrivedRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest;
import com.milavan.ntms.app.zpb.mtop.request.ScanboxforarrivesiteRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponse;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;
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

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

@UTPages(name = "Page_TMS_ArriveSite")
public class ArriverFragment extends XScanFragment implements NodePage.IPageName {

    /**
     * Request code used when opening BoxSelectFragment and checked in onFragmentResult to
     * recognise its answer; results with any other code go to the base class.
     */
    public static final int REQ_SELECT_BOX_CHANNEL = 1002;
    /**
     * Extend key set to true on the action log when the waybill call fails with
     * FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER.
     */
    public static final String KEY_WARN_MAO_TAI = "KEY_WARN_MAO_TAI";
    private static final int WHAT_BATCH_ARRIVE_SUCCESS = 101;
    private static final int WHAT_BATCH_ARRIVE_FAIL = 102;
    /**
     * A waybill result whose errCode starts with this prefix still counts as arrived, but instead
     * of the normal area announcement the success path speaks errInfo through TTS.
     */
    protected static final String PERFIX_WARN_VOICE = "FAIL_BIZ_SUCCESS_VOICE_";
    private HandoverWhitelistService mHandoverWhitelistService;
    /**
     * Current request; volatile because the poll task replaces it from the Timer thread while
     * requestData and onDestroyView touch it from the UI thread.
     */
    private volatile Subscription mSubscription;
    /**
     * Active batch poll timer, or null; the poll clears it only while it is still the current
     * timer, and onDestroy cancels it.
     */
    private volatile Timer mTimer;
    //用于记录更改前系统音量，退出时恢复
    private int mCurrentVolume = 0;
    /**
     * Seeded from the base class progress in getData and increased by one in every showSuccess and
     * updateView call.
     */
    private int siteRealReceivedNum = 0; //实收（区域内）
    /**
     * Seeded from the base class count in getData, 0 when count is null.
     */
    private int siteReceivedNum = 0;
    int nowCount = 0; // 总已扫描
    /**
     * Set from the title dialog's list position, so 0 sends waybill requests and 1 box requests;
     * isAllowSubmit also checks for a value of 2.
     */
    private int arriverType = 0; // 0 运单，1 箱子
    /**
     * Compared with the scanned name only when arriverType is 2; set back to empty on every mode
     * switch.
     */
    private String oldBarcode = ""; //上个条码

    /**
     * Box type and batch number chosen in the box selection panel. They join the next box request
     * only when non-empty, and either box callback sets them to empty, so a choice applies to one
     * resend only.
     */
    private String boxType = null;
    private String batchNo = null;

    /**
     * While true, isAllowSubmit refuses every scan; set during batch polling and while the
     * intercept warning dialog is open.
     */
    private volatile boolean mForbidScan = false;

    /**
     * Handler bound to the looper of the thread that creates the fragment.
     * WHAT_BATCH_ARRIVE_SUCCESS does nothing, while WHAT_BATCH_ARRIVE_FAIL and any other what
     * value put the screen in error mode with '批次到站失败'. A null message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_BATCH_ARRIVE_SUCCESS:
                    break;
                case WHAT_BATCH_ARRIVE_FAIL:
                default:
                    setErrorMode("批次到站失败");
                    break;
            }
        }
    };
    /**
     * Before the view is built, stores the current music stream volume in mCurrentVolume and
     * raises the stream to its maximum with the system volume UI shown. Any failure, for example a
     * missing context, is swallowed so the view is still created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置手机操作音量为最大音量
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //获取中最大音量
            mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //当前音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
            //调整音量到中最大
        } catch (Exception e) {
        }
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * Cancels any pending poll first, then after super.onDestroy sets the music stream back to the
     * stored volume, again ignoring failures.
     */
    @Override
    public void onDestroy() {
        // The batch poll stops when the page is left.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
        try {
            //恢复原来的系统音量
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the base setup, empties the waybill label, loads the counters from base fields, and
     * starts in waybill mode with its hint and title. Tapping the title opens a bottom list for
     * switching mode. The whitelist service is created last and asked to show its forced handover
     * prompt.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        getData();
        initArriver();
        pdaInput.setHint("请输入运单号");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setText("运单到站");
        mTopHolder.tvTitleCenterIcon.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item positions map straight onto arriverType: position 1 is box mode and sends a
                // tracker click with type 2, position 0 is waybill mode with type 3. Cancelling
                // does nothing.
                BottomDialog.Builder.get()
                        .setItems("运单到站", "箱子到站")
                        .addPrimaryItemIndex(0,1,2)
                        .setBottomSingleItem(getString(R.string.cancel))
                        .setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                            @Override
                            public void onClick(String item) {
                            }
                        })
                        .setOnListItemClick(new BottomDialog.OnListItemClick() {
                            @Override
                            public void onClick(int position, String item) {
                                // Runs for either item, so every switch shows 0 scanned and '- -'
                                // for the area, and adds one to both local counters.
                                updateView(0, null);
                                oldBarcode = ""; //重置成""
                                if (position == 1) {
                                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                                    mTopHolder.tvTitleCenter.setText("箱子到站");
                                    pdaInput.setHint("请输入箱子号");
                                } else if (position == 0) {
                                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                                    mTopHolder.tvTitleCenter.setText("运单到站");
                                    pdaInput.setHint("请输入运单号");
                                }
                                // Assigned after the labels change, so the next scan uses the new
                                // mode.
                                arriverType = position;
                            }
                        })
                        .build().show(getActivity());
            }
        });
        mHandoverWhitelistService = new HandoverWhitelistService(getActivity());
        mHandoverWhitelistService.showForceHandover();
    }

    /**
     * Sets the bottom-right caption to the scanned label; protected so subclasses can replace it.
     */
    protected void initArriver() {
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }

    /**
     * Drops the current request when the view goes away; the poll timer keeps running until
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    /**
     * Empties the waybill label in the centre bottom of the header.
     */
    @Override
    protected void clearData() {
        setWayBillNum("");
    }

    private void setWayBillNum(String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setText(wayBillNum);
    }

    /**
     * Cancels the previous request, then sends a box arrival call when arriverType is 1 and a
     * waybill arrival call otherwise. The subscriber is tagged with the scanned text, so callbacks
     * receive it as object. Returns true when a subscription was created.
     */
    @Override
    protected boolean requestData(String myContent) {
        unsubscribeBeforeRequest(mSubscription);
        if (arriverType == 1) {
            mSubscription = MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe(getBoxArrivedRequest(myContent)),
                    mMtopTransformer, new SupercanFragment.ScanSubscriber<ScanboxforarrivesiteResponse>() {
                        @Override
                        protected void onResult(ScanboxforarrivesiteResponse result, Object object) {
                            // The stored box selection is used up by this one response, whatever
                            // the response holds.
                            boxType = "";
                            batchNo = "";

                            if (result != null && result.getData() != null) {
                                Tracker.getInstance().commit(
                                        new NodeEvent("tms_scanbox_arrivesite").setPage(
                                                ArriverFragment.class.getSimpleName()).addParams(TrackerParamUtils.object2StringMap(result.getData()))
                                );
                                // reqNo is present only when the server queued the arrival as an
                                // async batch; without it the box arrived synchronously.
                                String reqNo = null;
                                if (result.getData().asyncBatchResultDTO != null) {
                                    reqNo = result.getData().asyncBatchResultDTO.reqNo;
                                }
                                String areaCode = result.getData().areaName;
                                // The area name is announced whenever present, before either the
                                // async or the sync branch runs.
                                if (!TextUtils.isEmpty(areaCode)) {
                                    playsiteAreaCode(areaCode, R.string.common_scan_success);
                                }

                                // The box is counted and shown as a success right away, but the
                                // busy state stays on; checkBatchStatus turns it off on a success
                                // status or on the tenth attempt's failure.
                                if (!TextUtils.isEmpty(reqNo)) {
                                    //异步批次
                                    updateScanNum("SUCCESS", 1);
                                    setSuccessMode(R.string.common_scan_success);
                                    checkBatchStatus(reqNo);
                                    mTopHolder.tvScanLeftTop.setText(result.getData().areaName);
                                } else {
                                    //同步箱子
                                    showBusy(false);
                                    updateScanNum("SUCCESS", 1);
                                    setSuccessMode(R.string.common_scan_success);
                                    mTopHolder.tvScanLeftTop.setText(result.getData().areaName);
                                }
                            }
                        }

                        @Override
                        protected void updateContent(ScanboxforarrivesiteResponse result, Object object) {
                            if (result != null && result.getData() != null) {
                                setWayBillNum((String) object);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, Object object) {
                            // Callbacks that arrive after the fragment has left the resumed state
                            // are dropped, leaving boxType and batchNo unchanged.
                            if (!isResumed()) {
                                return;
                            }

                            boxType = "";
                            batchNo = "";
                            if (throwable == null) {
                                return;
                            }
                            if (throwable instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException me = (MtopMgr.MtopException) throwable;
                                // When the base class handles the raw response itself, no further
                                // feedback is given.
                                if (onRequestError(me.getMtopResponse())) {
                                    return;
                                }
                                // failed
                                String retCode = me.getRetCode();
                                ScanboxforarrivesiteResponse response =
                                        AppMtopManager.ConvertResponseToOutputResult(
                                                me.getMtopResponse(), this.mClazz);
                                // The failure goes to updateScanNum under its own code; the
                                // intercepted case below calls it a second time with SUCCESS.
                                updateScanNum(retCode, 1);

                                // An intercepted box is shown as a scan with an intercept sound
                                // and a blocking warning dialog. mForbidScan stays true until the
                                // dialog is dismissed, so no scan can slip past the warning. The
                                // area falls back to '- -' when the error body has none.
                                if (!StringUtils.isBlank(retCode) && retCode.equals(
                                        "FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER")) {
                                    updateScanNum("SUCCESS", 1);
                                    setSuccessMode(0, false);
                                    mTopHolder.tvScanLeftTop.setText(
                                            response == null || response.getData() == null || TextUtils.isEmpty(response.getData().areaName) ? "- -" : response.getData().areaName);
                                    playIntercept();
                                    String toastText =
                                            TextUtils.isEmpty(me.getErrorMsg()) ? "该单为拦截件，无法领件，请操作退货出站" : me.getErrorMsg();
                                    mForbidScan = true;
                                    showMessageDlg("警告！", toastText, false,
                                            new BaseDialogFragment.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    mForbidScan = false;
                                                }
                                            });
                                } else if (!StringUtils.isBlank(retCode) && retCode.equals(
                                        "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX")) {
                                    // Several box types match this number, so a selection panel
                                    // opens with the scanned number and the 'ArriveSite' scene.
                                    // onFragmentResult handles its answer under
                                    // REQ_SELECT_BOX_CHANNEL.
                                    final BoxSelectFragment fragment = BoxSelectFragment.newInstance(
                                            myContent, "ArriveSite");
                                    fragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                                        @Override
                                        public void notifyResult() {
                                            // fragment消息回调，需要调用
                                            checkFragmentResult();
                                        }
                                    });
                                    showBottomPanelFragmentForResult(fragment, true, null, REQ_SELECT_BOX_CHANNEL);
                                } else if (!StringUtils.isBlank(retCode)
                                        && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    // Other warning codes go to onWarn, flagged as a repeat when
                                    // the code starts with FAIL_BIZ_WARN_REPEAT_SCAN; every
                                    // remaining code is shown as an error.
                                    onWarn(response, me.getErrorMsg(), mObject,
                                            retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                } else {
                                    showError(response, me.getErrorMsg());
                                }
                            } else {
                                // Failures that are not Mtop exceptions only show their message as
                                // a toast.
                                showInfoToast(throwable.getMessage());
                            }
                        }
                    }.setTag(myContent)
            );
        } else {
            mSubscription = MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe(getDoArrivedRequest(myContent)),
                    mMtopTransformer, new SupercanFragment.ScanSubscriber<DoArrivedResponse>() {
                        @Override
                        protected void onResult(DoArrivedResponse result, Object object) {
                            if (result != null && result.getData() != null) {
                                Tracker.getInstance().commit(
                                        new NodeEvent("tms_general_arrivesite").setPage(
                                                ArriverFragment.class.getSimpleName()).addParams(TrackerParamUtils.object2StringMap(result.getData()))
                                );
                                // The server's success count, not 1, goes to the scan counter and
                                // later to the stored arrived total.
                                updateScanNum("SUCCESS", result.getData().getSuccessCount());
                                String siteAreaCode = result.getData().getSiteAreaCode();
                                String errCode = result.getData().getErrCode();

                                // Outcomes are checked in order: voice warning errCode, then area
                                // code, then costly parcel, then plain success, and only the first
                                // match sets the feedback. Example: a result with both an area
                                // code and isCostly true announces the area and never plays the
                                // costly sound.
                                if (!TextUtils.isEmpty(errCode)
                                        && errCode.startsWith(PERFIX_WARN_VOICE)) {
                                    //播声音，不改变界面
                                    setSuccessMode(R.string.common_scan_success, false);
                                    if (!TextUtils.isEmpty(siteAreaCode)) {
                                        // The base class mScanCount is passed in and shown as the
                                        // scanned total.
                                        showSuccess(mScanCount, siteAreaCode);
                                    }
                                    playTTS(result.getData().getErrInfo());
                                } else if (!TextUtils.isEmpty(siteAreaCode)) {
                                    playsiteAreaCode(siteAreaCode, R.string.common_scan_success);
                                } else if (result.getData().isCostly()) {
                                    setSuccessMode(R.string.common_scan_success, false);
                                    playGuipin();
                                } else {
                                    setSuccessMode(R.string.common_scan_success);
                                }
                                // The SPActionUtils arrived tally and the back result are updated
                                // on every successful response, whichever feedback branch ran.
                                SPActionUtils.instance().addArrivedNum(result.getData().getSuccessCount());
                                setBackResult();

                                //埋点，达到事件上报的条件
                                if (ResConfig.isUpdateEvent() && object != null) {
                                    TrackParams params = ReportEventUtil.createTrackParamsByWaybillId(
                                            "100", (String) object);
                                    Locus.reportEventParams(getContext(), params);
                                }

                                // Every success also logs an arrival action keyed by the waybill
                                // number, with the area code as an extension.
                                MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                                feature.putExtend("siteAreaCode", siteAreaCode);
                                MBManager.reportActionInfo(feature, (String) object);
                            }
                        }

                        @Override
                        protected void updateContent(DoArrivedResponse result, Object object) {
                            if (result != null && result.getData() != null) {
                                setWayBillNum((String) object);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, Object object) {
                            if (!isResumed()) {
                                return;
                            }

                            if (throwable == null) {
                                return;
                            }
                            if (throwable instanceof MtopMgr.MtopException) {
                                MtopMgr.MtopException me = (MtopMgr.MtopException) throwable;
                                if (onRequestError(me.getMtopResponse())) {
                                    return;
                                }
                                // failed
                                String retCode = me.getRetCode();
                                DoArrivedResponse response = AppMtopManager.ConvertResponseToOutputResult(
                                        me.getMtopResponse(), this.mClazz);
                                // The scan counter changes only when the error body carries a
                                // success count; a failure without one leaves it unchanged.
                                if (response != null && response.getData() != null && response.getData().getSuccessCount() != null) {
                                    updateScanNum(retCode,
                                            response.getData().getSuccessCount().intValue());
                                }

                                // Each FAIL_BIZ_WARN_ code is matched case-insensitively to choose
                                // its message, sound and a flag on a single action log, which is
                                // reported once after the branch.
                                if (!StringUtils.isBlank(retCode)
                                        && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                                    // 这里根据不同的异常类型，会有不同声音（这里调用的都是一个方法），和不同的codeString，这里做下区分
                                    if ("FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, me.getErrorMsg(), mObject, false);
                                        playTTS(me.getErrorMsg());
                                        feature.putExtend(KEY_WARN_MAO_TAI, true);
                                    } else if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, me.getErrorMsg(), mObject,
                                                retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();
                                        feature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, me.getErrorMsg(), mObject, false);
                                        playAppointment();
                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(retCode)) {
                                        onWarnText(response, me.getErrorMsg(), mObject, false);
                                        playDwd();
                                        feature.putExtend("warn_dwd", true);
                                    } else if (retCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        scanColor = mOrangle;
                                        onUnArriedPickup(response, mObject);
                                        onResult(response, mObject);
                                        feature.putExtend("un_pick", true);
                                    } else {
                                        // Remaining warnings go to onWarn, and the repeat flag is
                                        // logged so repeat scans can be told apart from other
                                        // warnings.
                                        onWarn(response, me.getErrorMsg(), mObject,
                                                retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        feature.putExtend("repeat", retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }

                                    MBManager.reportActionInfo(feature, (String) object);
                                } else {
                                    // Codes without the warning prefix are shown as errors and are
                                    // not logged as actions.
                                    showError(response, me.getErrorMsg());
                                }
                            } else {
                                showInfoToast(throwable.getMessage());
                            }
                        }
                    }.setTag(myContent)
            );
        }
        return mSubscription != null;
    }

    /**
     * Speaks the text at once; null or empty text is ignored, so nothing is played.
     */
    public void playTTS(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        TtsEngine.instance().playTextImmediately(text);
    }

    /**
     * Fills the header for a successful scan. It clears the waybill lines, shows the area or '- -'
     * when the area is null, shows scanNum in large text, and paints the header and status bar
     * green. Each call adds one to siteRealReceivedNum and nowCount.
     */
    @Override
    protected void showSuccess(int scanNum, String siteAreaName) {
        siteRealReceivedNum = siteRealReceivedNum + 1;
        nowCount = nowCount + 1;
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanLeftTop.setText(siteAreaName == null ? "- -" : siteAreaName);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(scanNum));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_green));
        changeStatusColor(getResources().getColor(R.color.zpb_green));
    }
    /**
     * Same header layout and counter increments as showSuccess, but the colours are left as they
     * are; the mode switch uses it to reset the display to 0.
     */
    protected void updateView(int scanNum, String siteAreaName) {
        siteRealReceivedNum = siteRealReceivedNum + 1;
        nowCount = nowCount + 1;
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanLeftTop.setText(siteAreaName == null ? "- -" : siteAreaName);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(scanNum));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
    }

    // 计入扫描数量的响应码
    private final String[] mScanNumAddResponseCode =
            {"SUCCESS", "FAIL_BIZ_WARN_SITE_ERROR", "FAIL_BIZ_ERROR_SINGLE_OPERATION"};

    /**
     * Returns the same array instance on every call, so a caller that changes its entries changes
     * this fragment's list.
     */
    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    // 空实现的transformer
    protected MtopMgr.MtopTransformer mtopTransformer = new MtopMgr.MtopTransformer() {

        // Empty hooks: a request using this transformer gets no first, completion or error side
        // effects from it.
        @Override
        protected void doOnFirst() {
        }

        @Override
        protected void doOnCompleted() {

        }

        @Override
        protected void doOnError() {
        }
    };

    /**
     * Builds the waybill arrival call with this page's permission code and the scanned text as the
     * waybill number.
     */
    private DoArrivedRequest getDoArrivedRequest(String myContent) {
        DoArrivedRequest doArrivedRequest =
                new DoArrivedRequest(getPermission().getCode());
        doArrivedRequest.setWaybillNo(myContent);
        return doArrivedRequest;
    }

    /**
     * Builds the box arrival call. boxType and batchNo are added only when non-empty, so the first
     * scan (null) and any scan after a reset ('') send only the box number, while a resend from
     * onFragmentResult carries the chosen channel.
     */
    private ScanboxforarrivesiteRequest getBoxArrivedRequest(String myContent) {
        ScanboxforarrivesiteRequest scanboxforarrivesiteRequest =
                new ScanboxforarrivesiteRequest(getPermission().getCode());
        scanboxforarrivesiteRequest.setBoxNo(myContent);
        if (!TextUtils.isEmpty(boxType)) {
            scanboxforarrivesiteRequest.setBoxType(boxType);
        }
        if (!TextUtils.isEmpty(batchNo)) {
            scanboxforarrivesiteRequest.setBatchNo(batchNo);
        }

        return scanboxforarrivesiteRequest;
    }

    /**
     * Builds a batch arrival call whose batch number is the given reqNo.
     */
    private MtopMilavanSmsPracticeSiteBatchDoarrivedRequest getBatchArrivedRequest(String reqNo) {
        MtopMilavanSmsPracticeSiteBatchDoarrivedRequest mtopMilavanSmsPracticeSiteBatchDoarrivedRequest =
                new MtopMilavanSmsPracticeSiteBatchDoarrivedRequest(getPermission().getCode());
        mtopMilavanSmsPracticeSiteBatchDoarrivedRequest.setBatchNo(reqNo);
        return mtopMilavanSmsPracticeSiteBatchDoarrivedRequest;
    }

    /**
     * Builds the status query for an async batch, identified by the reqNo from the box response.
     */
    private MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest checkBatchStatusRequest(String reqNo) {
        MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest mtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest =
                new MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(getPermission().getCode());
        mtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest.setReqNo(reqNo);
        return mtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest;
    }

    /**
     * Permission whose code is sent with every request built here.
     */
    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ARRIVER;
    }

    /**
     * Copies the base class progress and count into the local counters; a null count becomes 0.
     */
    public void getData() {
        siteRealReceivedNum = progress;
        siteReceivedNum = count == null ? 0 : count;
    }

    /**
     * Polls the batch status every 600 ms, starting at once, with at most ten requests. Example:
     * requests go out at 0, 600, … 5400 ms, and the run at 6000 ms sees i at 10 and stops. A
     * success answer sets the flag, and the next run stops the timer. One-element arrays hold the
     * counter and the flag because the anonymous classes can capture only effectively final
     * locals.
     */
    private void checkBatchStatus(final String reqNo) {

        // Scans are blocked while the batch is polled. The lock is cleared by the stop branch in
        // run(), or by an error on the tenth attempt.
        mForbidScan = true;
        // Drops the box request's subscription and any earlier poll timer, so only one poll runs.
        unsubscribeBeforeRequest(mSubscription);
        final boolean[] isSuccessed = {false};
        final int[] i = {0};
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask task = new TimerTask() {
            public void run() {
                // Cancels the task and the timer, clears mTimer only if no newer poll has replaced
                // it, and lets scans through again.
                if (i[0] >= 10 || isSuccessed[0]) {
                    this.cancel();
                    timer.cancel();
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    mForbidScan = false;
                    return;
                }

                // Counted before the request, so the callbacks can tell which attempt this is;
                // i[0] equal to 10 marks the last one.
                i[0]++;
                CNLog.i("run task i=" + String.valueOf(i[0]));
                // Each attempt cancels the previous attempt's request if it is still pending.
                unsubscribeBeforeRequest(mSubscription);
                mSubscription = MtopMgr.requestMtop(
                        new MtopMgr.OnMtopSubscribe(checkBatchStatusRequest(reqNo)),
                        new MtopMgr.MtopTransformer(), new SupercanFragment.ScanSubscriber<MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse>() {
                            @Override
                            protected void onResult(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result,
                                                    Object object) {
                                if (result != null && result.getData() != null) {

                                    // If the user has switched to waybill mode while polling, the
                                    // response leaves the screen alone.
                                    if (arriverType != 1) { //仅箱子到站处理
                                        return;
                                    }

                                    String status = result.getData().status;
                                    // Only a case-insensitive 'success' ends the poll early. Any
                                    // other status is ignored until the tenth attempt, which
                                    // reports '到站失败'.
                                    if (!TextUtils.isEmpty(status) && "success".equalsIgnoreCase(status)) {
                                        showBusy(false);
                                        isSuccessed[0] = true;
                                    } else {
                                        if (i[0] == 10) {
                                            showBusy(false);
                                            showError(result, "到站失败");
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void updateContent(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result,
                                                         Object object) {
                                if (result != null && result.getData() != null) {
                                    setWayBillNum((String) object);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, Object object) {
                                // When the fragment is not resumed, even the tenth error is
                                // dropped, and the stop branch in run() releases the scan lock.
                                if (!isResumed()) {
                                    return;
                                }

                                // Errors on attempts one to nine are ignored and polling
                                // continues. Only the tenth releases the scan lock and, in box
                                // mode, reports the failure the same way the box request does.
                                if (i[0] == 10) {
                                    {
                                        mForbidScan = false;
                                        if (arriverType != 1) { //仅箱子到站处理
                                            return;
                                        }

                                        showBusy(false);
                                        if (throwable == null) {
                                            return;
                                        }
                                        if (throwable instanceof MtopMgr.MtopException) {
                                            MtopMgr.MtopException me = (MtopMgr.MtopException) throwable;
                                            if (onRequestError(me.getMtopResponse())) {
                                                return;
                                            }
                                            // failed
                                            String retCode = me.getRetCode();
                                            MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse response =
                                                    AppMtopManager.ConvertResponseToOutputResult(
                                                            me.getMtopResponse(), this.mClazz);
                                            updateScanNum(retCode, 1);


                                            if (!StringUtils.isBlank(retCode)
                                                    && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                                onWarn(response, me.getErrorMsg(), mObject,
                                                        retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                            } else {
                                                showError(response, me.getErrorMsg());
                                            }
                                        } else {
                                            showInfoToast(throwable.getMessage());
                                        }
                                    }
                                }
                            }
                        }.setTag(reqNo));
            }
        };

        // First run at once, then every 600 ms on the Timer's own thread.
        timer.schedule(task, 0, 600);
    }

    /**
     * Filters each scan before submission. Every scan is refused while mForbidScan is set, empty
     * names are refused, and then time throttling is applied against the last accepted submit.
     * Example in box mode: after a scan accepted at t=0, one at 2900 ms is refused without moving
     * the timestamp, so one at 3100 ms passes. Waybill mode uses only the 350 ms window.
     */
    @Override
    protected boolean isAllowSubmit(String name, String content) {
        // 扫描是否可提交，350ms内忽略
        if (mForbidScan) {
            return false;
        }

        if (StringUtils.isEmpty(name)) {
            return false;
        }

        long now = System.currentTimeMillis();
        // 箱子到站 3s内忽略
        if (arriverType == 1 && (now - mLastRequestSubmitTime < 3000)){
            return false;
        }

        if ((now - mLastRequestSubmitTime < 350)) {
            return false;
        }

        // The timestamp is recorded before the duplicate check below, so a refused duplicate still
        // restarts both windows.
        mLastRequestSubmitTime = now;
        if (arriverType == 2) {
            if (name.equals(oldBarcode)) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Only REQ_SELECT_BOX_CHANNEL is handled here. On RESULT_OK with content, the chosen bean's
     * box type and batch number are stored and its box number is resent directly through
     * requestData, which skips isAllowSubmit and still branches on arriverType.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object content) {

        if (requestCode != REQ_SELECT_BOX_CHANNEL) {
            super.onFragmentResult(requestCode, resultCode, content);
            return;
        }

        if (Activity.RESULT_OK == resultCode && content != null) {
            ListboxesResponse.DataBean bean = (ListboxesResponse.DataBean) content;
            boxType = bean.boxType;
            batchNo = bean.batchNo;
            requestData(bean.boxNo);
        }
    }

    /**
     * Nothing to reset here; initView calls it once.
     */
    @Override
    protected void clearInputStatus() {

    }

    /**
     * Supplies the page name for the NodePage.IPageName contract.
     */
    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_take_package_scan";
    }

    /**
     * Opts into the base class's new UI mode.
     */
    @Override
    protected boolean useNewUI() {
        return true;
    }
}
