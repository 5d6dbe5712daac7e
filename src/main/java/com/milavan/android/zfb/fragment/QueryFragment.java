/*
 * Scan-driven lookup page that sends the scanned barcode as a BigBagRequest with action
 * INLAND_OPT_QUERY_BIGBAG and fills labelled rows from the BigBagResponse. When the response has
 * no package number, the rows describe a big bag: bag number, package amount, status, flow text
 * and site. Otherwise they describe a waybill: waybill number, bag number, status, waybill flow
 * code and site. Each new request cancels the one before, and the pending request is cancelled
 * when the view is destroyed. The page's permission is fixed to PAGE_QUERY.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.BigBagRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.BigBagResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

/**
 * 查询
 */
public class QueryFragment extends ScanFragment {
    private ContentAlignTextView mWayNum1; // 运单检索模式-运单号. 大包检索模式-大包号
    private ContentAlignTextView mWayNum2; // 运单检索模式-大包号. 大包检索模式-包裹量
    private ContentAlignTextView mStatusView;
    private ContentAlignTextView mDirView; // 大包检索模式-路由方向. 运单检索模式-分拣方向
    private ContentAlignTextView mSiteView;

    /**
     * Kept so that a new scan, or destruction of the view, can cancel the pending query.
     */
    private Subscription mQuerySubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_query;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mWayNum1 = (ContentAlignTextView) contentView.findViewById(R.id.catv_num1);
        mWayNum2 = (ContentAlignTextView) contentView.findViewById(R.id.catv_num2);
        mStatusView = (ContentAlignTextView) contentView.findViewById(R.id.catv_status);
        mDirView = (ContentAlignTextView) contentView.findViewById(R.id.catv_dir);
        mSiteView = (ContentAlignTextView) contentView.findViewById(R.id.catv_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        // The page starts with empty rows and the default scan title.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mQuerySubscription);
    }

    @Override
    protected void clearData() {
        // Uses the generic barcode label for the first row, so a cleared screen shows neither the
        // bag nor the waybill label.
        setNum("");
        setWayBillCount("");
        setStatus("");
        setWayBillDir("");
        setSite("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setNum(String s) {
        setDetailInfoText(true, mWayNum1, R.string.apk_zfb_scan_barcode, s);
    }

    /**
     * mWayNum1, mWayNum2 and mDirView are shared by both result layouts. Which setter runs decides
     * the label each row shows.
     */
    private void setWayBillNum(String s) {
        setDetailInfoText(true, mWayNum1, R.string.apk_zfb_scan_way_bill_num, s);
    }

    private void setWayBillCount(String s) {
        setDetailInfoText(mWayNum2, R.string.apk_zfb_scan_way_bill_count, s);
    }

    private void setStatus(String s) {
        setDetailInfoText(mStatusView, R.string.apk_zfb_scan_status, s);
    }

    private void setWayBillDir(String s) {
        setDetailInfoText(mDirView, R.string.apk_zfb_scan_way_bill_dir, s);
    }

    private void setDistDir(String s) {
        setDetailInfoText(mDirView, R.string.apk_zfb_scan_dist_dir, s);
    }

    private void setPkgNum1(String s) {
        setDetailInfoText(true, mWayNum1, R.string.apk_zfb_scan_set_pkg_num, s);
    }

    private void setPkgNum2(String s) {
        setDetailInfoText(true, mWayNum2, R.string.apk_zfb_scan_set_pkg_num, s);
    }

    private void setSite(String s) {
        // A blank site code hides the row completely instead of showing an empty value. The next
        // non-blank code makes the row visible again.
        if (StringUtils.isBlank(s)) {
            mSiteView.setVisibility(View.GONE);
        } else {
            mSiteView.setVisibility(View.VISIBLE);
            setDetailInfoText(false, mSiteView, R.string.apk_zfb_scan_site_code, s);
        }
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // The previous query is cancelled first, so a slow earlier response cannot overwrite the
        // result for this barcode.
        unsubscribeBeforeRequest(mQuerySubscription);
        BigBagRequest request = getQueryRequest(barcode);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(request);
        mQuerySubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer,
                new ScanFragment.ScanSubscriber<BigBagResponse>(BigBagResponse.class) {
                    @Override
                    protected void onResult(BigBagResponse result) {
                        // The title is reset before the result is checked, so even an empty
                        // response returns the input to normal mode.
                        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
                        // A null response or null data clears every row and skips the success
                        // sound.
                        if (result == null || result.getData() == null) {
                            clearData();
                            return;
                        }
                        BigBagResponse.Data data = result.getData();
                        // A blank package number means the barcode identified a bag. For example,
                        // an empty packageNo with a bigBagNo set shows the bag number in the first
                        // row and the package amount in the second.
                        if(StringUtils.isBlank(data.getPackageNo())) {
                            // 大包状态
                            setPkgNum1(data.getBigBagNo());
                            setWayBillCount("" + data.getPackageAmount());
                            setStatus(data.getStatusText());
                            setDistDir(data.getFlowText());
                            setSite(data.getSiteShortCode());
                        } else {
                            // 运单状态
                            setWayBillNum(data.getPackageNo());
                            setPkgNum2(data.getBigBagNo());
                            setStatus(data.getStatusText());
                            setWayBillDir(data.getWaybillFlowCode());
                            setSite(data.getSiteShortCode());
                        }
                        playSuccess();
                    }
                });
    }

    private BigBagRequest getQueryRequest(String code) {
        BigBagRequest bigBagRequest = new BigBagRequest();
        // Fills the common request fields with this page's permission code; getPermission always
        // returns PAGE_QUERY here.
        MtopMgr.fillRequest(bigBagRequest, getPermission().getCode());
        bigBagRequest.setBarcode(code);
        bigBagRequest.setAction("INLAND_OPT_QUERY_BIGBAG");

        return bigBagRequest;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_QUERY;
    }
}
