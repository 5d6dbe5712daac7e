/*
 * Runs the transfer-out scan page. It is built with a next site, a destination site and a reason,
 * and each scanned waybill number becomes one DoTransfersRequest that carries those three values.
 * onCreate must run before initView, since it fills the three BaseBean fields that initTransfer
 * and getTransfersRequest read. The reason can be changed on the page through
 * TransferSiteListFragment, and the new value is used from the next scan on. Responses come back
 * through a ScanSubscriber tagged with the waybill number, which feeds the success count,
 * tracking, the local transfer counter and the action reports.
 */
package com.milavan.ntms.app.zpb.fragment.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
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
public class TransferScanFragmentV2 extends XScanFragmentV2 {

    public static final String KEY_NEXT_SITE = "key_next_site";       //下一站点
    public static final String KEY_DEST_SITE = "key_dest_site";       //目的站点
    public static final String KEY_REASON = "key_reason";         //原因

    private BaseBean mNextSite;
    private BaseBean mDestSite;
    private BaseBean mReason;

    /**
     * Latest transfer request; each scan replaces it and onDestroyView cancels it.
     */
    private Subscription mSubscription;

    /**
     * @param nextSite 下一站点
     * @param destSite 目的站点
     * @param reason   原因
     */
    public static TransferScanFragmentV2 newInstance(BaseBean nextSite, BaseBean destSite, BaseBean reason) {
        // Stores the picks as parcelable arguments so they are kept when the fragment is
        // recreated; onCreate reads them back.
        TransferScanFragmentV2 fragment = new TransferScanFragmentV2();
        Bundle args = new Bundle();
        args.putParcelable(KEY_NEXT_SITE, nextSite);
        args.putParcelable(KEY_DEST_SITE, destSite);
        args.putParcelable(KEY_REASON, reason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Sets the title first, then lets the base class build the scan views that clearData and
        // initTransfer write to.
        setTitle("中转出站");
        super.initView(rootView, savedInstanceState);
        clearData();
        clearInputStatus();
        initTransfer();
        initOnclick();
    }

    private void initTransfer() {
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        // Center top shows the scan count in large text, starting from 0; showSuccess later
        // replaces it with the count it receives.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText("0");
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setVisibility(View.GONE);
        rv_top_hint_container.setVisibility(View.VISIBLE);
        tv_top_hint.setTextSize(16f);
        // The hint shows the destination site name and the select panel shows the reason text,
        // both read from fields that onCreate has made non-null.
        setNextStation(mDestSite.text);
        tv_top_hint_right.setVisibility(View.GONE);
        mTopHolder.to_select_panel.setVisibility(View.VISIBLE);
        mTopHolder.tv_to_select.setVisibility(View.VISIBLE);
        mTopHolder.tv_to_select.setText(mReason.text);
    }

    private void initOnclick() {
        // The listener only handles the to_select_panel id; clicks on other views it is attached
        // to do nothing.
        mTopHolder.tvSelectLeft.setOnClickListener(m1OnClickListener);
        mTopHolder.to_select_panel.setOnClickListener(m1OnClickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments fill only fields that are still null. Any field still missing afterwards gets
        // an empty BaseBean, so later .text and .value reads need no null check.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (mNextSite == null) {
                mNextSite = args.getParcelable(KEY_NEXT_SITE);
            }
            if (mDestSite == null) {
                mDestSite = args.getParcelable(KEY_DEST_SITE);
            }
            if (mReason == null) {
                mReason = args.getParcelable(KEY_REASON);
            }
        }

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
        // Cancels a transfer request still in flight so its callbacks do not run after the views
        // are gone.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Clearing only empties the waybill line under the count; clearInputStatus has nothing to
        // reset.
        setWayBillNum("");
    }

    @Override
    protected void clearInputStatus() {
    }


    private void setWayBillNum(String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setText(wayBillNum);
    }

    @Override
    protected boolean requestData(final String eventValue) {
        unsubscribeBeforeRequest(mSubscription);

        // The scanned value is the waybill number. setTag(eventValue) below hands it to both
        // callbacks as tag, which they cast back to String.
        MtopMgr.OnMtopSubscribe mtopSubscribe = new MtopMgr.OnMtopSubscribe(getTransfersRequest(eventValue));
        mSubscription = MtopMgr.requestMtop(mtopSubscribe, mMtopTransformer, new SupercanFragment.ScanSubscriber<DoTransfersResponse>() {

            @Override
            protected void onResult(DoTransfersResponse result, Object tag) {
                // A null response or one without data ends here, so no count, tracking or report
                // happens.
                if (result == null || result.getData() == null) {
                    return;
                }
                //上报数据统计
                Tracker.getInstance().commit(new NodeEvent("tms_dotransfers_scan")
                        .setPage(TransferScanFragmentV2.class.getSimpleName())
                        .addParams(TrackerParamUtils.object2StringMap(result.getData())));
                // SUCCESS is the single code listed in mScanNumAddResponseCode.
                updateScanNum("SUCCESS");

                setSuccessMode(R.string.common_scan_success);
                // After the on-screen success state, the stored transfer count goes up by one and
                // setBackResult is called.
                SPActionUtils.instance().addTransNum();
                setBackResult();
                // The event report runs only when ResConfig enables it and a waybill tag is
                // present. The action report below always runs and sends the waybill, an empty
                // plate and the next site value, or an empty value when mNextSite is null.
                if (ResConfig.isUpdateEvent() && tag != null) {
                    TrackParams transferOutParams = ReportEventUtil.createTrackParamsByWaybillId("106", (String) tag);
                    Locus.reportEventParams(getContext(), transferOutParams);
                }
                MBManager.reportActionInfo(MBActionType.TRANSFER, (String) tag,
                        "car_plate", "",
                        "next_rdc_id", mNextSite == null ? "" : mNextSite.value
                );
            }

            @Override
            protected void updateContent(DoTransfersResponse result, Object tag) {
                if (result == null || result.getData() == null) {
                    return;
                }
                //上报数据统计
                Tracker.getInstance().commit(new NodeEvent("tms_dotransfers_scan")
                        .setPage(TransferScanFragmentV2.class.getSimpleName())
                        .addParams(TrackerParamUtils.object2StringMap(result.getData())));
                // updateContent only tracks the data and shows the waybill number under the count,
                // without any of the success steps of onResult.
                setWayBillNum((String) tag);
            }
        }.setTag(eventValue));
        // True means a request was issued; a null subscription reports that nothing was sent.
        return mSubscription != null;
    }
    @Override
    protected void showSuccess(int num,String wayBillNum) {
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        // The count comes from num. The line below it shows a fixed string resource rather than
        // the waybill number, and the panel turns green.
        mTopHolder.tvScanCenterTop.setText(String.valueOf(num));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }
    private DoTransfersRequest getTransfersRequest(String eventValue) {
        // The permission code comes from getPermission, so transfer requests always carry
        // PAGE_TRANSFER. The ids come from the value fields of the three picks, and an empty bean
        // gives its default value.
        DoTransfersRequest request = new DoTransfersRequest(getPermission().getCode());
        request.setWaybillNo(eventValue);
        request.setNextRdcId(mNextSite.value);
        request.setDestinationRdcId(mDestSite.value);
        request.setTransferSiteReason(mReason.value);
        return request;
    }

    private GetQueryPlateRequest getQueryPlateRequest() {
        GetQueryPlateRequest request = new GetQueryPlateRequest(getPermission().getCode());
        return request;
    }


    /**
     * Response codes that count as a successful scan; here only SUCCESS. getScanNumAddResponseCode
     * returns this array.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_TRANSFER;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_transfer_scan";
    }

    private View.OnClickListener m1OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //  原因
            if (v.getId() == R.id.to_select_panel) {
                // A chosen reason replaces mReason for all later requests, while a null pick keeps
                // the old one. The reason list opens through showFragment.
                TransferSiteListFragment fragment =
                        TransferSiteListFragment.newReasonInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<BaseBean>() {
                            @Override
                            public void onSelect(BaseBean selectBean) {
                                if (selectBean != null) {
                                    mReason = selectBean;
                                }
                            }
                        });
                showFragment(fragment, true, true);
            }
        }
    };

    private void setNextStation(String nextStationName) {
        // A null or empty name, as with an empty BaseBean, shows 未知; otherwise the name follows
        // the 中转到 prefix.
        if (nextStationName != null && nextStationName.length() > 0) {
            tv_top_hint.setText("中转到 " + nextStationName);
        } else {
            tv_top_hint.setText("未知");
        }
    }
}
