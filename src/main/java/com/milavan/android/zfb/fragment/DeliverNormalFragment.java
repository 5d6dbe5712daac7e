/*
 * Drives a single-step dispatch scan screen. Each scanned barcode goes straight out as a handover
 * request with the INLAND_OPT_DISPATCH action and no plate number. The response fills the barcode,
 * destination CP and destination rows, and bumps a scan counter. Replies that need confirmation
 * are routed by onInterceptError into a dialog tagged with a code. The dialog answers resend the
 * barcode with that code, which getConsignmentRequest turns into confirm fields.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.HandoverRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.HandoverResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 普通发货界面
 *
 */
public class DeliverNormalFragment extends ScanFragment {
    // 条码
    private ContentAlignTextView mNumView;
    // 目的地CP
    private ContentAlignTextView mDistCpView;
    // 目的地
    private ContentAlignTextView mDistDirView;
    // 发货请求订阅
    private Subscription mConsignmentSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_normal;
    }

    @Override
    protected void findView(View self, Bundle savedInstanceState) {
        super.findView(self, savedInstanceState);

        mNumView = (ContentAlignTextView) self.findViewById(R.id.catv_num);
        mDistCpView = (ContentAlignTextView) self
                .findViewById(R.id.catv_dist_cp);
        mDistDirView = (ContentAlignTextView) self
                .findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View self, Bundle savedInstanceState) {
        super.initView(self, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_way_bill_count);
        // Both header slots are shown: the left holds this screen's scan count and the right holds
        // the package total from the last response.
        showHeaderInfo(true, true);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setDistCp("");
        setDistDir("");
        setNumText(getString(R.string.apk_zfb_common_barcode), "");
    }

    @Override
    protected void clearInputStatus() {
        // Only one input mode is used here, since every scan is a package or waybill number.
        setNormalMode(genScanTitle(
                R.string.apk_zfb_common_set_pkg_num,
                R.string.apk_zfb_common_way_bill_num));
    }

    private void setNumText(String numType, String num) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, new Object[]{numType, num});
    }

    private void setDistCp(String CP) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, new Object[]{CP});
    }

    private void setDistDir(String dir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, new Object[]{dir});
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Every scan is sent at once with CHOOSE and code 0, so no confirmation fields are added.
        requestDeliver(barcode, "CHOOSE",0);
    }

    // 处理发货结果
    protected void doOnResult(HandoverResponse response) {
        // A missing response or missing data returns without touching the display, so the previous
        // scan's rows stay visible.
        if (response == null || response.getData() == null){
            return;
        }

        HandoverResponse.Data data = response.getData();
        // The row label is the waybill label when the biz-number type equals
        // HandoverResponse.WAYBILLTYPE, and the package label otherwise.
        setNumText(
                getString(HandoverResponse.WAYBILLTYPE.equals(
                        data.getBarcode4BizNoType()) ? R.string.apk_zfb_common_way_bill_num
                        : R.string.apk_zfb_common_set_pkg_num), data
                        .getBizNo());// 条码
        setRightContent(String.valueOf(data.getTotalPackageCount())); // 箱袋总包裹数

        // The counter only grows when the response names a biz number, so a reply without one is
        // not counted.
        if (!StringUtils.isBlank(data.getBizNo())) {
            addScanCount();
        }
        setDistCp(data.getDeliveryCpName());// 目的地CP
        setDistDir(data.getFlowText());// 目的地运作区
        setSuccessMode(R.string.common_scan_success);
    }

    protected void doPopup(MtopResponse mtopResponse,
                           HandoverResponse dio) {
        if (mtopResponse == null || dio ==  null || dio.getData() == null) {
            return;
        }
        HandoverResponse.Data data = dio.getData();
        // Only two confirm types open a dialog here, each with its own code; any other type opens
        // nothing. When needConfirm is false the screen just shows success.
        if (data.getNeedConfirm()) {
            // Without a server message no dialog is shown.
            if (StringUtils.isBlank(mtopResponse.getRetMsg())) {
                return;
            }
            String Msg = mtopResponse.getRetMsg();

            if ("INTERCEPT_WAYBILL".equals(data.getNeedConfirmType())) {
                playIntercept();
                String yesStr = getString(R.string.apk_zfb_intercept_ok);
                String noStr = getString(R.string.apk_zfb_intercept_no);
                showConfirmDlg(Msg, yesStr, noStr, 10002);
            }
            // 车维度B2B包裹未合单提示:
            if ("B2B_PACKAGE_NOT_MERGED".equals(data.getNeedConfirmType())) {
                String yesStr = getString(R.string.apk_zfb_app_zfb_ok);
                String noStr = getString(R.string.apk_zfb_app_zfb_no);
                showConfirmDlg(Msg, yesStr, noStr, 10012);
            }

        } else {
            setSuccessMode(R.string.common_scan_success);
        }
    }

    private void requestDeliver(String barCode, String interceptOperate, int errorCode) {
        // Any earlier dispatch subscription is released before the new one is stored in the same
        // field.
        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getConsignmentRequest(barCode,interceptOperate, errorCode)),
                mMtopTransformer,
                new ScanSubscriber<HandoverResponse>(HandoverResponse.class) {
                    @Override
                    protected void onResult(HandoverResponse response) {
                        doOnResult(response);
                    }
                });
    }

    // 扫描数量更新
    @Override
    protected void onScanNumChange(int curNum) {
        // Refreshes the left header from the base class's count text whenever the scan count
        // changes, for example after addScanCount.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_NORMAL;
    }

    /**
     * 重写接口
     */
    @Override
    protected boolean onInterceptError(MtopResponse mtopResponse, BaseOutDo result) {
        // Returns true once a confirmation dialog is opened, defers to the base class for other
        // errors with a return code, and returns false when either object is missing or the code
        // is blank.
        if (result != null && mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode())) {
            HandoverResponse dio = (HandoverResponse) result;
            if (dio.getData() != null && dio.getData().getNeedConfirm()) {// 需要确认性提示
                doPopup(mtopResponse, dio);
                return true;
            } else {
                return super.onInterceptError(mtopResponse, result);
            }

        }
        return false;
    }

    /**
     * 构建发货请求
     */
    private HandoverRequest getConsignmentRequest(String barcode,
                                                  String interceptOperate, int errorCode) {
        HandoverRequest consignmentRequest = new HandoverRequest();
        MtopMgr.fillRequest(consignmentRequest, getPermission().getCode());
        consignmentRequest.setBarcode(barcode);
        consignmentRequest.setInterceptOperate(interceptOperate);
        consignmentRequest.setAction("INLAND_OPT_DISPATCH");
        // 跟拦截订单有关
        if (errorCode != 0) {
            if (errorCode == 10012) {
                consignmentRequest.setConfirmType("B2B_PACKAGE_NOT_MERGED");
                consignmentRequest.setConfirmed(true);
            }
            if (errorCode == 10002) {
                consignmentRequest.setConfirmType("INTERCEPT_WAYBILL");
                if ("PASS".equals(interceptOperate)) {
                    consignmentRequest.setConfirmed(true);
                }
            }
        }
        return consignmentRequest;
    }

    @Override
    public void onClickYes(int code) {
        super.onClickYes(code);
        // Yes resends the same barcode: CHOOSE for the merge prompt and INTERCEPT for the
        // intercept prompt.
        if (code == 10012) {
            requestDeliver(getBarCode(), "CHOOSE", code);
        }
        if (code == 10002) {
            // 拦截
            requestDeliver(getBarCode(), "INTERCEPT", code);
        }
    }

    @Override
    public void onClickNo(int code) {
        super.onClickNo(code);
        // Declining the merge prompt sends nothing and only clears the rows. Declining an
        // intercept resends with PASS, which is marked as confirmed.
        if (code == 10012) {
            clearData();
        }
        if (code == 10002) {
            // 不拦截
            requestDeliver(getBarCode(), "PASS", code);
        }
    }
}
