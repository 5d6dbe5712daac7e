/*
 * Drives a scan screen that records waybills or boxes as arrived at a site for one transport
 * number read from the fragment arguments, and ends the unloading handover when the user leaves.
 * The title's bottom dialog sets arriverType, which decides whether requestData sends a box or a
 * waybill arrival request; isAllowSubmit first rate-limits input and rejects it while mForbidScan
 * is set. Each response updates the shared arrivedNum, totalNum and areaCode, which showSuccess
 * draws in the header, and picks a voice or sound cue from the result or error code. The music
 * stream volume is raised when the view is created and put back when it is destroyed.
 */
package com.milavan.ntms.app.zpb.fragment.scan.arriver;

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
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.scan.BoxSelectFragment;
import com.milavan.ntms.app.zpb.mtop.request.DoArrivedHandoverUnloadEndRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoArrivedRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchDoarrivedRequest;
import com.milavan.ntms.app.zpb.mtop.request.MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest;
import com.milavan.ntms.app.zpb.mtop.request.ScanboxforarrivesiteRequestV2;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedHandoverUnloadEndResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponseV2;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;
import com.milavan.ntms.app.zpb.mtop.response.MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.sdk.router.Router;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.BottomDialog;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

@UTPages(name = "Page_TMS_ArriveSite")
public class ArriverFragmentPDAV3 extends XScanFragment implements NodePage.IPageName {
    // 成功结果中 errCode 以此开头时播报 errInfo
    protected static final String PERFIX_WARN_VOICE = "FAIL_BIZ_SUCCESS_VOICE_";

    /**
     * Request code passed to showBottomPanelFragmentForResult for the box picker; onFragmentResult
     * matches it to resend the box scan with the chosen type and batch.
     */
    public static final int REQ_SELECT_BOX_CHANNEL = 1002;

    /**
     * Extend key set to true on the action-log entry when a waybill scan returns
     * FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER.
     */
    public static final String KEY_WARN_MAO_TAI = "KEY_WARN_MAO_TAI";
    /**
     * Seeded in getData from the base class's progress and count. After that, siteRealReceivedNum
     * and nowCount each grow by one on every showSuccess or updateView call, including the call at
     * the end of initView and each mode pick.
     */
    private int siteRealReceivedNum = 0;
    private int siteReceivedNum = 0;
    int nowCount = 0;
    // 0：运单到站 1：箱子到站
    private int arriverType = 0;
    /**
     * Cleared on every mode pick; isAllowSubmit compares the input against it only when
     * arriverType is 2.
     */
    private String oldBarcode = "";
    private static final int WHAT_BATCH_ARRIVE_SUCCESS = 101;
    private static final int WHAT_BATCH_ARRIVE_FAIL = 102;
    /**
     * Box type and batch picked in BoxSelectFragment. getBoxArrivedRequest adds them only when
     * non-empty, and both box-mode callbacks reset them to empty, so a pick applies to one resent
     * scan.
     */
    private String boxType = null;
    private String batchNo = null;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. WHAT_BATCH_ARRIVE_SUCCESS does nothing, and any other what value,
     * not only WHAT_BATCH_ARRIVE_FAIL, puts the screen into error mode.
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
                default: // WHAT_BATCH_ARRIVE_FAIL
                    setErrorMode("批次到站失败");
                    break;
            }
        }
    };

    /**
     * While true, isAllowSubmit rejects all input. It is set while the intercept warning dialog is
     * open, until that dialog is dismissed, and during batch-status polling until the timer stops.
     * It is volatile because the timer thread writes it.
     */
    private volatile boolean mForbidScan = false;

    /**
     * Defaults to "0" when the argument key is missing, and stays empty if reading the arguments
     * throws.
     */
    private String transportNo = ""; // 上个页面传递过来的

    /**
     * After each successful scan this is overwritten with the server's arrivedNum plus moreNum.
     * doSubmitHandoverEnd and goScanStatusList compare it with totalNum.
     */
    private int arrivedNum = 0;  // 上个页面传递过来的

    private int totalNum = 0;  // 上个页面传递过来的

    /**
     * Timer of the current batch-status polling. A new poll cancels the previous timer, and the
     * polling task clears this field only if it still points to its own timer.
     */
    private volatile Timer mTimer;

    /**
     * Holds the request in flight, either a scan or a status poll. unsubscribeBeforeRequest is
     * called on it before a new request replaces it. It is volatile because the polling task
     * assigns it from the timer thread.
     */
    private volatile Subscription mSubscription;
    /**
     * The handover-end request is kept apart from mSubscription, so a scan never replaces it;
     * onDestroyView cancels it.
     */
    private Subscription mHandoverSubscription;

    /**
     * Returned as-is by getScanNumAddResponseCode, so every caller gets this same array instance.
     */
    private final String[] mScanNumAddResponseCode = new String[]{
            "SUCCESS",
            "FAIL_BIZ_WARN_SITE_ERROR",
            "FAIL_BIZ_ERROR_SINGLE_OPERATION"
    };

    /**
     * Last non-empty area shown in the header: areaName from box responses, or siteSubAreaCode
     * from waybill responses. It keeps its previous value when a response carries none.
     */
    private String areaCode ;
    /**
     * Music stream volume saved before onCreateView raises it to the maximum, and restored in
     * onDestroyView. If reading it failed, it stays 0 and the restore sets the volume to 0.
     */
    private int mCurrentVolume = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any failure here, for example a null context, is swallowed so the view is still created.
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 把系统音量调整为最大
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
        } catch (Exception ex) {
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        clearData();
        clearInputStatus();
        // getData must run before the header is filled, because the showSuccess call at the end of
        // this method reads arrivedNum and totalNum from the arguments.
        getData();
        initArriver();
        pdaInput.setHint("请输入运单号");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleCenter.setText("运单到站");
        mTopHolder.tvTitleCenterIcon.setVisibility(View.VISIBLE);

        // Tapping the title opens a two-item list. The chosen position becomes arriverType, so
        // index 0 is waybill mode and index 1 is box mode.
        mTopHolder.tvTitleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.Builder.get()
                        .setItems("运单到站", "箱子到站")
                        .addPrimaryItemIndex(0, 1, 2)
                        .setBottomSingleItem(getString(R.string.cancel)).
                        setOnBottomSingleItemClick(new BottomDialog.OnBottomSingleItemClick() {
                            @Override
                            public void onClick(String text) {
                            }
                        })
                        .setOnListItemClick(new BottomDialog.OnListItemClick() {
                            @Override
                            public void onClick(int position, String text) {
                                // The header is reset and oldBarcode cleared on every pick, even
                                // when the same mode is chosen again.
                                updateView(0, null);
                                oldBarcode = "";
                                if (position == 1) {
                                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 2));
                                    mTopHolder.tvTitleCenter.setText("箱子到站");
                                    pdaInput.setHint("请输入箱子号");
                                } else if (position == 0) {
                                    Tracker.getInstance().click(new NodeClick("Click_CN_dispatch_type_switch").addParam("type", 3));
                                    mTopHolder.tvTitleCenter.setText("运单到站");
                                    pdaInput.setHint("请输入运单号");
                                }
                                arriverType = position;
                            }
                        })
                        .build()
                        .show(getActivity());
            }
        });

        // The back arrow and the right title both end the handover instead of just closing the
        // screen. The activity finishes only when the handover-end request returns data.
        mTopHolder.appzpb_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitHandoverEnd();
            }
        });

        mTopHolder.tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitHandoverEnd();
            }
        });
        // Both right-hand labels open the scan status list with the current counts.
        mTopHolder.tvScanRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanStatusList();
            }
        });
        mTopHolder.tvScanRightBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanStatusList();
            }
        });
        // Shows the counts taken from the arguments: arrivedNum 3 and totalNum 10 give "3/10", and
        // the area slot shows "--" because successMsg is null.
        showSuccess(arrivedNum, null);
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * Called from initView before showSuccess, which sets the same label again.
     */
    protected void initArriver() {
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending scan, poll or handover-end request is cancelled, and the volume saved in
        // onCreateView is put back.
        unsubscribe(mSubscription);
        unsubscribe(mHandoverSubscription);
        // Errors while restoring the volume are ignored, as in onCreateView.
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void clearData() {
        setWayBillNum("");
    }

    private void setWayBillNum(String text) {
        mTopHolder.tvScanCenterBottom.setText(text);
    }

    /**
     * Sends one scan and returns false only when no subscription was created. The box branch posts
     * a box arrival request, which may carry a type and batch from an earlier pick; the waybill
     * branch posts a waybill arrival request. Each subscriber is tagged with the barcode so its
     * callbacks can show and report it.
     */
    @Override
    protected boolean requestData(final String barcode) {
        boolean isSuccess = true;
        // 首先取消前一个没有返回的请求
        unsubscribeBeforeRequest(mSubscription);
        if (arriverType == 1) {
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBoxArrivedRequest(barcode)), mMtopTransformer, new SupercanFragment.ScanSubscriber<DoArrivedResponseV2>() {
                @Override
                protected void onResult(DoArrivedResponseV2 result, Object tag) {
                    // Cleared at once, before the null check, so a picked box type and batch are
                    // used for one request only.
                    boxType = "";
                    batchNo = "";
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    Tracker.getInstance().commit(
                            new NodeEvent("tms_new_scanbox_arrivesite").setPage(ArriverFragmentPDAV3.class.getSimpleName()).addParams(
                                    TrackerParamUtils.object2StringMap(result.getData())));

                    // arrivedNum includes extra items: a server arrivedNum of 8 with moreNum 2
                    // shows as 10 of totalNum.
                    totalNum = result.getData().getTotalNum();
                    arrivedNum = result.getData().getArrivedNum() + result.getData().getMoreNum();
                    updateScanNum("SUCCESS", result.getData().getSuccessCount().intValue());
                    String areaName = result.getData().getAreaName();
                    // The area is announced only when the response names one; otherwise areaCode
                    // keeps the last area.
                    if(!TextUtils.isEmpty(areaName)){
                        areaCode = areaName;
                        playsiteAreaCode(areaCode , R.string.common_scan_success);
                    }

                    showBusy(false);
                    updateScanNum("SUCCESS", 1);
                    setSuccessMode(R.string.common_scan_success);
                    mTopHolder.tvScanLeftTop.setText(areaCode);
                    showSuccess(arrivedNum,areaCode);
                }

                @Override
                public void onError(Throwable error, Object tag) {
                    // Responses that arrive after the fragment has left the resumed state are
                    // dropped, and boxType and batchNo are then not reset.
                    if (!isResumed()) {
                        return;
                    }
                    boxType = "";
                    batchNo = "";
                    if (error == null) {
                        return;
                    }
                    if (error instanceof MtopMgr.MtopException) {
                        final MtopMgr.MtopException mage = (MtopMgr.MtopException) error;
                        // onRequestError gets the first chance at the raw response. When it
                        // returns true, nothing else here runs.
                        if (onRequestError(mage.getMtopResponse())) {
                            return;
                        }

                        String retCode = mage.getRetCode();

                        // The error body is parsed into the same response type, to pick up
                        // areaName and to pass to the warn or error display.
                        DoArrivedResponseV2 result = AppMtopManager.ConvertResponseToOutputResult(mage.getMtopResponse(), mClazz);
                        updateScanNum(retCode, 1);
                        if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getAreaName())) {
                            areaCode = result.getData().getAreaName();
                        }

                        // An intercepted batch counts as a scan, shows the area ("- -" when none
                        // is known) and plays the intercept sound. Further scans stay blocked
                        // until the warning dialog is dismissed.
                        if (!StringUtils.isBlank(retCode) && retCode.equals("FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER")) {
                            updateScanNum("SUCCESS", 1);
                            setSuccessMode(0,false);
                            mTopHolder.tvScanLeftTop.setText(TextUtils.isEmpty(areaCode)?"- -":areaCode);
                            playIntercept();
                            String errorMsg = TextUtils.isEmpty(mage.getErrorMsg())?"该单为拦截件，无法领件，请操作退货出站":mage.getErrorMsg();
                            mForbidScan = true;
                            showMessageDlg("警告！", errorMsg, false, new BaseDialogFragment.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mForbidScan = false;
                                }
                            });

                        } else if (!StringUtils.isBlank(retCode) && retCode.equals("FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX")) {
                            // When the code matches several kinds of box, BoxSelectFragment lets
                            // the user pick one. Its result comes back through onFragmentResult
                            // with REQ_SELECT_BOX_CHANNEL, which resends the scan.
                            BoxSelectFragment boxSelect = BoxSelectFragment.newInstance(barcode, "ArriveSite");
                            boxSelect.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                                @Override
                                public void notifyResult() {
                                    checkFragmentResult();
                                }
                            });
                            showBottomPanelFragmentForResult(boxSelect, true, null, REQ_SELECT_BOX_CHANNEL);

                        } else if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                            // Other warnings go to onWarn, flagged as a repeat when the code
                            // begins with FAIL_BIZ_WARN_REPEAT_SCAN; any remaining business error
                            // goes to showError.
                            onWarn(result, mage.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                        } else {
                            showError(result, mage.getErrorMsg());
                        }
                    } else {
                        // Failures that are not Mtop errors, such as a network exception, show
                        // only their message.
                        showInfoToast(error.getMessage());
                    }
                }

                @Override
                protected void updateContent(DoArrivedResponseV2 result, Object tag) {
                    // Writes the scanned code, carried as the subscriber tag, into the header once
                    // a response has data.
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    setWayBillNum((String) tag);
                }
            }.setTag(barcode));
        } else {
            final DoArrivedRequestV2 request = getDoArrivedRequest(barcode);
            mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new SupercanFragment.ScanSubscriber<DoArrivedResponseV2>() {
                @Override
                protected void onResult(DoArrivedResponseV2 result, Object tag) {
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    Tracker.getInstance().commit(
                            new NodeEvent("tms_new_scanbox_arrivesite").setPage(ArriverFragmentPDAV3.class.getSimpleName()).addParams(
                                    TrackerParamUtils.object2StringMap(result.getData())));

                    totalNum = result.getData().getTotalNum();
                    arrivedNum = result.getData().getArrivedNum() + result.getData().getMoreNum();
                    updateScanNum("SUCCESS", result.getData().getSuccessCount().intValue());
                    // Waybill mode takes the area from siteSubAreaCode, not from areaName.
                    String siteSubAreaCode = result.getData().getSiteSubAreaCode();
                    if(!TextUtils.isEmpty(siteSubAreaCode)){
                        areaCode = siteSubAreaCode;
                    }
                    showSuccess(arrivedNum,areaCode);

                    //批量到站的提示根据服务端返回的errCode字段判断，如果是以FAIL_BIZ_SUCCESS_VOICE_开头，播放该语音信息
                    String errCode = result.getData().getErrCode();
                    // Cue priority: the server's voice text when errCode has the prefix, then the
                    // sub-area announcement, then the costly-item sound, otherwise the plain
                    // success tone.
                    if(!TextUtils.isEmpty(errCode) && errCode.startsWith(PERFIX_WARN_VOICE)){
                        setSuccessMode(R.string.common_scan_success,false);
                        if(!TextUtils.isEmpty(siteSubAreaCode)){
                            showSuccess(mScanCount,siteSubAreaCode);
                        }
                        playTTS(result.getData().getErrInfo());
                    }else if(!TextUtils.isEmpty(siteSubAreaCode)){
                        playsiteAreaCode(siteSubAreaCode ,R.string.common_scan_success);
                    }else if(result.getData().isCostly()){
                        setSuccessMode(R.string.common_scan_success,false);
                        playGuipin();
                    }else{
                        setSuccessMode(R.string.common_scan_success);
                    }
                    // Every successful waybill scan adds its success count to the stored arrived
                    // tally through SPActionUtils, then calls setBackResult.
                    SPActionUtils.instance().addArrivedNum(result.getData().getSuccessCount());
                    setBackResult();
                    // The location track event is sent only when ResConfig enables it and a
                    // barcode tag is present.
                    if (ResConfig.isUpdateEvent() && tag != null) {
                        TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("100", (String) tag);
                        Locus.reportEventParams(getContext(), trackParams);
                    }
                    // Each successful waybill scan is logged as an ARRIVER action with its
                    // sub-area, keyed by the barcode.
                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                    feature.putExtend("siteAreaCode", siteSubAreaCode);
                    MBManager.reportActionInfo(feature, (String) tag);
                }

                @Override
                protected void updateContent(DoArrivedResponseV2 result, Object tag) {
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    setWayBillNum((String) tag);
                }

                @Override
                public void onError(Throwable error, Object tag) {
                    if (!isResumed()) {
                        return;
                    }
                    if (error == null) {
                        return;
                    }
                    if (error instanceof MtopMgr.MtopException) {
                        final MtopMgr.MtopException mage = (MtopMgr.MtopException) error;
                        if (onRequestError(mage.getMtopResponse())) {
                            return;
                        }
                        String retCode = mage.getRetCode();

                        DoArrivedResponseV2 result = AppMtopManager.ConvertResponseToOutputResult(mage.getMtopResponse(), mClazz);
                        // The count increment uses successCount from the error body when present,
                        // else 1; a warning body with successCount 3 passes 3.
                        updateScanNum(retCode, result != null && result.getData() != null && result.getData().getSuccessCount() != null ? result.getData().getSuccessCount().intValue() : 1);

                        // Each warning code has its own text and sound. Each also adds its own
                        // flag to one action-log entry, which is sent after the chain. retCode is
                        // known to be non-blank inside this block.
                        if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                            MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ARRIVER.getCode());
                            if (!StringUtils.isBlank(retCode) && "FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER".equals(retCode)) {
                                onWarnText(result, mage.getErrorMsg(), mObject, false);
                                playTTS(mage.getErrorMsg());
                                feature.putExtend(KEY_WARN_MAO_TAI, true);

                            }else if("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(retCode)){
                                onWarnText(result, mage.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                playIntercept();
                                feature.putExtend("warn_intercept", true);

                            } else if("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(retCode)){
                                onWarnText(result, mage.getErrorMsg(), mObject, false);
                                playAppointment();
                                feature.putExtend("warn_appointment", true);

                            }else if("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(retCode)){
                                onWarnText(result, mage.getErrorMsg(), mObject, false);
                                playDwd();
                                feature.putExtend("warn_dwd", true);
                            }else if(retCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")){
                                scanColor = mOrangle;
                                onUnArriedPickup(result, mObject);
                                onResult(result,mObject);
                                feature.putExtend("un_pick", true);

                            } else {
                                onWarn(result, mage.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                feature.putExtend("repeat", retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                            }
                            MBManager.reportActionInfo(feature, (String) tag);

                        } else {
                            // Non-warning codes show the server message as an error, and no action
                            // log is sent for them.
                            showError(result, mage.getErrorMsg());
                        }
                    } else {
                        showInfoToast(error.getMessage());
                    }
                }
            }.setTag(barcode));
        }

        if (mSubscription == null) {
            isSuccess = false;
        }
        return isSuccess;

    }

    /**
     * Speaks the text at once through the shared TtsEngine and skips empty text. It is
     * synchronized on the fragment, so concurrent callers run one at a time.
     */
    public synchronized void  playTTS(String text){
        if(!StringUtil.isEmpty(text)){
            TtsEngine.instance().playTextImmediately(text,300);
        }
    }

    /**
     * Redraws the header from the arrivedNum and totalNum fields: 0 and 0 show "--/--", while 4
     * and 0 show "4/0". The area slot shows successMsg, or "--" when it is null. Both center texts
     * are cleared, and the background and status bar are reset to the default color.
     */
    @Override
    protected void showSuccess(int mScanCount, String successMsg) {
        siteRealReceivedNum += 1;
        nowCount += 1;

        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");

        mTopHolder.tvScanLeftTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        mTopHolder.tvScanLeftTop.setText(successMsg == null ? "--" : successMsg);

        mTopHolder.tvScanLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));

        String rightTop = arrivedNum + "/" +totalNum;
        if(arrivedNum ==0 && totalNum == 0 ){
            rightTop = "--/--";
        }
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        mTopHolder.tvScanRightTop.setText(rightTop);
        mTopHolder.tvScanRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm_total));

        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_laser_scan_default_bg));
        changeStatusColor(getResources().getColor(R.color.zpb_laser_scan_default_bg));
    }

    /**
     * Same header redraw as showSuccess, with errMsg in the area slot; the mode switch calls it
     * with null so the slot shows "--".
     */
    protected void updateView(int scanCount, String errMsg) {
        siteRealReceivedNum += 1;
        nowCount += 1;

        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");

        mTopHolder.tvScanLeftTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        mTopHolder.tvScanLeftTop.setText(errMsg == null ? "--" : errMsg);

        mTopHolder.tvScanLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));

        String rightTop = arrivedNum + "/" +totalNum;
        if(arrivedNum ==0 && totalNum == 0 ){
            rightTop = "--/--";
        }
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        mTopHolder.tvScanRightTop.setText(rightTop);
        mTopHolder.tvScanRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm_total));

        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_laser_scan_default_bg));
        changeStatusColor(getResources().getColor(R.color.zpb_laser_scan_default_bg));
    }


    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    /**
     * 到站接口参数类
     *
     * @param billNo
     * @return
     */
    private DoArrivedRequestV2 getDoArrivedRequest(String billNo) {
        // The scanned code goes into both billNo and waybillNo, and the code of PAGE_ARRIVER is
        // passed to the request constructor.
        final DoArrivedRequestV2 request = new DoArrivedRequestV2(getPermission().getCode());
        request.setTransportNo(transportNo);
        request.setBillNo(billNo);
        request.setWaybillNo(billNo);
        return request;
    }

    /**
     * Box type and batch are sent only when a pick left them non-empty; otherwise the request
     * carries just the box and transport numbers.
     */
    private ScanboxforarrivesiteRequestV2 getBoxArrivedRequest(String boxNo) {
        ScanboxforarrivesiteRequestV2 request = new ScanboxforarrivesiteRequestV2(getPermission().getCode());
        request.setBoxNo(boxNo);
        if(!TextUtils.isEmpty(boxType)){
            request.setBoxType(boxType);
        }
        if(!TextUtils.isEmpty(batchNo)){
            request.setBatchNo(batchNo);
        }
        request.setTransportNo(transportNo);
        return request;
    }


    private MtopMilavanSmsPracticeSiteBatchDoarrivedRequest getBatchArrivedRequest(String barcode) {
        MtopMilavanSmsPracticeSiteBatchDoarrivedRequest request = new MtopMilavanSmsPracticeSiteBatchDoarrivedRequest(getPermission().getCode());
        request.setBatchNo(barcode);
        return request;
    }

    /**
     * The scanned code is sent as reqNo for the status query.
     */
    private MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest checkBatchStatusRequest(String barcode) {
        MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest request = new MtopMilavanSmsPracticeSiteBatchTaskInfoGetRequest(getPermission().getCode());
        request.setReqNo(barcode);
        return request;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ARRIVER;
    }

    /**
     * The counts arrive as strings and are parsed; a missing key gives "0". Any exception, such as
     * null arguments or a non-numeric count, stops reading at that point, so later fields keep
     * their values: an arrivedNum of "abc" still sets transportNo but leaves arrivedNum and
     * totalNum unchanged. progress and count come from the base class, and a null count gives 0.
     */
    public void getData() {
        try {
            transportNo = getArguments().getString("transportNo", "0");
            arrivedNum = Integer.parseInt(getArguments().getString("arrivedNum", "0"));
            totalNum = Integer.parseInt(getArguments().getString("totalNum", "0"));
        } catch (Exception ex) {
        }
        siteRealReceivedNum = progress;
        siteReceivedNum = count == null ? 0 : count;
    }

    /**
     * Blocks scanning and cancels any in-flight request and any earlier polling timer, then starts
     * a fresh timer. Its task shares the attempt count and the success flag through one-element
     * arrays, because anonymous classes can only capture effectively final locals.
     */
    private void checkBatchStatus(final String barcode) {
        mForbidScan = true;
        unsubscribeBeforeRequest(mSubscription);
        final boolean[] isSuccessed = {false};
        final int[] i = {0};
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // 每 600ms 轮询一次批次状态，最多 10 次或成功后停止
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The tick after the tenth request, or any tick after a success, stops the timer
                // and re-enables scanning. The tenth request stays pending, so a tenth response
                // that arrives after this tick still counts as attempt 10.
                if (i[0] >= 10 || isSuccessed[0]) {
                    cancel();
                    timer.cancel();
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    mForbidScan = false;
                    return;
                }
                // The counter is raised before the request is sent, so a response can compare i[0]
                // with 10 to know it belongs to the last attempt.
                i[0]++;
                CNLog.i("run task i=" +i[0]);
                // An unfinished earlier poll is unsubscribed before the next one is sent.
                unsubscribeBeforeRequest(mSubscription);
                mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(checkBatchStatusRequest(barcode)),
                        new MtopMgr.MtopTransformer(), new SupercanFragment.ScanSubscriber<MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse>() {
                            @Override
                            protected void onResult(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object tag) {
                                // Scanning stays blocked until the timer stops the polling.
                                if (result == null || result.getData() == null) {
                                    return;
                                }
                                // Status results only matter in box mode. If the user has switched
                                // to waybill mode meanwhile, the response is ignored.
                                if (arriverType != 1) {
                                    return;
                                }
                                String status = result.getData().status;
                                // A "success" status, in any letter case, sets the flag that the
                                // next tick reads to stop. On the tenth attempt, any other status
                                // shows an arrival failure.
                                if (!TextUtils.isEmpty(status) && "success".equalsIgnoreCase(status)) {
                                    showBusy(false);
                                    isSuccessed[0] = true;
                                } else if (i[0] == 10) {
                                    showBusy(false);
                                    showError(result,"到站失败");
                                }
                            }

                            @Override
                            protected void updateContent(MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result, Object tag) {
                                if (result == null || result.getData() == null) {
                                    return;
                                }
                                setWayBillNum((String) tag);
                            }

                            @Override
                            public void onError(Throwable error, Object tag) {
                                if (!isResumed()) {
                                    return;
                                }
                                // Errors from attempts 1 to 9 are ignored so polling continues;
                                // only the tenth attempt's error is shown.
                                if (i[0] != 10) {
                                    return;
                                }
                                if (arriverType != 1) {
                                    return;
                                }
                                showBusy(false);
                                if (error == null) {
                                    return;
                                }
                                if (error instanceof MtopMgr.MtopException) {
                                    final MtopMgr.MtopException mage = (MtopMgr.MtopException) error;
                                    if (onRequestError(mage.getMtopResponse())) {
                                        return;
                                    }

                                    String retCode = mage.getRetCode();
                                    MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse result = AppMtopManager.ConvertResponseToOutputResult(mage.getMtopResponse(), mClazz);
                                    updateScanNum(retCode, 1);

                                    if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                        onWarn(result, mage.getErrorMsg(), mObject, retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    } else {
                                        showError(result, mage.getErrorMsg());
                                    }
                                } else {
                                    showInfoToast(error.getMessage());
                                }
                            }
                        }.setTag(barcode));
            }
        };
        // The first tick runs at once and the rest every 600 ms, so the tenth request goes out
        // about 5.4 s after the start and the next tick stops the timer.
        timer.schedule(timerTask, 0, 600);
    }

    @Override
    protected boolean isAllowSubmit(String text, String mode) {
        if (mForbidScan) {
            return false;
        }
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (arriverType == 1 && now - mLastRequestSubmitTime < 3000) {
            return false;
        }
        if (now - mLastRequestSubmitTime < 350) {
            return false;
        }
        mLastRequestSubmitTime = now;
        if (arriverType == 2) {
            if (text.equals(oldBarcode)) {
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    @Override
    protected void onFragmentResult(int fragmentReqCode, int resultCode, Object data) {
        switch (fragmentReqCode) {
            case REQ_SELECT_BOX_CHANNEL:
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        ListboxesResponse.DataBean datum = (ListboxesResponse.DataBean) data;
                        boxType = datum.boxType;
                        batchNo = datum.batchNo;
                        requestData(datum.boxNo);
                    }
                }
                break;
            default:
                super.onFragmentResult(fragmentReqCode, resultCode, data);
        }
    }

    /**
     * Redraws the header, then asks for confirmation when items remain: 7 of 10 arrived shows 3 in
     * the title and message. The handover-end request is sent when the user confirms, or at once
     * when arrivedNum is at or above totalNum; cancelling leaves the screen open.
     */
    private void doSubmitHandoverEnd() {
        showSuccess(arrivedNum,areaCode);
        if(arrivedNum < totalNum){
            CNDialog.Builder builder = CNDialog.Builder.get();
            builder.setTitle(String.format("还有%d件未扫,确认完成?",totalNum - arrivedNum));
            builder.setMessage(String.format("当前装车单还有%d件未扫描，确认完成后会记录差异,后续仍可补录",totalNum - arrivedNum));
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmitHandoverEndRequest();
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.build().show(getActivity());

        }else{
            doSubmitHandoverEndRequest();
        }
    }

    /**
     * Closes the transport's unloading. On a response with data, it toasts the last four
     * characters of the returned transport number, or the whole number when it has four or fewer,
     * and finishes the activity. Errors are only toasted, and errors after the fragment has left
     * the resumed state are ignored.
     */
    private void doSubmitHandoverEndRequest(){
        DoArrivedHandoverUnloadEndRequest request = new DoArrivedHandoverUnloadEndRequest(getPermission().getCode());
        request.setTransportNo(transportNo);
        mHandoverSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new MtopMgr.MtopSubscriber<DoArrivedHandoverUnloadEndResponse>() {
            @Override
            protected void onResult(DoArrivedHandoverUnloadEndResponse result, Object tag) {
                if(result ==null || result.getData() ==null){
                    return;
                }
                String tn = result.getData().transportNo;
                tn = String.format("装车单尾号%s已完成",tn!=null&&tn.length()>4?tn.substring(tn.length()-4):tn);
                showInfoToast(tn);
                getActivity().finish();
            }
            @Override
            public void onError(Throwable error, Object tag) {
                if (!isResumed()) {
                    return;
                }
                if (error instanceof MtopMgr.MtopException) {
                    final MtopMgr.MtopException mage = (MtopMgr.MtopException) error;
                    showInfoToast(mage.getErrorMsg());
                } else {
                    showInfoToast(error.getMessage());
                }
            }
        });
    }

    /**
     * The wait count is totalNum minus arrivedNum; 12 arrived out of 10 gives -2.
     */
    private void goScanStatusList(){
        int wait = totalNum - arrivedNum;
        Router.goTo(Config.sContext, "ScanStatusList?transportNo="+this.transportNo + "&haveScaned="+this.arrivedNum
                + "&waitScaned=" + wait);
    }

    @Override
    protected void clearInputStatus() {
    }

    /**
     * Tracking page name; it differs from the name in the UTPages annotation.
     */
    @Nullable
    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_take_package_scan";
    }



    protected MtopMgr.MtopTransformer mtopTransformer = new MtopMgr.MtopTransformer() {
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
}
