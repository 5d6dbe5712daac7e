/*
 * For each scanned waybill number, sends a transfer request built from the next site, destination
 * site and reason passed in as arguments, and updates the scan header with the result. onCreate
 * reads the three beans from the arguments and substitutes an empty BaseBean for any that is
 * missing. That lets initView and getTransfersRequest read their fields without null checks.
 * requestData cancels the previous subscription, then issues the request through MtopMgr, with the
 * waybill number attached as the subscriber's tag. When a success result carries data, the
 * fragment logs a tracker event, updates the scan count and success mode, and increments the
 * stored transfer count. It also reports a trajectory event when enabled and sends action info
 * through MBManager. Most remaining methods are overrides of XScanFragment hooks that set the
 * header text, permission and counted response codes.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;
import com.milavan.ntms.app.zpb.mtop.request.DoTransfersRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetQueryPlateRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoTransfersResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import rx.Subscription;

@UTPages(name = "Page_TMS_Transfer")
public class TransferScanFragment extends XScanFragment {

    private BaseBean mNextSite;

    private BaseBean mDestSite;

    private BaseBean mReason; //转出原因

    /**
     * Subscription of the latest transfer request; replaced on each scan and unsubscribed when the
     * view is destroyed.
     */
    private Subscription mSubscription;
    private String siteName = "";

    /**
     * The beans are stored under the keys onCreate reads back; a null bean stays null in the
     * arguments and is replaced by an empty one in onCreate.
     */
    public static TransferScanFragment newInstance(BaseBean nextSite, BaseBean destSite, BaseBean transferSiteReason) {
        TransferScanFragment scanFragment = new TransferScanFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_next_site", nextSite);
        args.putParcelable("key_dest_site", destSite);
        args.putParcelable("key_reason", transferSiteReason);
        scanFragment.setArguments(args);
        return scanFragment;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_transfer_scan";
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setTitle("中转出站");
        super.initView(rootView, savedInstanceState);
        // Clears the waybill label before initTransfer sets up the rest of the header.
        clearData();
        clearInputStatus();
        initTransfer();
        initOnclick();
    }

    private void initTransfer() {
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        // The centre top label shows the scan count, starting at "0" in the px80 size that
        // showSuccess uses as well.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText("0");
        mTopHolder.tvSelectLeft.setVisibility(View.VISIBLE);
        // An empty reason text shows the choose prompt; otherwise the text gets " >" appended.
        // mReason is never null here because onCreate fills it in.
        mTopHolder.tvSelectLeft.setText(TextUtils.isEmpty(mReason.text) ? "选择原因 >" : mReason.text + " >");

        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectRight.setVisibility(View.VISIBLE);
        // The right-hand label shows the destination site's text, or the placeholder when that
        // text is empty.
        setNextStation(mDestSite.text);
    }

    private void initOnclick() {
        mTopHolder.tvSelectLeft.setOnClickListener(m1OnClickListener);
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (siteName.length() > 0 && siteName != null) {
            changeText(siteName + " >");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Each field is read from the arguments only if still null, so a value already set is
            // kept.
            if (mNextSite == null) {
                mNextSite = bundle.getParcelable("key_next_site");
            }
            if (mDestSite == null) {
                mDestSite = bundle.getParcelable("key_dest_site");
            }
            if (mReason == null) {
                mReason = bundle.getParcelable("key_reason");
            }
        }
        // Empty beans stand in for missing arguments, so later field reads on these beans never
        // hit a null reference.
        if (mNextSite == null) {
            mNextSite = new BaseBean();
        }
        if (mDestSite == null) {
            mDestSite = new BaseBean();
        }
        if (mReason == null) {
            mReason = new BaseBean();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes the in-flight transfer request when the view goes away.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        setWayBillNum("");
    }

    private void setWayBillNum(String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setText(wayBillNum);
    }

    private void setCarPlate(String carPlate) {
        StringUtils.isBlank(carPlate);
    }

    @Override
    protected boolean requestData(String waybillNum) {
        // Only one request is kept at a time: the previous subscription is dropped before the new
        // one is made.
        unsubscribeBeforeRequest(mSubscription);
        // setTag(waybillNum) carries the scanned number, so both callbacks read it back from tag.
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getTransfersRequest(waybillNum)), mMtopTransformer, new SupercanFragment.ScanSubscriber<DoTransfersResponse>() {
            @Override
            protected void updateContent(DoTransfersResponse result, Object tag) {
                // This callback only logs the result and shows the waybill number; counting,
                // success mode and reporting happen in onResult.
                if (result != null && result.getData() != null) {
                    NodeEvent nodeEvent = new NodeEvent("tms_dotransfers_scan");
                    nodeEvent.setPage(TransferScanFragment.class.getSimpleName());
                    Tracker.getInstance().commit(nodeEvent.addParams(TrackerParamUtils.object2StringMap(result.getData())));
                    String waybillNum = (String) tag;
                    setWayBillNum(waybillNum);
                }
            }

            @Override
            protected void onResult(DoTransfersResponse result, Object tag) {
                if (result != null && result.getData() != null) {
                    NodeEvent nodeEvent = new NodeEvent("tms_dotransfers_scan");
                    nodeEvent.setPage(TransferScanFragment.class.getSimpleName());
                    Tracker.getInstance().commit(nodeEvent.addParams(TrackerParamUtils.object2StringMap(result.getData())));
                    // The code passed here, "SUCCESS", is the same single entry returned by
                    // getScanNumAddResponseCode.
                    updateScanNum("SUCCESS");
                    setSuccessMode(R.string.common_scan_success);
                    SPActionUtils.instance().addTransNum();
                    setBackResult();
                    // 收集物流轨迹的数据埋点
                    if (ResConfig.isUpdateEvent() && tag != null) {
                        String waybillNo = (String) tag;
                        TrackParams params = ReportEventUtil.createTrackParamsByWaybillId("106", waybillNo);
                        Locus.reportEventParams(getContext(), params);
                    }

                    // Reports the transfer with an empty car plate and the next site's value, or
                    // an empty string if no next site is held.
                    MBManager.reportActionInfo(MBActionType.TRANSFER,
                            (String) tag, "car_plate",
                            "", "next_rdc_id",
                            mNextSite == null ? "" : mNextSite.value);
                }
            }
        }.setTag(waybillNum));
        // Returns true when MtopMgr returned a subscription, false when it returned null.
        return mSubscription != null;
    }

    /**
     * Response codes returned by getScanNumAddResponseCode; it holds one entry, "SUCCESS".
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    protected void showSuccess(int count, String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(count));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_green));
        changeStatusColor(getResources().getColor(R.color.zpb_green));
    }

    @Override
    protected void clearInputStatus() {
    }

    private DoTransfersRequest getTransfersRequest(String waybillNo) {
        DoTransfersRequest request = new DoTransfersRequest(getPermission().getCode());
        request.setWaybillNo(waybillNo);
        request.setNextRdcId(mNextSite.value);
        request.setDestinationRdcId(mDestSite.value);
        request.setTransferSiteReason(mReason.value);
        return request;
    }

    private GetQueryPlateRequest getQueryPlateRequest() {
        return new GetQueryPlateRequest(getPermission().getCode());
    }


    /**
     * Reacts only to the view with this id. A non-null selection replaces mReason, which the next
     * getTransfersRequest call sends; only the field changes here.
     */
    private View.OnClickListener m1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.appzpb_tv_change_admin) {
                TransferSiteListFragment newFragment = TransferSiteListFragment.newReasonInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                    @Override
                    public void onSelect(BaseBean obj) {
                        if (obj != null) {
                            mReason = obj;
                        }
                    }
                });
                showFragment(newFragment, true, true);
            }
        }
    };

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // Also supplies the permission code that getTransfersRequest and getQueryPlateRequest pass
        // to their requests.
        return PermissionManager.PermissionDef.PAGE_TRANSFER;
    }

    /**
     * 设置下一站
     */
    private void setNextStation(String nextStation) {
        // A null or empty name shows the unknown placeholder; otherwise the name is shown after
        // the "中转到 " prefix.
        if (nextStation != null && nextStation.length() > 0) {
            mTopHolder.tvSelectRight.setText("中转到 " + nextStation);
        } else {
            mTopHolder.tvSelectRight.setText("未知");
        }
    }
}
