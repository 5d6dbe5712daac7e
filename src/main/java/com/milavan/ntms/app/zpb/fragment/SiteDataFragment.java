/*
 * Shows a site's package counts and KPI rates on a permission-gated page. onCreateView puts the
 * site layout under the default header, and findView wraps each labelled row in an ItemView
 * holder. loadData or refreshData then asks for the figures over Mtop. The reply comes back
 * through onHandlerResult, is kept in mResult and drawn by setData, so a refresh that already has
 * a result redraws without a new request. findView must run before any setData call, because
 * setData writes into the holders that findView creates.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.request.GetSiteDataRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetSiteDataResponse;
import com.milavan.umbra.common.util.ValidateUtil;

/**
 * 站点数据
 */
@UTPages(name = "Page_TMS_SiteData")
public class SiteDataFragment extends PermissionFragment {

    /**
     * Request code sent with MtopImpl.requestMtop and checked in onHandlerResult, so this page
     * picks out its own reply from other results passed to the same handler.
     */
    private static final int WHAT_GET_SITE_DATA = 0x1001;
    /**
     * Gives the page title, the code sent in the site data request and the value returned by
     * getPermission.
     */
    private static final PermissionManager.PermissionDef permissionDef =
        PermissionManager.PermissionDef.PAGE_SITE_DATA;

    private ItemView ivCashCount; //今日到件量
    private ItemView ivCashNum; //今日揽件量
    private ItemView ivPosNum; //历史揽件量
    private ItemView ivOtherNum; //到件异常量

    private ItemView ivTodaySuccessedDeliveryPackage;
    private ItemView ivTransferOutsitePackage;
    private ItemView ivReturnOnCallFailPackage;
    private ItemView ivSuccessedDeliveryPackage;
    private ItemView ivReturnOutsitePackage;

    //processing
    private ItemView ivTotalCount; //待到件包裹数
    private ItemView ivNotEverSend; //待揽收包裹数
    private ItemView ivDelay; //待反馈包裹数
    private ItemView ivReject; //待审核包裹数
    private ItemView ivErrorSite; //被拒绝包裹数
    private ItemView ivIntercept; //待认领包裹数
    private ItemView ivSuccPickup; //滞留件包裹
    private ItemView ivFailPickup; //滞留件包裹24
    private ItemView ivChangeSucc; //待转入站包裹数
    private ItemView ivPlanArrive1;
    private ItemView ivPlanArrive2;

    private ItemView ivKpiWirelessRate;
    private ItemView ivKpiRealTimeRate;
    private ItemView ivKpiTodaySuccessedDeliveryRate;
    private ItemView ivKpiSuccessedDeliveryRate;
    /**
     * The last accepted reply. It stays null until the first matching result arrives, and
     * refreshData checks it to decide whether a network request is needed.
     */
    private GetSiteDataResponse mResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The content layout goes into mRootLayout and is attached there, because the two-argument
        // inflate attaches to a non-null root; the header view is what this method returns as the
        // fragment's view.
        View header = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_site_data, mRootLayout);
        return header;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        // The search group is hidden on this page, and the title comes from the permission
        // definition rather than a string resource.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(permissionDef.getTitle());

        // These three calls build every ItemView holder that setData writes to; their order among
        // themselves does not matter, but all must finish before a result is drawn.
        initProcessingViews(view);
        initProcessedViews(view);
        initKpiView(view);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return permissionDef;
    }

    private void initProcessedViews(View view) {
        // Each row pairs a layout item id with a label string, and the holder finds the row's
        // tv_name and tv_count children inside it.
        ivCashCount = new ItemView(view.findViewById(R.id.item_cash_count));
        ivCashCount.tv_name.setText(getText(R.string.site_todayArrivedPackage));
        ivCashNum = new ItemView(view.findViewById(R.id.item_cash_num));
        ivCashNum.tv_name.setText(getText(R.string.site_pickedTodayPackage));
        ivPosNum = new ItemView(view.findViewById(R.id.item_pos_num));
        ivPosNum.tv_name.setText(getText(R.string.site_pickedHistoryPackage));
        ivOtherNum = new ItemView(view.findViewById(R.id.item_other_num));
        ivOtherNum.tv_name.setText(getText(R.string.site_errorArrivedPackage));

        ivTodaySuccessedDeliveryPackage = new ItemView(view.findViewById(R.id.item_processed_todaySuccessedDeliveryPackage));
        ivTodaySuccessedDeliveryPackage.tv_name.setText(getText(R.string.site_todaySuccessedDeliveryPackage));
        // The ids follow the layout's naming, not the field names: item_processed_cash_num, for
        // example, is the row that shows the transfer-outsite count.
        ivTransferOutsitePackage = new ItemView(view.findViewById(R.id.item_processed_cash_num));
        ivTransferOutsitePackage.tv_name.setText(getText(R.string.site_transferOutsitePackage));
        ivReturnOnCallFailPackage = new ItemView(view.findViewById(R.id.item_processed_pos_num));
        ivReturnOnCallFailPackage.tv_name.setText(getText(R.string.site_returnOnCallFailPackage));
        ivSuccessedDeliveryPackage = new ItemView(view.findViewById(R.id.item_processed_other_num));
        ivSuccessedDeliveryPackage.tv_name.setText(getText(R.string.site_successedDeliveryPackage));

        ivReturnOutsitePackage = new ItemView(view.findViewById(R.id.item_processed_refund_mount));
        ivReturnOutsitePackage.tv_name.setText(getText(R.string.site_returnOutsitePackage));
    }

    private void initProcessingViews(View view) {
        //processing
        ivTotalCount = new ItemView(view.findViewById(R.id.item_total_count));
        ivTotalCount.tv_name.setText(getText(R.string.site_toArrivePackage));
        ivNotEverSend = new ItemView(view.findViewById(R.id.item_not_ever_send));
        ivNotEverSend.tv_name.setText(getText(R.string.site_toPickPackage));
        ivDelay = new ItemView(view.findViewById(R.id.item_delay));
        ivDelay.tv_name.setText(getText(R.string.site_toFeedbackPackage));
        ivReject = new ItemView(view.findViewById(R.id.item_reject));
        ivReject.tv_name.setText(getText(R.string.site_toAuditPackage));
        ivErrorSite = new ItemView(view.findViewById(R.id.item_error_site_num));
        ivErrorSite.tv_name.setText(getText(R.string.site_rejectedPackage));
        ivIntercept = new ItemView(view.findViewById(R.id.item_intercept));
        ivIntercept.tv_name.setText(getText(R.string.site_lostPackage));
        ivSuccPickup = new ItemView(view.findViewById(R.id.item_succ_pickup));
        ivSuccPickup.tv_name.setText(getText(R.string.site_retentedDeliveryPackage));
        ivFailPickup = new ItemView(view.findViewById(R.id.item_fail_pickup));
        ivFailPickup.tv_name.setText(getText(R.string.site_retentedDeliveryPackage24));
        ivChangeSucc = new ItemView(view.findViewById(R.id.item_change_succ_num));
        ivChangeSucc.tv_name.setText(getText(R.string.site_toTransferOutsitePackage));
        // The two planned-arrival rows get no label here; setData writes the response text into
        // their name view and makes them visible only when that text is not empty.
        ivPlanArrive1 = new ItemView(view.findViewById(R.id.item_fail_planArrive1));
        ivPlanArrive2 = new ItemView(view.findViewById(R.id.item_change_succ_planArrive1));
    }

    private void initKpiView(View view) {
        ivKpiWirelessRate = new ItemView(view.findViewById(R.id.item_kpi_cash_count));
        // The label is set directly by resource id here, which shows the same text as the getText
        // calls used for the other rows.
        ivKpiWirelessRate.tv_name.setText(R.string.site_wirelessRate);
        ivKpiRealTimeRate = new ItemView(view.findViewById(R.id.item_kpi_cash_num));
        ivKpiRealTimeRate.tv_name.setText(R.string.site_realTimeRate);
        ivKpiTodaySuccessedDeliveryRate = new ItemView(view.findViewById(R.id.item_kpi_pos_num));
        ivKpiTodaySuccessedDeliveryRate.tv_name.setText(R.string.site_todaySuccessedDeliveryRate);
        ivKpiSuccessedDeliveryRate = new ItemView(view.findViewById(R.id.item_kpi_other_num));
        ivKpiSuccessedDeliveryRate.tv_name.setText(R.string.site_successedDeliveryRate);
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        // The request is posted on the view's message queue with a 20 ms delay instead of being
        // made inline, so it runs on the main thread after loadData has returned.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRequestData();
            }
        }, 20);
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        // With no cached reply, a refresh goes to the network; otherwise the cached reply is drawn
        // again and no request is sent.
        if (null == mResult) {
            onRequestData();
        } else {
            setData(mResult);
        }
    }

    protected void onRequestData() {
        // The busy indicator is shown before the asynchronous call; because this fragment is
        // passed as the callback, the reply arrives later in onHandlerResult.
        showBusy(true, false);
        MtopImpl.requestMtop(WHAT_GET_SITE_DATA, new GetSiteDataRequest(
            permissionDef.getCode()), this);
    }

    @Override
    public void onHandlerResult(Object request, int requestCode, Object result) {
        // The base handling runs for every result first. Replies with another request code, null
        // results and objects of the wrong type are then ignored, and mResult keeps its earlier
        // value.
        super.onHandlerResult(request, requestCode, result);
        if (requestCode == WHAT_GET_SITE_DATA && null != result && result instanceof GetSiteDataResponse) {
            mResult = (GetSiteDataResponse) result;
            setData(mResult);
        }
    }

    private void setData(GetSiteDataResponse result) {
        // A null response returns at once and leaves every row as it was.
        if (null == result) {
            return;
        }
        GetSiteDataResponse.Data data = result.getData();
        // Each setValue call picks the int or the String overload at compile time, based on the
        // declared type of the response field.
        ivCashCount.setValue(data.todayArrivedPackage);
        ivCashNum.setValue(data.pickedTodayPackage);
        ivPosNum.setValue(data.pickedHistoryPackage);
        ivOtherNum.setValue(data.errorArrivedPackage);

        //已处理
        ivTodaySuccessedDeliveryPackage.setValue(data.todaySuccessedDeliveryPackage);
        ivTransferOutsitePackage.setValue(data.transferOutsitePackage);
        ivReturnOnCallFailPackage.setValue(data.returnOnCallFailPackage);
        ivSuccessedDeliveryPackage.setValue(data.successedDeliveryPackage);
        ivReturnOutsitePackage.setValue(data.returnOutsitePackage);

        // Here the response text becomes the row's label, not its count. When the value is empty,
        // the row keeps its current visibility and label, so a later empty value does not hide a
        // row that was shown earlier.
        if (!ValidateUtil.validateEmpty(data.planArrive1)) {
            ivPlanArrive1.rootView.setVisibility(View.VISIBLE);
            ivPlanArrive1.tv_name.setText(data.planArrive1);
        }
        if (!ValidateUtil.validateEmpty(data.planArrive2)) {
            ivPlanArrive2.rootView.setVisibility(View.VISIBLE);
            ivPlanArrive2.tv_name.setText(data.planArrive2);
        }

        //未处理
        ivTotalCount.setValue(data.toArrivePackage);
        ivNotEverSend.setValue(data.toPickPackage);
        ivDelay.setValue(data.toFeedbackPackage);
        ivReject.setValue(data.toAuditPackage);
        ivErrorSite.setValue(data.rejectedPackage);
        ivIntercept.setValue(data.lostPackage);
        ivSuccPickup.setValue(data.retentedDeliveryPackage);
        ivFailPickup.setValue(data.retentedDeliveryPackage24);
        ivChangeSucc.setValue(data.toTransferOutsitePackage);

        //指标
        ivKpiWirelessRate.setValue(data.wirelessRate);
        ivKpiRealTimeRate.setValue(data.realTimeRate);
        ivKpiTodaySuccessedDeliveryRate.setValue(data.todaySuccessedDeliveryRate);
        ivKpiSuccessedDeliveryRate.setValue(data.successedDeliveryRate);
    }

    /**
     * Holder for one label-and-count row. It keeps the row's root view so callers can change the
     * whole row's visibility.
     */
    private static class ItemView {

        View rootView;
        TextView tv_count;
        TextView tv_name;

        ItemView(View rootView) {
            this.rootView = rootView;
            initView(this.rootView);
        }

        void initView(View view) {
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_count = (TextView) view.findViewById(R.id.tv_count);
        }

        /**
         * Numbers are shown as plain decimal text; for example, 0 shows "0".
         */
        private void setValue(int value) {
            tv_count.setText(String.valueOf(value));
        }

        private void setValue(String value) {
            // A null or empty string shows as "", and any other text is shown unchanged.
            tv_count.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    @Override
    public String getTrackerPageName() {
        // This name goes to the tracker and is separate from the name in the UTPages annotation on
        // the class.
        return "Page_CN_station_info";
    }
}
