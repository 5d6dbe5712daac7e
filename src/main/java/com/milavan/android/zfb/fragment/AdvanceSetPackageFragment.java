/*
 * Runs a scan screen that builds a big bag from waybills in pre-sorting mode. While mBigBagNo is
 * blank, the next scan is treated as a bag number, and the response's bag number is adopted; later
 * scans add waybills to that bag. The flow type is picked from a list fetched once and filtered,
 * and the choice comes back through an EventBus event that sets mFlowType. Once a bag has started,
 * a flow type must be chosen before each scan, and it cannot be changed. A server error that needs
 * confirmation opens a dialog, and either answer resends the same barcode with the confirmation
 * fields filled.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.QueryrdcflowtypeRequest;
import com.milavan.android.zfb.mtop.request.apiupgrade.BigBagRequest;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.BigBagResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 预分拣模式的大包
 */
public class AdvanceSetPackageFragment extends ScanFragment {

    // 拦截运单二次确认对话框的标识
    private static final int NEED_CONFIRM_ERROR_CODE = 10002;

    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistDirView;
    private TextView mDimensionView;

    /**
     * Bag currently being filled; blank means no bag yet, so the title prompts for a bag number.
     * It is set from the first response and replaced when a bag switch is detected.
     */
    private String mBigBagNo;
    private String mFlowTypeText;
    /**
     * Flow type the user chose, set only by the event handler and cleared on a bag switch; null
     * means none is chosen, and requests then send 0.
     */
    private QueryrdcflowtypeResponse.FlowType mFlowType;
    /**
     * Cached option list from the first non-empty query. Once it is set, clicks reopen the chooser
     * without a new request.
     */
    private QueryrdcflowtypeResponse.Data mFlowTypeData;

    /**
     * Both subscriptions are cancelled before a new request of the same kind and in onDestroyView.
     */
    private Subscription mQuerySubscription;
    private Subscription mPkgSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_advance_set_package;
    }

    @Override
    protected void findView(View mainView, Bundle savedInstanceState) {
        super.findView(mainView, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView) mainView.findViewById(R.id.catv_set_pkg_num);
        mWayBillNumView = (ContentAlignTextView) mainView.findViewById(R.id.catv_way_bill_num);
        mDistDirView = (ContentAlignTextView) mainView.findViewById(R.id.catv_dist_dir);
        mDimensionView = (TextView) mainView.findViewById(R.id.stv_dimension);
    }

    @Override
    protected void initView(View mainView, Bundle savedInstanceState) {
        super.initView(mainView, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
        showDistDirDimension(getFlowTypeContent());
        mainView.findViewById(R.id.srl_dimension).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock applies only when a bag has started and a flow type is already chosen;
                // a started bag with no flow type still lets the user choose one.
                if ((!StringUtils.isBlank(mBigBagNo)) && isAlreadyChooseFlowType()) {
                    // 已开始扫描大包，那么不允许变更流向属性
                    setErrorMode(R.string.apk_zfb_scan_unable_cheange_flow_type_when_package);
                } else {
                    if (mFlowTypeData == null) {
                        requestQueryRdcFlowType();
                    } else {
                        showFlowTypeChoose(mFlowTypeData);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than the view's, so an event can arrive
        // while paused; the handler checks isResumed before touching the label.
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
        // Stops in-flight callbacks from updating views that no longer exist.
        unsubscribe(mQuerySubscription, mPkgSubscription);
    }

    @Override
    public void clearData() {
        // Resets only the displayed rows; mBigBagNo and mFlowType keep their values.
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");
        setDistDir("");
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {
        // The title tells the user which code to scan next: a bag number before a bag exists, or a
        // waybill (or a switch to another bag) after.
        if (StringUtils.isBlank(mBigBagNo)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num));
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num, R.string.apk_zfb_common_switch_set_pkg_num));
        }
    }

    private void setSetPkgNum(String x) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_set_pkg_num, new Object[]{x});
    }

    private void setWayBillNum(String x) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, new Object[]{x});
    }

    private void setDistDir(String x) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, new Object[]{x});
    }

    private void showDistDirDimension(String x) {
        if (StringUtils.isBlank(x)) {
            mDimensionView.setText(R.string.apk_zfb_scan_please_choose);
        } else {
            mDimensionView.setText(x);
        }
    }

    private void requestQueryRdcFlowType() {
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryrdcflowtypeRequest()),
                mMtopTransformer, new PermissionSubscriber<QueryrdcflowtypeResponse>(
                        QueryrdcflowtypeResponse.class) {
                    @Override
                    protected void onResult(QueryrdcflowtypeResponse result) {
                        // On a missing or empty list the cache stays null, so the next click
                        // queries again.
                        if (result == null || result.getData() == null || result.getData().getResult() == null
                                || result.getData().getResult().size() < 1) {
                            showToast(R.string.apk_zfb_scan_query_pkg_flow_type);
                        } else {
                            mFlowTypeData = result.getData();
                            // 只保留流向属性值为 0 和 19 的选项
                            for (int i = mFlowTypeData.getResult().size() - 1; i >= 0; i--) {
                                String value = mFlowTypeData.getResult().get(i).getValue();
                                if (!value.equals("0") && !value.equals("19")) {
                                    mFlowTypeData.getResult().remove(i);
                                }
                            }
                            showFlowTypeChoose(mFlowTypeData);
                        }
                    }
                });
    }

    private QueryrdcflowtypeRequest getQueryrdcflowtypeRequest() {
        QueryrdcflowtypeRequest request = new QueryrdcflowtypeRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        return request;
    }

    private void showFlowTypeChoose(QueryrdcflowtypeResponse.Data data) {
        NaviManager.showFlowType(data);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // A fresh scan sends "CHOOSE" with error code 0, so no confirmation fields are set.
        request(barCode, "CHOOSE", 0);
    }

    private void request(String barCode, String interceptOperate, int errCode) {
        // Without this guard, waybills could be added to a bag with flow type 0.
        if (!StringUtils.isBlank(mBigBagNo)) { // 已经开始扫描大包，那么必须要选定流向属性
            if (!isAlreadyChooseFlowType()) {
                setErrorMode(R.string.apk_zfb_scan_choose_flow_type_first);
                return;
            }
        }
        unsubscribeBeforeRequest(mPkgSubscription);
        mPkgSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getPackageRequest(barCode, interceptOperate, errCode)),
                mMtopTransformer, new ScanSubscriber<BigBagResponse>(BigBagResponse.class) {
                    @Override
                    protected void onResult(BigBagResponse result) {
                        doOnResult(result);
                    }
                });
    }

    /**
     * Flow type is 0 when none is chosen. interceptOperate is sent only once a bag number exists.
     * Confirm fields are set only on resends from the confirmation dialog: a No answer gives
     * errCode 10002 and "PASS", so confirmType is INTERCEPT_WAYBILL and confirmed is true. A Yes
     * answer sends "INTERCEPT" with confirmType set and confirmed left unset.
     */
    private BigBagRequest getPackageRequest(String barCode, String interceptOperate, int errCode) {
        BigBagRequest source = new BigBagRequest();
        MtopMgr.fillRequest(source, getPermission().getCode());
        source.setBarcode(barCode);
        source.setBigBagNo(mBigBagNo);
        source.setAction("INLAND_OPT_COMPOSE_BIGBAG");
        source.setFlowType(getFlowType());
        if (!StringUtils.isEmpty(mBigBagNo)) {
            source.setInterceptOperate(interceptOperate);
        }
        if (errCode != 0) {
            if (errCode == NEED_CONFIRM_ERROR_CODE) {
                source.setConfirmType("INTERCEPT_WAYBILL");
                if ("PASS".equals(interceptOperate)) {
                    source.setConfirmed(true);
                }
            }
        }
        return source;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_ADVANCE_SET_PACKAGE;
    }

    /**
     * Redraws all rows from the response. A blank mBigBagNo is filled first, so a first bag scan
     * matches itself and reaches the success branch.
     */
    protected void doOnResult(BigBagResponse result) {
        if (result != null && result.getData() != null) {
            clearData();
            BigBagResponse.Data data = result.getData();
            String bigBagNo = data.getBigBagNo();
            String packageNo = data.getPackageNo();
            mFlowTypeText = data.getFlowText();
            setDistDir(mFlowTypeText);
            setWayBillNum(data.getPackageNo());
            setSetPkgNum(bigBagNo);
            setLeftContent(data.getPackageAmount() + "");
            if (StringUtils.isBlank(mBigBagNo)) {
                mBigBagNo = bigBagNo;
            }

            // A switch is a response with no package number whose bag number differs from the
            // current one. For example, current "B1" and response bag "B2" with a blank package
            // number switch to B2.
            if (StringUtils.isBlank(packageNo) && !StringUtils.isBlank(mBigBagNo)
                    && !mBigBagNo.equals(bigBagNo)) {
                showMessageDlg(Integer.valueOf(R.drawable.apk_zfb_icon_dlg_success),
                        getString(R.string.apk_zfb_scan_dlg_switch_success),
                        String.format(getString(R.string.apk_zfb_scan_set_pkg_num), CodeFormatUtils.formatString(bigBagNo)));
                // 切换大包
                mBigBagNo = bigBagNo;
                setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num,
                        R.string.apk_zfb_common_switch_set_pkg_num));
                // Clearing the flow type makes the guard in request reject waybill scans until a
                // new flow type is chosen for the new bag.
                clearFlowType();
                setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num,
                        R.string.apk_zfb_common_switch_set_pkg_num));
                showDistDirDimension(getFlowTypeContent());
                playSuccess();
            } else {
                setSuccessMode(R.string.common_scan_success);

            }
        }
    }

    @Override
    protected boolean onInterceptError(MtopResponse mtopResponse, BaseOutDo outDo) {
        // Returns true only after starting the confirmation popup. Otherwise it defers to the base
        // class, or returns false when either object is missing or the retCode is blank. The cast
        // assumes the failed call returned a BigBagResponse.
        if (outDo != null && mtopResponse != null
                && !StringUtils.isBlank(mtopResponse.getRetCode())) {
            BigBagResponse response = (BigBagResponse) outDo;
            if (response.getData() != null && response.getData().getNeedConfirm()) {
                doPopup(mtopResponse, response);
                return true;
            } else {
                return super.onInterceptError(mtopResponse, outDo);
            }

        }
        return false;
    }

    protected void doPopup(MtopResponse mtopResponse, BigBagResponse result) {
        if (mtopResponse != null && result != null && result.getData() != null) {
            BigBagResponse.Data data = result.getData();
            if (data.getNeedConfirm()) {// 是否需要用户二次确认,
                // With no server message there is nothing to show, so the scan ends with no dialog
                // and no status change.
                if (StringUtils.isBlank(mtopResponse.getRetMsg())) {
                    return;
                }
                String message = mtopResponse.getRetMsg();
                // Only the INTERCEPT_WAYBILL type opens a dialog; other confirm types do nothing
                // here.
                if ("INTERCEPT_WAYBILL".equals(data.getNeedConfirmType())) {
                    // 拦截通知
                    playIntercept();
                    // The dialog id NEED_CONFIRM_ERROR_CODE routes the user's answer to onClickYes
                    // or onClickNo below.
                    showConfirmDlg(message, getString(R.string.apk_zfb_intercept_ok),
                            getString(R.string.apk_zfb_intercept_no), NEED_CONFIRM_ERROR_CODE);
                }

            } else {
                setSuccessMode(R.string.common_scan_success);
            }
        }
    }

    @Override
    public void onClickYes(int what) {
        super.onClickYes(what);
        if (what == NEED_CONFIRM_ERROR_CODE) {
            // Yes resends the barcode with "INTERCEPT" and the dialog id as errCode, which sets
            // the confirm type in getPackageRequest.
            request(getBarCode(), "INTERCEPT", what);
        }

    }

    @Override
    public void onClickNo(int what) {
        super.onClickNo(what);
        if (what == NEED_CONFIRM_ERROR_CODE) {
            // No resends with "PASS", which also marks the request as confirmed.
            request(getBarCode(), "PASS", what);
        }
    }

    private boolean isAlreadyChooseFlowType() {
        return (mFlowType != null);
    }

    private String getFlowTypeContent() {
        if (mFlowType != null) {
            return mFlowType.getName();
        }
        return null;
    }

    private Integer getFlowType() {
        if (mFlowType != null) {
            // The filtered options carry the values "0" or "19", which parse directly to the
            // integer the request expects.
            return Integer.parseInt(mFlowType.getValue());
        }
        return 0;
    }

    private void clearFlowType() {
        mFlowType = null;
        showDistDirDimension(null);
    }

    public void onEventMainThread(AdvanceSetPackageEvent event) {
        if (event == null) {
            return;
        }
        // The choice is stored even when the fragment is not resumed. The label is refreshed only
        // when it is resumed; otherwise initView shows the stored name when the view is next
        // built.
        mFlowType = event.flowType;
        if (isResumed()) {
            showDistDirDimension(mFlowType.getName());
        }
    }

    /**
     * Event posted on EventBus to deliver the selected flow type to this fragment's main-thread
     * handler.
     */
    public static class AdvanceSetPackageEvent {
        public QueryrdcflowtypeResponse.FlowType flowType;
    }
}
