/*
 * Runs a scan screen where an administrator picks up parcels on behalf of a chosen postman, one
 * waybill per scan. Tapping the left selector shows the cached postman list or first fetches it,
 * and the choice comes back as an EventBus event that sets mSelectPostman and the displayed name.
 * Each scan goes through requestData, which refuses to send until a postman is chosen, then builds
 * a picking request and sends the reply to a success handler or to an error handler that branches
 * on the return code. Both handlers update counters, the retention panel, voice prompts, dialogs
 * and action logs, and also broadcast the outcome as a "PICK_EVENT" global event. mForbidScan
 * blocks further submits while a blocking dialog is open.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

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
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.tmszbar.ZBarScannerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

/**
 * 管理员领件扫描
 * (有代领选择)
 */

@UTPages(name = "Page_TMS_MasterPick")
public class PickAdminFragment extends XScanFragment implements
        ZBarScannerView.ResultHandler, NodePage.IPageName {
    /**
     * Prefix of errCode values on a successful pick whose errInfo carries voice text and dialog
     * text; onResult matches it with startsWith.
     */
    protected static final String PERFIX_WARN_VOICE_DESC = "FAIL_BIZ_SUCCESS_VOICE_DESC_";
    public View mCenterView;//上方 滞留表格_parent
    public TextView mRetentionTitleView;//上方 滞留组件-标题
    public TextView mRetentionView;//上方 滞留组件-当前值
    /**
     * Container of the retention widgets; registerView makes a tap on it open the retention list.
     */
    public View mRetentionParentView;
    /**
     * Shown and hidden together with mCenterView by updateRetentionView and hideRetentionView.
     */
    public View mRightView;
    /**
     * Cached postman list, filled by requestPostman; changeAdmin fetches it again only while it is
     * null or empty.
     */
    private ArrayList<PostmanSelectFragment.Postman> mPostmans;
    /**
     * Subscription of the current picking request; it is cancelled before each new request and in
     * onDestroyView.
     */
    private Subscription mSubscription;


    /**
     * Postman chosen through the EventBus event; requestData sends nothing while it is null, and
     * its id is parsed with Long.parseLong for the request and the action log.
     */
    private PostmanSelectFragment.Postman mSelectPostman;

    /**
     * True while the intercept or not-all-arrived dialog is open; isAllowSubmit rejects scans
     * until that dialog's dismiss listener clears it.
     */
    private boolean mForbidScan = false;

    /**
     * Name of the selected postman, shown with " >" on the left selector by onResume when it is
     * non-empty.
     */
    private String name="";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Uses the layout variant that includes the retention panel that findView looks up.
        return inflater.inflate(R.layout.appzpb_fragment_nscan_retention, container, false);
    }

    @Override
    protected void findView(View parentView, Bundle savedInstanceState) {
        super.findView(parentView,savedInstanceState);
        mRetentionParentView = parentView.findViewById(R.id.appzpb_top_center);
        mRetentionTitleView = (TextView) parentView.findViewById(R.id.appzpb_tv_scanreuslt2);
        mRetentionView = (TextView) parentView.findViewById(R.id.appzpb_tv_scancount2);
        mCenterView = parentView.findViewById(R.id.appzpb_top_left);
        mRightView = parentView.findViewById(R.id.appzpb_top_right);
    }

    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        setTitle("领货扫描");
        super.initView(parentView,savedInstanceState);
        // Resets the waybill text and wires the selector listeners before initPickAdmin sets their
        // labels and state.
        clearData();
        clearInputStatus();
        initOnclick();
        initPickAdmin();
        // The retention container is visible from the start; updateRetentionView and
        // hideRetentionView later toggle only the side panels.
        mRetentionParentView.setVisibility(View.VISIBLE);
        mRetentionTitleView.setVisibility(View.VISIBLE);
        mRetentionView.setVisibility(View.VISIBLE);
        mRetentionTitleView.setText(R.string.zpb_zl);
    }

    @Override
    protected void registerView(View parentView, Bundle savedInstanceState) {
        super.registerView(parentView, savedInstanceState);
        mRetentionParentView.setOnClickListener(mOnClickRetentionListener);
    }

    /**
     * The left selector opens postman selection. The right selector is a toggle for picking
     * unarrived parcels and starts selected, so requests send pickUnArrived true until the user
     * taps it.
     */
    protected void initPickAdmin() {
        //选人
        mTopHolder.tvScanRightBottom.setText(R.string.zpb_ysm);
        mTopHolder.tvSelectLeft.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectLeft.setText(getString(R.string.zpb_text001) + " >");
        mTopHolder.tvSelectRight.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectRight.setSelected(true);
        mTopHolder.tvSelectRight.setText(R.string.appzpb_pickup_tips);
        mTopHolder
                .tvSelectRight
                .setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.appzpb_pickup_state, 0);
    }


    private void initOnclick() {
        //选人
        mTopHolder.tvSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAdmin();
            }
        });
        // Only flips the selected state; getReceiveRequest and buildFeature read it when a scan is
        // sent or logged, so a change applies from the next scan on.
        mTopHolder.tvSelectRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = mTopHolder.tvSelectRight.isSelected();
                mTopHolder.tvSelectRight.setSelected(!selected);
            }
        });
    }


    /**
     * A cached non-empty list opens the selector at once; otherwise requestPostman fetches the
     * list and opens it on success.
     */
    private void changeAdmin() {
        if (mPostmans != null && mPostmans.size() >= 1) {
            showSelectPostman();
        } else {
            requestPostman();
        }
    }

    private void showSelectPostman() {
        // The selector gets this page's permission title and the cached list; its choice returns
        // through onEventMainThread.
        PostmanSelectFragment fragment = PostmanSelectFragment.newInstance(getPermission().getTitle(), mPostmans);
        showFragment(fragment, true, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, matched by unregister in onDestroy, so a
        // selection event is received even across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending picking request when the view is torn down, together with the cancel
        // that runs before each new request.
        unsubscribe(mSubscription);
    }


    @Override
    protected void clearData() {
        // Clearing data here only empties the waybill text in the top panel.
        setWayBillNum("");
    }


    protected void setWayBillNum(String waybill) {
        mTopHolder.tvScanCenterBottom.setText(waybill);
    }

    /**
     * Wraps a successful reply as success=true with the reply as data and broadcasts it as the
     * global "PICK_EVENT".
     */
    protected void handleResult(BaseOutDo data) {
        CNWXResponse<BaseOutDo> cnwxResponse = new CNWXResponse<BaseOutDo>();
        cnwxResponse.success = true;
        cnwxResponse.data = data;
        WXGlobalEventHelper.sendEvent("PICK_EVENT", cnwxResponse);
    }

    /**
     * A failure event always has success=false; an MtopException supplies retCode and retMsg, any
     * other throwable only its message, and a null error sends neither code nor message.
     */
    protected void handleError(Throwable error) {
        CNWXResponse<String> cnwxResponse = new CNWXResponse<String>();
        cnwxResponse.success = false;
        if (error != null) {
            if (error instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException mException = (MtopMgr.MtopException) error;
                cnwxResponse.code = mException.getRetCode();
                cnwxResponse.message = mException.getRetMsg();
            } else {
                cnwxResponse.message = error.getMessage();
            }
        }
        WXGlobalEventHelper.sendEvent("PICK_EVENT", cnwxResponse);
    }

    /**
     * Return codes that count as a successful scan for the base scan counter, exposed through
     * getScanNumAddResponseCode.
     */
    private final String[] mScanNumAddResponseCode = {"SUCCESS"};

    /**
     * All three hooks are empty, so this request shows no extra start, completion or error
     * handling.
     */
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

    @Override
    protected boolean requestData(final String wayBillNum) {
        // Without a chosen postman the scan is rejected with a toast and no request is sent.
        if (mSelectPostman == null) {
            showInfoToast(getString(R.string.zpb_qxzxjy));
            return false;
        }

        // Cancels the previous request so that only the latest scan's callbacks update the screen.
        unsubscribeBeforeRequest(mSubscription);
        // The waybill number set as tag is handed back to each callback as waybillNo.
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(wayBillNum)),
                mtopTransformer,
                new SupercanFragment.ScanSubscriber<DoPickingResponse>() {
                    @Override
                    protected void onResult(DoPickingResponse response, Object waybillNo) {
                        // A reply without data changes nothing: no event, counter, sound or log.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        handleResult(response);
                        Tracker.getInstance().commit(new NodeEvent("tms_order_dopicking")
                                .setPage(PickAdminFragment.class.getSimpleName())
                                .addParams(TrackerParamUtils.object2StringMap(response.getData())));
                        // Every reply that reaches this point counts as a successful scan,
                        // including the warning-dialog case below.
                        updateScanNum("SUCCESS");
                        String siteAreaCode = response.getData().getSiteAreaCode();
                        String errCode = response.getData().getErrCode();
                        // Example: errCode "FAIL_BIZ_SUCCESS_VOICE_DESC_A" with errInfo "v||d"
                        // speaks "v" and shows "d" as a warning while hiding the retention panel.
                        // With errInfo "v" it speaks "v" and shows success mode, with a second
                        // argument of false. With errInfo "||d" nothing is spoken and the dialog
                        // is still shown.
                        if (!TextUtils.isEmpty(errCode) && errCode.startsWith(PERFIX_WARN_VOICE_DESC)) {
                            String errInfo = response.getData().getErrInfo();
                            if (!TextUtils.isEmpty(errInfo)) {
                                // split takes a regular expression, so the pipes are escaped to
                                // split on the literal "||".
                                String[] texts = errInfo.split("\\|\\|");
                                String voiceDesc = texts[0];
                                // 无弹窗文案时 split 会丢掉末尾空段
                                String dialogDesc = texts.length > 1 ? texts[1] : "";
                                if (!TextUtils.isEmpty(voiceDesc)) {
                                    playTTS(voiceDesc);
                                }
                                if (!TextUtils.isEmpty(dialogDesc)) {
                                    hideRetentionView();
                                    onWarnText(response, dialogDesc, mObject, false);
                                } else {
                                    // The second argument is true only when no voice text was
                                    // spoken.
                                    setSuccessMode(R.string.common_scan_success, TextUtils.isEmpty(voiceDesc));
                                    updateRetentionView(response.getData().getRetentNum());
                                }
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                                updateRetentionView(response.getData().getRetentNum());
                            }
                        } else if (siteAreaCode != null) {
                            playsiteAreaCode(siteAreaCode, R.string.common_scan_success);
                            updateRetentionView(response.getData().getRetentNum());
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                            updateRetentionView(response.getData().getRetentNum());
                        }
                        // The received count grows on every path of a successful reply.
                        SPActionUtils.instance().addReceivedNum();

                        setBackResult();

                        // A location event with code "101" is reported only when the config
                        // enables it and the callback has a waybill tag.
                        if (ResConfig.isUpdateEvent() && waybillNo != null) {
                            TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("101", (String) waybillNo);
                            Locus.reportEventParams(getContext(), trackParams);
                        }

                        // Logs the pick with siteAreaCode, plus the postman id and toggle state
                        // added by buildFeature.
                        MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                        feature.putExtend("siteAreaCode", siteAreaCode);

                        buildFeature(feature);

                        MBManager.reportActionInfo(feature,(String)waybillNo);
                    }

                    // Shows the unarrived-pickup note in the tips line; the error path also calls
                    // it for FAIL_BIZ_WARN_UN_ARRIVED_PICK codes.
                    @Override
                    protected void onUnArriedPickup(DoPickingResponse response, Object waybillNo) {
                        /**
                         * 未到达代领时，前端提示
                         */
                        mTopHolder.tvScanTips.setVisibility(View.VISIBLE);
                        mTopHolder.tvScanTips.setText(R.string.appzpb_scan_pickup_note);
                    }

                    @Override
                    protected void updateContent(DoPickingResponse response, Object waybillNo) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        // The waybill shown comes from the request tag, not from the reply.
                        setWayBillNum((String) waybillNo);
                    }

                    @Override
                    public void onError(Throwable cause, Object waybillNo) {
                        // Errors that arrive while the fragment is not resumed are dropped
                        // entirely, without event or UI change.
                        if (!isResumed()) {
                            return;
                        }
                        // The failure event is sent before any other check, so even a null cause
                        // broadcasts success=false after hiding the retention panel.
                        handleError(cause);
                        hideRetentionView();
                        if (cause == null) {
                            return;
                        }
                        if (cause instanceof MtopMgr.MtopException) {
                            //此处和APP平台协议
                            MtopMgr.MtopException exception = (MtopMgr.MtopException) cause;
                            // The generic request error handler gets the first chance; if it
                            // reports the error as handled, nothing below runs.
                            if (onRequestError(exception.getMtopResponse())) {
                                return;
                            }
                            // The return code drives both the scan counter and the branch below;
                            // the raw reply is converted to the picking response type held in
                            // mClazz so it can be shown.
                            String actionResult = exception.getRetCode();
                            updateScanNum(actionResult);
                            DoPickingResponse response;
                            response = AppMtopManager.ConvertResponseToOutputResult(
                                    exception.getMtopResponse(), mClazz);
                            //这里根据前端系统Code判断，是服务器提供的关键字
                            if (StringUtils.isBlank(actionResult)) {
                                showError(response, exception.getErrorMsg());
                            } else {
                                // Each FAIL_BIZ_WARN_ code produces exactly one action log with
                                // the postman and toggle state. Intercept, appointment and DWD
                                // each show warning text and play their own sound. Unarrived-pick
                                // codes paint the scan orange and run the full success path. Any
                                // other warning is shown with a repeat flag when the code starts
                                // with FAIL_BIZ_WARN_REPEAT_SCAN.
                                if (actionResult.startsWith("FAIL_BIZ_WARN_")) {
                                    MBActionLogFeature feature = new MBActionLogFeature(MBActionType.PICKADMIN.getCode());
                                    buildFeature(feature);
                                    if ("FAIL_BIZ_WARN_INTERCEPT".equalsIgnoreCase(actionResult)) {
                                        onWarnText(response, exception.getErrorMsg(), mObject, actionResult.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        playIntercept();
                                        feature.putExtend("warn_intercept",true);
                                    } else if ("FAIL_BIZ_WARN_APPOINTMENT_DELIVERY".equalsIgnoreCase(actionResult)) {
                                        onWarnText(response, exception.getErrorMsg(), mObject, false);
                                        playAppointment();
                                        feature.putExtend("warn_appointment",true);
                                    } else if ("FAIL_BIZ_WARN_TURN_DWD_DELIVER".equalsIgnoreCase(actionResult)) {
                                        onWarnText(response, exception.getErrorMsg(), mObject, false);
                                        playDwd();
                                        feature.putExtend("warn_dwd",true);
                                    } else if (actionResult.startsWith("FAIL_BIZ_WARN_UN_ARRIVED_PICK")) {
                                        scanColor = mOrangle;
                                        onUnArriedPickup(response, mObject);
                                        // onResult runs the whole success path, so this case also
                                        // updates the counters, the retention panel and the
                                        // received count, and logs a second action record.
                                        onResult(response, mObject);
                                        feature.putExtend("un_pick",true);
                                    } else {
                                        onWarn(response, exception.getErrorMsg(), mObject, actionResult.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                        feature.putExtend("repeat",actionResult.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                                    }
                                    MBManager.reportActionInfo(feature,(String)waybillNo);
                                } else if (!StringUtils.isBlank(actionResult) && "FAIL_BIZ_ERROR_INTERCEPTED".equalsIgnoreCase(actionResult)) {
                                    showErrorText(response, exception.getErrorMsg());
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
                                    feature.putExtend("error_intercept",true);
                                    MBManager.reportActionInfo(feature,(String)waybillNo);
                                } else if (!StringUtils.isBlank(actionResult) && "FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP".equalsIgnoreCase(actionResult)) {
                                    showErrorText(response, exception.getErrorMsg());
                                    playError();
                                    mForbidScan = true;
                                    PickReportUnarrivedDialog.showUnarrivedDialog(PickAdminFragment.this, new BaseDialogFragment.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mForbidScan = false;
                                        }
                                    },getPermission(),wayBillNum);
                                } else {
                                    // Any other return code is shown as a plain error, without an
                                    // action log.
                                    showError(response, exception.getErrorMsg());
                                }
                            }
                        } else {
                            // Errors that are not MtopException only produce a toast.
                            showInfoToast(cause.getMessage());
                        }
                    }
                }.setTag(wayBillNum));
        // True once a subscription was created for this scan.
        return mSubscription != null;
    }


    /**
     * Synchronized so that concurrent callers queue on this fragment; blank text is skipped.
     */
    public synchronized void playTTS(String tts) {
        if (!StringUtil.isEmpty(tts)) {
            TtsEngine.instance().playTextImmediately(tts, 300);
        }
    }

    /**
     * Shows the count as a decimal string and makes the side panels visible again after any
     * earlier hideRetentionView.
     */
    protected void updateRetentionView(long retentNum) {
        mRetentionView.setText(retentNum + "");
        mRetentionTitleView.setText(R.string.zpb_zl);
        mRightView.setVisibility(View.VISIBLE);
        mCenterView.setVisibility(View.VISIBLE);
    }

    /**
     * Called on warning dialogs and on every resumed error, so a count from a previous scan is not
     * left on screen.
     */
    protected void hideRetentionView() {
            mRightView.setVisibility(View.GONE);
            mCenterView.setVisibility(View.GONE);
    }

    /**
     * Expects a selected postman with a numeric id; it is called only on paths that follow
     * requestData's null check.
     */
    private void buildFeature(MBActionLogFeature feature) {
        feature.putExtend("postman_id",Long.parseLong(mSelectPostman.id));
        feature.putExtend("pick_un_arrived",mTopHolder.tvSelectRight.isSelected());
    }

    @Override
    protected boolean isAllowSubmit(String text, String type) {
        // While a blocking dialog is open every submit is refused; otherwise the base rules
        // decide.
        if (mForbidScan) {
            return false;
        } else {
            return super.isAllowSubmit(text, type);
        }
    }

    /**
     * Opens the retention detail list for this page's permission code, unless arriverType is 1.
     */
    private View.OnClickListener mOnClickRetentionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //快递派送,滞留件列表
            if (arriverType == 1) {
                return;
            }
            RetentionListFragment fragment = RetentionListFragment.newInstance("滞留单明细", getPermission().getCode());
            showFragment(fragment, true, true);
        }
    };
    public int arriverType = 0;//是否为快递员代领件.0否，1是
    @Override
    protected void showSuccess(int number, String scanStr) {
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_pqbh));
        mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanRightTop.setText(String.valueOf(number));
        mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_ysm));
        mTopHolder.tvScanLeftTop.setText(scanStr == null ? "- -" : scanStr);
        mTopHolder.rl_zfb.setBackgroundColor(scanColor);
        changeStatusColor(scanColor);
    }



    /**
     * Builds the request from the page permission code, the waybill, the selected postman's id and
     * the unarrived toggle.
     */
    private DoPickingRequest getReceiveRequest(String waybill) {
        DoPickingRequest receiveRequest = new DoPickingRequest(getPermission().getCode());
        receiveRequest.setWaybillNo(waybill);
        receiveRequest.setPostmanId(Long.parseLong(mSelectPostman.id));
        receiveRequest.setPickUnArrived(mTopHolder.tvSelectRight.isSelected());
        return receiveRequest;
    }

    @Override
    protected void clearInputStatus() {
    }

    /**
     * Fetches postmen with the base transformer; a valid reply replaces the cache and opens the
     * selector, while an empty reply leaves the cache unchanged so the next tap fetches again.
     */
    private void requestPostman() {
        GetPostmanRequest postmanRequest = getPostmanRequest();
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(postmanRequest),
                mMtopTransformer,
                new MFragment.MSubscriber<GetPostmanResponse>() {

                    @Override
                    protected void onResult(GetPostmanResponse data, Object tag) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        mPostmans = PostmanSelectFragment.Postman.convertPostmanList(data.getData().getPostman());
                        showSelectPostman();
                    }
                }
        );
    }

    private GetPostmanRequest getPostmanRequest() {
        GetPostmanRequest request = new GetPostmanRequest(getPermission().getCode());
        return request;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // This fixed permission supplies the selector title and the code used by every request and
        // by the retention list.
        return PermissionManager.PermissionDef.PAGE_RECEIVE_ADMIN;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again when the user returns from the selector, so the name set by the selection
        // event appears on the left selector with " >".
        if(name!=null && !(name.length()<=0)) {
            changeText(name+ " >");
        }
    }

    /**
     * 选择管理员返回的结果
     *
     * @param postman
     */
    public void onEventMainThread(PostmanSelectFragment.Postman postman) {
        // Null events are ignored; a selection stays in force until the next one arrives.
        if (postman == null) {
            return;
        }
        mSelectPostman = postman;
        name = postman.name;
    }


    @Override
    public String getTrackerPageName() {
        // Page name sent to the tracker, separate from the name in the UTPages annotation.
        return "Page_CN_station_pick_package_scan";
    }
}
