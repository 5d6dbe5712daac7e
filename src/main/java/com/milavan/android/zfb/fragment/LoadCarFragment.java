/*
 * Runs a two-stage loading scan screen. The first scan is stored as the vehicle plate; each later
 * scan goes out with that plate as a handover request over mtop, and the reply fills the labelled
 * detail rows. When a failed reply carries a needConfirm flag, onInterceptError passes it to
 * doPopup, which opens a dialog tagged with a numeric code. onClickYes and onClickNo map that code
 * back to a repeat request with confirm fields, or to a partial reset. mPlateNumber is private and
 * only receivePlateNumber assigns it, so nothing in this class returns the screen to plate entry
 * once a plate is stored.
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

import java.text.DecimalFormat;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 装车
 */
public class LoadCarFragment extends ScanFragment {
    /**
     * Always gives exactly three decimals, so a weight of 1234 divided by 1000 becomes "1.234" and
     * 1500 becomes "1.500".
     */
    private DecimalFormat df = new DecimalFormat("0.000");
    private String mPlateNumber;
    /**
     * Set together with mPlateNumber and used as the license number when a confirmation dialog
     * re-sends the request.
     */
    private String mPlateNumberCopy;

    /**
     * Holds the in-flight handover call so requestVehicle can unsubscribe it before starting
     * another; without that, an older reply could overwrite newer results.
     */
    private Subscription mVehicleSubscription;
    private ContentAlignTextView mCarPlateNumView;
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mTotalSetPkgView;
    private ContentAlignTextView mTotalWayBillView;
    private ContentAlignTextView mTotalWeightView;
    private ContentAlignTextView mTotalVolumnView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_load_car;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        mCarPlateNumView = (ContentAlignTextView)root.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView)root.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView)root.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView)root.findViewById(R.id.catv_dist_dir);
        mTotalSetPkgView = (ContentAlignTextView)root.findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView)root.findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView)root.findViewById(R.id.catv_weight);
        mTotalVolumnView = (ContentAlignTextView)root.findViewById(R.id.catv_volume);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // The header's left content is later filled with the reply's package count in doOnResult.
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        // clearData runs before clearInputStatus; the mode chosen by clearInputStatus depends only
        // on mPlateNumber, not on the rows just cleared.
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setCarPlateNum("");
        setHandoverNum("");
        setNum(getString(R.string.apk_zfb_common_barcode), "");
        setTotalSetPkg("");
        setTotalWayBill("");
        setTotalWeight("");
        setTotalVolumn("");
        setLeftContent("");
        showRightSubtitle(true);
        setDistDir("");
    }

    /**
     * Same as clearData except the plate row is kept, so after a declined confirmation the user
     * stays in detail entry with the plate still shown.
     */
    protected void clearAfterCancel() {
        setHandoverNum("");
        setNum(getString(R.string.apk_zfb_common_barcode), "");
        setTotalSetPkg("");
        setTotalWayBill("");
        setTotalWeight("");
        setTotalVolumn("");
        setLeftContent("");
        showRightSubtitle(true);
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        // 未录入车牌，初始页面
        if(StringUtils.isBlank(mPlateNumber)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_plate_num));
            setScanInputType(1);
            setScanInputFormatEnable(false);
        }
        // 录入车牌，进入录入明细状态
        else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String carPlateNum) {
        setDetailInfoText(mCarPlateNumView, R.string.apk_zfb_scan_car_plate_num, carPlateNum);
    }

    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.apk_zfb_scan_handover_num, handoverNum);
    }

    private void setNum(String numType, String num) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, numType, num);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, distDir);
    }

    private void setTotalSetPkg(String totalSetPkgCount) {
        setDetailInfoText(mTotalSetPkgView, R.string.apk_zfb_scan_total_set_pkg_count, totalSetPkgCount);
    }

    private void setTotalWayBill(String totalWayBillAcount) {
        setDetailInfoText(mTotalWayBillView, R.string.apk_zfb_scan_total_way_bill_count, totalWayBillAcount);
    }

    private void setTotalWeight(String totalWeight) {
        setDetailInfoText(mTotalWeightView, R.string.apk_zfb_scan_total_weight, totalWeight);
    }

    private void setTotalVolumn(String totalVolumn) {
        setDetailInfoText(mTotalVolumnView, R.string.apk_zfb_scan_total_volumn, totalVolumn);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);


        // The branch depends only on whether a plate is stored, so the very first scan is never
        // sent to the server.
        if(StringUtils.isBlank(mPlateNumber)) {
            // 接收车牌号码
            receivePlateNumber(barcode);
        }
        else {
            // 请求装车
            requestVehicle(barcode, mPlateNumber, "CHOOSE", 0);
        }
    }

    /**
     * The scan is accepted as a plate without any server check. The plate is stored before
     * clearInputStatus so that call switches the prompt to detail entry.
     */
    private void receivePlateNumber(String plateNumber) {
        mPlateNumber = plateNumber;
        mPlateNumberCopy = mPlateNumber;
        clearInputStatus();
        clearInputArea();
        setCarPlateNum(plateNumber);
        playSuccess();
    }


    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_LOAD_CAR;
    }

    /**
     * A blank licenseNumber falls back to the stored plate. confirmFlag 0 sends no confirm fields,
     * and any other unlisted value adds none either. For 10002, "INTERCEPT" sets confirmType
     * INTERCEPT_WAYBILL but leaves confirmed unset, while "PASS" also sets confirmed to true.
     */
    private HandoverRequest getVehicleRequest(String barcode, String licenseNumber, String interceptOperate, int confirmFlag) {
        HandoverRequest request = new HandoverRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        request.setBarcode(barcode);
        if(StringUtils.isBlank(licenseNumber)) { // 未传入车牌号时使用已录入的车牌号
            request.setLicenseNumber(mPlateNumber);
        }
        else{
            request.setLicenseNumber(licenseNumber);
        }
        request.setInterceptOperate(interceptOperate); // CHOOSE、INTERCEPT 或 PASS
        request.setAction("INLAND_OPT_HANDOVER");
        if(confirmFlag != 0) { // 0表示首次请求，不带确认信息
            if(confirmFlag == 10022) {
                request.setConfirmType("HANDOVER_VEHICLE_VERIFY");
                request.setConfirmed(true);
            }

            if(confirmFlag == 10032) {
                request.setConfirmType("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER");
                request.setConfirmed(true);
            }

            if(confirmFlag == 10012) {
                request.setConfirmType("B2B_PACKAGE_NOT_MERGED");
                request.setConfirmed(true);
            }

            // 拦截确认，仅在放行(PASS)时置为已确认
            if(confirmFlag == 10002) {
                request.setConfirmType("INTERCEPT_WAYBILL");
                if("PASS".equals(interceptOperate)) {
                    request.setConfirmed(true);
                }
            }
        }
        return request;
    }

    /**
     * Each call replaces mVehicleSubscription, and the reply is handled in doOnResult.
     */
    private void requestVehicle(String barcode, String licenseNumber, String interceptOperate, int confirmFlag) {
        unsubscribeBeforeRequest(mVehicleSubscription);
        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getVehicleRequest(barcode, licenseNumber, interceptOperate, confirmFlag)),
                mMtopTransformer,
                new ScanSubscriber<HandoverResponse>(HandoverResponse.class) {
                    @Override
                    protected void onResult(final HandoverResponse response) {
                        doOnResult(response);
                    }
                });
    }

    /**
     * A reply with data first wipes every row, then refills them all from the reply. A null reply
     * or null data leaves mPlateNumber set, so clearInputStatus stays in detail entry and only the
     * rows are emptied.
     */
    protected void doOnResult(HandoverResponse response) {
        if (response != null && response.getData() != null) {
            clearData();// 清除历史数据
            HandoverResponse.Data data = response.getData();

            // 车牌号
            setCarPlateNum(data.getLicenseNumber());

            // 交接单号
            setHandoverNum(data.getHandoverOrderNo());

            // 扫描条码的类型. 单子号还是大包号
            setNum((data.getBarcode4BizNoType() == 10 ? getString(R.string.apk_zfb_common_way_bill_num) : getString(R.string.apk_zfb_common_set_pkg_num)), data.getBizNo());

            // 交接的大包数量
            setTotalSetPkg(dataFormatString(data.getTotalBigBagCount()));

            // 交接的运单数量
            setTotalWayBill(dataFormatString(data.getTotalPackageCount()));

            // 重量
            setTotalWeight(weightFormat(data.getTotalWeight()));

            // 体积
            setTotalVolumn(volumeFormat(data.getTotalVolume()));

            // 目的地
            setDistDir(data.getFlowText());

            // 运单/大包 的数量
            setLeftContent(dataFormatString(data.getPackageCount()));

            // 装车成功
            setSuccessMode(R.string.common_scan_success);
        } else {
            clearInputStatus();
            clearData();// 返回为空时回到录入状态并清除数据
        }
    }

    /**
     * Converts by dividing by one million, so 2500000 shows "2.500". A null value shows "0", not
     * the empty string that dataFormatString gives for null.
     */
    private String volumeFormat(Long value) {
        //除以 10的6次方
        if (value == null) {
            return "0";
        }
        double v = value.doubleValue() / 1000000;
        String result = df.format(v);
        return dataFormatString(result);
    }

    /**
     * Converts by dividing by one thousand, so 1500 shows "1.500" and null shows "0".
     */
    private String weightFormat(Long value) {
        if (value == null) {
            return "0";
        }
        double v = value.doubleValue() / 1000;
        String result = df.format(v);
        return dataFormatString(result);
    }

    /**
     * Null becomes an empty row value; anything else is shown through String.valueOf, so an
     * already formatted string passes through unchanged.
     */
    private String dataFormatString(Object value) {
        if (value == null) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Returns true only when a needConfirm reply was handed to doPopup. A missing response, data
     * or retCode returns false, and every other case falls back to the base class handling.
     */
    @Override
    protected boolean onInterceptError(MtopResponse response, BaseOutDo data) {
        if (data == null || response == null || StringUtils.isBlank(response.getRetCode())) {
            return false;
        }
        HandoverResponse handoverResponse = (HandoverResponse) data;
        // 判断是否需要继续确认
        if(handoverResponse.getData() != null && handoverResponse.getData().getNeedConfirm()) {
            doPopup(response, handoverResponse);
            return true;
        }
        return super.onInterceptError(response, data);
    }

    /**
     * Nothing is shown when retMsg is blank, so the user gets no dialog for that reply. Each
     * needConfirmType is matched to a code such as 10022, and that code is passed to
     * showConfirmDlg and comes back as the index in onClickYes or onClickNo. An unrecognised type
     * shows no dialog.
     */
    protected void doPopup(MtopResponse response, HandoverResponse data) {
        if (response == null || data == null || data.getData() == null) {
            return;
        }
        HandoverResponse.Data handoverData = data.getData();
        if (!handoverData.getNeedConfirm()) {
            // 不需要任何确认，直接成功
            setSuccessMode(R.string.common_scan_success);
        } else {
            if (StringUtils.isBlank(response.getRetMsg())) {
                return;
            }
            String msg = response.getRetMsg();

            if ("HANDOVER_VEHICLE_VERIFY".equals(handoverData.getNeedConfirmType())) {
                showConfirmDlg(msg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10022);
            }

            if ("INTERCEPT_WAYBILL".equals(handoverData.getNeedConfirmType())) {
                // The intercept case plays its own sound and uses intercept-specific button
                // labels, unlike the other three types.
                playIntercept();
                showConfirmDlg(msg, getString(R.string.apk_zfb_intercept_ok), getString(R.string.apk_zfb_intercept_no), 10002);
            }

            if ("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER".equals(handoverData.getNeedConfirmType())) {
                showConfirmDlg(msg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10032);
            }

            if ("B2B_PACKAGE_NOT_MERGED".equals(handoverData.getNeedConfirmType())) {
                showConfirmDlg(msg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10012);
            }
        }
    }

    /**
     * Re-sends the current barcode with the copied plate and the same code, so getVehicleRequest
     * adds the matching confirmType. For 10002, "yes" means intercept, which sends "INTERCEPT"
     * without setting confirmed.
     */
    @Override
    public void onClickYes(int index) {
        super.onClickYes(index);
        // 仅仅需要带需要确认的参数的标示即可
        if (index == 10022) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", index);
        }

        if (index == 10012) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", index);
        }

        // 拦截错误的确认是要带操作的情况，即拦截的时候，带INTERCEPT
        if (index == 10002) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "INTERCEPT", index);
        }

        if (index == 10032) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", index);
        }
    }

    /**
     * For 10022, 10012 and 10032, declining sends no request and clears input and every row except
     * the plate.
     */
    @Override
    public void onClickNo(int index) {
        super.onClickNo(index);
        // 取消时清空数据
        if (index == 10022) {
            clearInputArea();
            clearAfterCancel();
        }

        if (index == 10012) {
            clearInputArea();
            clearAfterCancel();
        }

        if (index == 10032) {
            clearInputArea();
            clearAfterCancel();
        }

        // 拦截错误的确认是要带操作的情况，即不拦截的时候，带PASS
        if (index == 10002) {
            // Declining an intercept still sends a request: "PASS" with 10002 makes
            // getVehicleRequest mark INTERCEPT_WAYBILL as confirmed, letting the item through.
            requestVehicle(getBarCode(), mPlateNumberCopy, "PASS", index);
        }
    }
}
