/*
 * Runs the scan screen where a station administrator picks up parcels for a chosen postman. Each
 * scanned waybill goes through requestData. It refuses to send until a postman has arrived through
 * EventBus in onEventMainThread, then sends a DoPickingRequest and routes the reply by its
 * error-code prefix to success display, voice prompts, warnings or blocking dialogs. Results and
 * failures are also broadcast as "PICK_EVENT" global events and logged to the tracker and the
 * action log. The postman list is fetched when the left selector is tapped while no list is
 * cached. mForbidScan rejects further scans while an intercept or not-all-arrived dialog is open.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.fragment.RetentionListFragment;
import com.milavan.ntms.app.zpb.fragment.scan.common.PickReportUnarrivedDialog;
import com.milavan.ntms.app.zpb.mtop.request.DoPickingRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetPostmanRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPickingResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetPostmanResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.ntms.app.zpb.wxmodule.helper.WXGlobalEventHelper;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

/**
 * The fields below are shared by the scan callbacks, the top selector click handlers and the
 * EventBus handler.
 */
@UTPages(name = "Page_TMS_MasterPick")
public class PickAdminFragmentV2 extends XScanFragmentV2 implements NodePage.IPageName {

    /**
     * Set to true when a blocking dialog opens and reset in that dialog's dismiss listener;
     * isAllowSubmit rejects every scan while it is true.
     */
    private boolean mForbidScan = false;

    public View mRetentionParentView;
    public TextView mRetentionView;
    public TextView mRetentionViewBottom;
    /**
     * Set in initView; onDestroy reports the time elapsed since then as time_consume.
     */
    private long startTime;


    /**
     * The in-flight picking request; requestData releases it before each new request, and
     * onDestroyView releases it.
     */
    private Subscription mSubscription;
    /**
     * Null until the first successful requestPostman; changeAdmin fetches again whenever it is
     * null or empty.
     */
    private ArrayList<PostmanSelectFragment.Postman> mPostmans;
    /**
     * Name of the selected postman, stored by onEventMainThread and shown on the left selector in
     * onResume; empty means no postman is chosen yet.
     */
    private String name = "";
    /**
     * requestData needs this to be non-null; its id goes through Long.parseLong in
     * getReceiveRequest and buildFeature, so the id must be numeric.
     */
    private PostmanSelectFragment.Postman mSelectPostman;


    /**
     * When this is 1, taps on the retention panel are ignored; the default 0 lets them open the
     * list.
     */
    public int arriverType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout that holds the retention views which findView looks up.
        return inflater.inflate(R.layout.appcommon_fragment_nscan_retention, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRetentionParentView = view.findViewById(R.id.appzpb_top_left_retention);
        mRetentionView = (TextView) view.findViewById(R.id.appzpb_tv_sitecoderesult_retention);
        mRetentionViewBottom = (TextView) view.findViewById(R.id.appzpb_tv_sitecode_retention);
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("领货扫描");
        super.initView(view, savedInstanceState);
        // Clears the waybill display and input state before the click handlers and selector
        // defaults are set up.
        clearData();
        clearInputStatus();
        initOnclick();
        initPickAdmin();
        // The no-argument overload is empty here, so nothing shows at start; the retention panel
        // first appears when a successful scan calls the long overload.
        updateRetentionView();

        startTime = System.currentTimeMillis();
    }

    /**
     * Opens the retention detail list for this page's permission code, unless arriverType is 1.
     */
    private View.OnClickListener mOnClickRetentionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arriverType == 1) {
                return;
            }
            RetentionListFragment fragment = RetentionListFragment.newInstance("滞留单明细", getPermission().getCode());
            showFragment(fragment, true, true);
        }
    };


    /**
     * Does nothing in this class; as a protected method it can be overridden.
     */
    protected void updateRetentionView() {
    }

    /**
     * Shows the retention count as plain text, for example 3 becomes "3", and makes the panel
     * visible.
     */
    protected void updateRetentionView(long number) {
        mRetentionView.setText(number + "");
        mRetentionParentView.setVisibility(View.VISIBLE);
    }


    protected void hideRetentionView() {
        // INVISIBLE rather than GONE keeps the panel's layout space, so neighbouring views do not
        // move.
        mRetentionParentView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mRetentionParentView.setOnClickListener(mOnClickRetentionListener);
    }

    @Override
    protected void clearInputStatus() {
    }

    /* 初始化顶部的管理员选择与未到件领取开关 */
    protected void initPickAdmin() {
        // The left selector shows prompt text with " >" until a postman is chosen. The right
        // toggle starts selected, so picking un-arrived parcels is on by default. Its selected
        // state is read by getReceiveRequest and buildFeature.
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
        /* 领件相关 */
        mTopHolder.tvSelectLeft.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectLeft.setText(getString(R.string.zpb_text001) + " >");
        mTopHolder.tvSelectRight.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectRight.setSelected(true);
        mTopHolder.tvSelectRight.setText(R.string.appzpb_pickup_tips);
        mTopHolder.tvSelectRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.appzpb_pickup_state, 0);
    }

    private void initOnclick() {
        mTopHolder.tvSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAdmin();
            }
        });

        mTopHolder.tvSelectRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the selection changes the pickUnArrived value sent with the next scan;
                // the tracker records the new state.
                boolean isSelected = mTopHolder.tvSelectRight.isSelected();
                mTopHolder.tvSelectRight.setSelected(!isSelected);
                Tracker.getInstance().click(new NodeClick("Click_CN_pick_of_unready").addParam("open", !isSelected));
            }
        });
    }

    /**
     * Wraps a successful picking response in a success CNWXResponse and broadcasts it as
     * PICK_EVENT.
     */
    protected void handleResult(BaseOutDo object) {
        CNWXResponse<BaseOutDo> response = new CNWXResponse();
        response.success = true;
        response.data = object;
        WXGlobalEventHelper.sendEvent("PICK_EVENT", response);
    }

    /**
     * An MtopException supplies both code and message, any other throwable only its message, and a
     * null throwable sends a bare failure.
     */
    protected void handleError(Throwable throwable) {
        CNWXResponse<BaseOutDo> response = new CNWXResponse();
        response.success = false;
        if (throwable != null) {
            if (throwable instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;
                response.code = e.getRetCode();
                response.message = e.getRetMsg();
            } else {
                response.message = throwable.getMessage();
            }
        }

        WXGlobalEventHelper.sendEvent("PICK_EVENT", response);
    }

    /**
     * When the cache is empty, the list is fetched and the selector is shown from the fetch
     * callback; otherwise the cached list is reused.
     */
    private void changeAdmin() {
        if (mPostmans == null || mPostmans.size() < 1) {
            requestPostman();
        } else {
            showSelectPostman();
        }
    }

    private void showSelectPostman() {
        // The selector is titled with the permission title; the chosen postman comes back through
        // EventBus to onEventMainThread.
        PostmanSelectFragment fragment = PostmanSelectFragment.newInstance(getPermission().getTitle(), mPostmans);
        showFragment(fragment, true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps this fragment subscribed
        // while the selector fragment is shown on top of it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // For example, a screen opened and destroyed 90000 ms later reports time_consume 90000.
        Tracker.getInstance().event(new NodeEvent("time_per_waybill").addParam("sign_type", "pick_goods").addParam("time_consume", System.currentTimeMillis() - startTime));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        setWayBillNum("");
    }

    protected void setWayBillNum(String num) {
        mTopHolder.tvScanCenterBottom.setText(num);
    }

    /**
     * py is the scanned waybill. Without a postman this shows a toast and returns false without
     * any request. Otherwise the previous subscription is released first, and the subscriber is
     * tagged with py; the callbacks cast their object argument to String as that waybill.
     */
    @Override
    protected boolean requestData(final String py) {
        if (mSelectPostman == null) {
            showInfoToast(getString(R.string.zpb_qxzxjy));
            return false;
        }
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(py)), mMtopTransformer, new SupercanFragment.ScanSubscriber<DoPickingResponse>() {
            @Override
            protected void onResult(DoPickingResponse response, Object object) {
                // Empty responses are ignored, so nothing is counted or displayed.
                if (response == null || response.getData() == null) {
                    return;
                }
                handleResult(response);

                Tracker.getInstance().commit(new NodeEvent("tms_order_dopicking").setPage(PickAdminFragmentV2.class.getSimpleName()).addParams(TrackerParamUtils.object2StringMap(response.getData()))
                );

                // Counts the scan under "SUCCESS", the only code listed in
                // mScanNumAddResponseCode.
                updateScanNum("SUCCESS");
                String uniquePileId = response.getData().getSiteAreaCode();
                String errtype = response.getData().getErrCode();
                // A code with the PERFIX_WARN_VOICE_DESC prefix is still a success, but it carries
                // its own voice and tip text in errInfo.
                if (!TextUtils.isEmpty(errtype) && errtype.startsWith(PERFIX_WARN_VOICE_DESC)) {
                    String errInfo = response.getData().getErrInfo();
                    if (!TextUtils.isEmpty(errInfo)) {
                        // 格式为 "语音||提示文字"
                        String[] info = errInfo.split("\\|\\|");
                        String voiceStr = info[0];
                        String tipsStr = info.length > 1 ? info[1] : "";
                        if (!TextUtils.isEmpty(voiceStr)) {
                            playTTS(voiceStr);
                        }

                        // A tip turns the result into warning text and hides the retention panel.
                        // Without a tip, success mode is shown, and its flag is true only when the
                        // voice was also empty.
                        if (!TextUtils.isEmpty(tipsStr)) {
                            hideRetentionView();
                            onWarnText(response, tipsStr, mObject, false);
                        } else {
                            setSuccessMode(R.string.common_scan_success, TextUtils.isEmpty(voiceStr));
                            updateRetentionView(response.getData().getRetentNum());
                        }
                    } else {
                        setSuccessMode(R.string.common_scan_success);
                        updateRetentionView(response.getData().getRetentNum());
                    }
                } else {
                    // Without a voice code, a non-null site area code is announced through
                    // playsiteAreaCode; otherwise plain success is shown.
                    if (uniquePileId != null) {
                        playsiteAreaCode(uniquePileId, R.string.common_scan_success);
                        updateRetentionView(response.getData().getRetentNum());
                    } else {
                        setSuccessMode(R.string.common_scan_success);
                        updateRetentionView(response.getData().getRetentNum());
                    }
                }

                // These steps run for every displayed success. The received counter is
                // incremented, and the "101" waybill event is reported only when event reporting
                // is enabled and the waybill is present.
                SPActionUtils.instance().addReceivedNum();
                setBackResult();
                //订阅事件上报
                if (ResConfig.isUpdateEvent()) {
                    if (object != null) {
                        TrackParams params = ReportEventUtil.createTrackParamsByWaybillId("101", (String) object);
                        Locus.reportEventParams(getContext(), params);
                    }
                }

                // The action log records the site area code even when it is null.
                MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                feature.putExtend("siteAreaCode", uniquePileId);
                buildFeature(feature);
                MBManager.reportActionInfo(feature, (String) object);
            }

            @Override
            protected void onUnArriedPickup(DoPickingResponse response, Object object) {
                mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
            }

            @Override
            protected void updateContent(DoPickingResponse response, Object object) {
                // Puts the scanned waybill in the centre field, but only when the response has
                // data.
                if (response == null || response.getData() == null) {
                    return;
                }
                setWayBillNum((String) object);
            }

            @Override
            public void onError(Throwable e, Object object) {
                // Errors that arrive after the fragment is detached are dropped before any UI
                // work.
                if (PickAdminFragmentV2.this.isDetached()) {
                    return;
                }
                // Runs outside the try block, so the global PICK_EVENT failure is sent even if the
                // UI handling below throws.
                handleError(e);

                try {
                    hideRetentionView();
                    if (e != null) {
                        if (e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException exp = (MtopMgr.MtopException) e;
                            // A true result means the base class handled the response and nothing
                            // below runs.
                            if (!onRequestError(exp.getMtopResponse())) {
                                String errCode = exp.getRetCode();
                                updateScanNum(errCode);
                                // Converts the raw MtopResponse into a DoPickingResponse of type
                                // mClazz so the warning and error views can show its fields.
                                DoPickingResponse result = AppMtopManager.ConvertResponseToOutputResult(exp.getMtopResponse(), mClazz);
                                // Every FAIL_BIZ_WARN_ code shows a warning and logs one action,
                                // with a flag that names the branch taken.
                                if (!StringUtils.isBlank(errCode) && errCode.startsWith("FAIL_BIZ_WARN_")) {
                                    // 警告类型 页面特殊处理
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    buildFeature(feature);

                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(errCode)) {
                                        // In this branch errCode equals FAIL_BIZ_WARN_INTERCEPT,
                                        // so the last argument evaluates to false.
                                        onWarnText(result, exp.getErrorMsg(), mObject, errCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();

                                        feature.putExtend("warn_intercept", true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(errCode)) {
                                        onWarnText(result, exp.getErrorMsg(), mObject, false);
                                        playAppointment();

                                        feature.putExtend("warn_appointment", true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(errCode)) {
                                        onWarnText(result, exp.getErrorMsg(), mObject, false);
                                        playDwd();

                                        feature.putExtend("warn_dwd", true);
                                    } else if (errCode.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        // An un-arrived pickup counts as a success. The scan
                                        // colour turns orange, the note is shown, and onResult
                                        // runs with the converted result, so counting, retention
                                        // and logging follow the success path. onResult still
                                        // returns early when the converted result has no data.
                                        scanColor = mOrangle;
                                        onUnArriedPickup(result, mObject);
                                        onResult(result, mObject);

                                        feature.putExtend("un_pick", true);
                                    } else {
                                        // Any other warning code; the repeat flag is true when the
                                        // code starts with FAIL_BIZ_WARN_REPEAT_SCAN.
                                        onWarn(result, exp.getErrorMsg(), mObject, errCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));

                                        feature.putExtend("repeat", errCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }

                                    MBManager.reportActionInfo(feature, (String) object);

                                } else if (!StringUtils.isBlank(errCode) && "FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(errCode)) {
                                    // An intercepted parcel blocks scanning until the message
                                    // dialog is dismissed.
                                    showErrorText(result, exp.getErrorMsg());
                                    playIntercept();
                                    mForbidScan = true;
                                    showMessageDlg("警告！", "该单为拦截件，无法领件，请操作退货出站！", false, new BaseDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mForbidScan = false;
                                        }
                                    });

                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    buildFeature(feature);
                                    feature.putExtend("error_intercept", true);
                                    MBManager.reportActionInfo(feature, (String) object);
                                } else if (!StringUtils.isBlank(errCode) && "FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP".equalsIgnoreCase(errCode)) {
                                    // Not all waybills have arrived: the dialog receives the
                                    // permission and the scanned waybill, and scanning is blocked
                                    // until it is dismissed. No action log is written in this
                                    // branch.
                                    showErrorText(result, exp.getErrorMsg());
                                    playError();
                                    mForbidScan = true;
                                    PickReportUnarrivedDialog.showUnarrivedDialog(PickAdminFragmentV2.this, new BaseDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mForbidScan = false;
                                        }
                                    }, getPermission(), py);
                                } else {
                                    // Any other business code gets the generic error display.
                                    showError(result, exp.getErrorMsg());
                                }
                            }
                        } else {
                            // A non-Mtop error only shows its message as a toast.
                            showInfoToast(e.getMessage());
                        }
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }


        }.setTag(py));
        // True whenever MtopMgr returned a subscription object.
        return mSubscription != null;
    }

    /**
     * Empty text is skipped; other text is spoken at once, with 300 passed to the engine.
     */
    public synchronized void playTTS(String playTTS) {
        if (!StringUtil.isEmpty(playTTS)) {
            TtsEngine.instance().playTextImmediately(playTTS, 300);
        }
    }


    /**
     * Adds the postman id and the un-arrived toggle state; requestData has already checked that
     * mSelectPostman is non-null before any callback.
     */
    private void buildFeature(MBActionLogFeature feature) {
        feature.putExtend("postman_id", Long.parseLong(mSelectPostman.id));
        feature.putExtend("pick_un_arrived", mTopHolder.tvSelectRight.isSelected());
    }

    @Override
    protected boolean isAllowSubmit(String old, String py) {
        // While a blocking dialog is open, every scan is rejected before the base class checks
        // run.
        if (mForbidScan) {
            return false;
        }
        return super.isAllowSubmit(old, py);
    }

    /**
     * Clears the centre fields, shows size in a large px80 font, shows the phone or "- -" when it
     * is null, and turns the top area green.
     */
    @Override
    protected void showSuccess(int size, String phone) {
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(size));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.tvScanLeftTop.setText(phone == null ? "- -" : phone);
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    /**
     * The request carries the permission code, the waybill, the numeric postman id and the current
     * toggle state.
     */
    private DoPickingRequest getReceiveRequest(String py) {
        DoPickingRequest request = new DoPickingRequest(getPermission().getCode());
        request.setWaybillNo(py);
        request.setPostmanId(Long.parseLong(mSelectPostman.id));
        request.setPickUnArrived(mTopHolder.tvSelectRight.isSelected());
        return request;
    }

    private void requestPostman() {
        // This subscription is not stored, so it does not replace or release mSubscription. Null
        // data does nothing; otherwise the list is cached and the selector opens.
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getPostmanRequest()), mMtopTransformer, new MFragment.MSubscriber<GetPostmanResponse>() {
            @Override
            protected void onResult(GetPostmanResponse response, Object object) {
                if (response == null || response.getData() == null) {
                    return;
                }
                mPostmans = PostmanSelectFragment.Postman.convertPostmanList(response.getData().getPostman());
                showSelectPostman();
            }
        });
    }

    private GetPostmanRequest getPostmanRequest() {
        return new GetPostmanRequest(getPermission().getCode());
    }

    /**
     * Returned by getScanNumAddResponseCode; "SUCCESS" is the only listed code.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // This permission supplies the request codes, the selector title and the retention list
        // code.
        return PermissionManager.PermissionDef.PAGE_RECEIVE_ADMIN;
    }


    /**
     * Success codes with this prefix carry "voice||tips" text in errInfo.
     */
    protected static final String PERFIX_WARN_VOICE_DESC = "FAIL_BIZ_SUCCESS_VOICE_DESC_";


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the selected name when the screen returns from the selector, because
        // onEventMainThread only stores it.
        if (name != null && name.length() > 0) {
            changeText(name + " >");
        }
    }

    /**
     * EventBus calls this on the main thread when a postman is posted. A null postman is ignored;
     * the label is refreshed later in onResume.
     */
    public void onEventMainThread(PostmanSelectFragment.Postman postman) {
        if (postman == null) {
            return;
        }
        mSelectPostman = postman;
        name = postman.name;
    }

    @Override
    public String getTrackerPageName() {
        // Page name reported to the tracker for this screen.
        return "Page_CN_station_pick_package_scan";
    }

}
