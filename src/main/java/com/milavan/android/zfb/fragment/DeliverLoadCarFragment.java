/*
 * Drives a two-stage vehicle-loading scan screen. While no plate number is held, a scan is taken
 * as the vehicle plate. Later scans are sent as handover requests for that plate, and the response
 * fills the detail rows and running totals. Server replies that need confirmation come back
 * through onInterceptError, which opens a dialog tagged with a numeric code. onClickYes and
 * onClickNo send the same barcode again with that code, and getVehicleRequest turns the code back
 * into a confirm type. The lock checkbox decides whether the plate is kept after a successful scan
 * or cleared so that the next scan asks for a plate again.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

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
 * 装车界面
 *
 */
public class DeliverLoadCarFragment extends ScanFragment {
    // 车牌号TextView
    private ContentAlignTextView mCarPlateNumView;
    // 交接单号TextView
    private ContentAlignTextView mHandoverNumView;
    // 条码TextView
    private ContentAlignTextView mNumView;
    // 目的地
    private ContentAlignTextView mDistDirView;
    // 总件数
    private ContentAlignTextView mTotalSetPkgView;
    // 总运单数
    private ContentAlignTextView mTotalWayBillView;
    // 总重量
    private ContentAlignTextView mTotalWeightView;
    // 总体积
    private ContentAlignTextView mTotalVolumnView;
    // 车牌号
    private String mPlateNumber;
    // 车牌号副本
    private String mPlateNumberCopy;
    // 装车请求订阅
    private Subscription mVehicleSubscription;
    // 重量/体积格式
    private DecimalFormat df = new DecimalFormat("0.000");
    // 外层布局
    private RelativeLayout mLinearLayout;
    // 是否锁定复选框
    private CheckBox mLockViewCheckBox;

    /**
     * 绑定布局
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_load_car;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void findView(View self, Bundle savedInstanceState) {
        // The base class binds its own views first; the lines below then bind this screen's detail
        // rows and the lock checkbox.
        super.findView(self, savedInstanceState);
        mLinearLayout = (RelativeLayout) self.findViewById(R.id.layout1);
        mCarPlateNumView = (ContentAlignTextView) self
                .findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) self
                .findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) self.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) self
                .findViewById(R.id.catv_dist_dir);

        mTotalSetPkgView = (ContentAlignTextView) self
                .findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView) self
                .findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView) self
                .findViewById(R.id.catv_weight);
        mTotalVolumnView = (ContentAlignTextView) self
                .findViewById(R.id.catv_volume);
        mLockViewCheckBox = (CheckBox) self.findViewById(R.id.chkLock);

        // Tapping the outer layout or the plate row flips the lock checkbox.
        // CompoundButton.setChecked fires the change listener below whenever the state changes, so
        // unlocking by a tap also resets the screen.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());

            }
        });

        mCarPlateNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());

            }
        });

        mLockViewCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Only unchecking acts: the plate is dropped, and the display and input
                        // mode are reset, so the next scan is read as a plate. Checking changes
                        // nothing, and the current plate is kept for the following scans.
                        if (!isChecked) {
                            mPlateNumber = null;
                            clearData();
                            clearInputStatus();
                        }

                    }
                });
    }

    /**
     * 默认数据
     */
    @Override
    protected void initView(View self, Bundle savedInstanceState) {
        super.initView(self, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        // At start mPlateNumber is still null, so clearInputStatus puts the input into
        // plate-number mode.
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    /**
     * 清除数据
     */
    @Override
    protected void clearData() {
        // The plate row is blanked here but mPlateNumber is not touched; callers that want a new
        // plate set it to null themselves.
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
     * 取消后清除数据（保留车牌号）
     */
    protected void clearAfterCancel() {
        // Same as clearData except the plate row is left alone, so after a declined confirmation
        // the operator keeps loading the same vehicle.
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
     * 清除输入装态
     */
    @Override
    protected void clearInputStatus() {
        // The input mode follows mPlateNumber: with no plate it asks for a plate number with
        // format checking off; with a plate it asks for a package or waybill number with format
        // checking on.
        if (StringUtils.isBlank(mPlateNumber)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_plate_num));
            setScanInputType(1);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num,
                    R.string.apk_zfb_common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    /**
     * Each setter below fills one detail row through the base class's formatted text helper, with
     * its values as format arguments; an empty string clears the row.
     */
    private void setCarPlateNum(String num) {
        setDetailInfoText(mCarPlateNumView, R.string.apk_zfb_scan_car_plate_num, new Object[]{num});
    }

    private void setHandoverNum(String num) {
        setDetailInfoText(true, mHandoverNumView, R.string.apk_zfb_scan_handover_num, new Object[]{num});
    }

    private void setNum(String name, String num) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, new Object[]{name, num});
    }

    private void setDistDir(String dir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, new Object[]{dir});
    }

    private void setTotalSetPkg(String setpkg) {
        setDetailInfoText(mTotalSetPkgView, R.string.apk_zfb_scan_total_set_pkg_count, new Object[]{setpkg});
    }

    private void setTotalWayBill(String waybill) {
        setDetailInfoText(mTotalWayBillView,
                R.string.apk_zfb_scan_total_way_bill_count, new Object[]{waybill});
    }

    private void setTotalWeight(String weight) {
        setDetailInfoText(mTotalWeightView, R.string.apk_zfb_scan_total_weight, new Object[]{weight});
    }

    private void setTotalVolumn(String volume) {
        setDetailInfoText(mTotalVolumnView, R.string.apk_zfb_scan_total_volumn, new Object[]{volume});
    }

    /**
     * 请求车辆数据
     */
    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // A scan goes to one of two paths. With no plate held, the barcode itself becomes the
        // plate and no request is sent. Otherwise it is loaded onto that plate.
        if (StringUtils.isBlank(mPlateNumber)) {
            receivePlateNumber(barcode);

        } else {
            // A null plateNumber makes getVehicleRequest use mPlateNumber. An errorCode of 0 adds
            // no confirmation fields, so this is the plain first attempt.
            requestVehicle(barcode, null, "CHOOSE", 0);
        }
    }

    /**
     * 接收车牌号
     */
    private void receivePlateNumber(String barcode) {
        mPlateNumber = barcode;
        // The copy is what confirmation retries send. It outlives mPlateNumber being cleared by a
        // successful unlocked scan or by unchecking the lock.
        mPlateNumberCopy = mPlateNumber;
        clearInputStatus();
        clearInputArea();
        setCarPlateNum(barcode);
        playSuccess();
    }

    /**
     * 验证权限
     * @return Permission
     */
    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_LOAD_CAR;
    }

    /***
     * 装车请求对象构建
     * @return HandoverRequest
     */
    private HandoverRequest getVehicleRequest(String barcode,
                                              String plateNumber, String interceptOperate, int errorCode) {
        HandoverRequest handoverRequest = new HandoverRequest();
        MtopMgr.fillRequest(handoverRequest, getPermission().getCode());
        handoverRequest.setBarcode(barcode);
        // An explicit plate wins. Otherwise the current mPlateNumber is used; for example,
        // requestData passes null and gets the scanned plate.
        if (StringUtils.isBlank(plateNumber)) {
            handoverRequest.setLicenseNumber(mPlateNumber);
        } else {
            handoverRequest.setLicenseNumber(plateNumber);
        }
        handoverRequest.setInterceptOperate(interceptOperate);
        handoverRequest.setAction("INLAND_OPT_DISPATCH_HANDOVER");
        // errorCode is the dialog code the operator answered. For example, 10032 sends confirm
        // type B2B_PACKAGE_WITHOUT_DISPATCH_ORDER with confirmed true. A code matching none of the
        // four branches adds nothing.
        if (errorCode != 0) {
            if (errorCode == 10022) {
                handoverRequest.setConfirmType("HANDOVER_VEHICLE_VERIFY");
                handoverRequest.setConfirmed(true);
            }
            if (errorCode == 10032) {
                handoverRequest.setConfirmType("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER");
                handoverRequest.setConfirmed(true);
            }
            if (errorCode == 10012) {
                handoverRequest.setConfirmType("B2B_PACKAGE_NOT_MERGED");
                handoverRequest.setConfirmed(true);
            }
            // 跟拦截订单有关
            if (errorCode == 10002) {
                // For an intercept, the confirm type is always sent. The confirmed flag is set
                // only when the operator chose PASS; the INTERCEPT answer goes out without it.
                handoverRequest.setConfirmType("INTERCEPT_WAYBILL");
                if ("PASS".equals(interceptOperate)) {
                    handoverRequest.setConfirmed(true);
                }
            }
        }
        return handoverRequest;
    }

    /**
     * 装车请求
     */
    private void requestVehicle(String barcode, String plateNumber,
                                String interceptOperate, int errorCode) {
        // Any earlier handover subscription is released before the new one is stored in the same
        // field.
        unsubscribeBeforeRequest(mVehicleSubscription);
        mVehicleSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getVehicleRequest(barcode,
                        plateNumber, interceptOperate, errorCode)),
                mMtopTransformer, new ScanSubscriber<HandoverResponse>(
                        HandoverResponse.class) {
                    @Override
                    protected void onResult(HandoverResponse response) {
                        doOnResult(response);
                    }
                });
    }

    /**
     * 处理装车结果
     */
    protected void doOnResult(HandoverResponse response) {
        // A missing response or missing data resets the input mode and all rows, while keeping
        // mPlateNumber.
        if (response == null || response.getData() == null) {
            clearInputStatus();
            clearData(); // 清空所有显示
            return;
        }
        // Every row is cleared first, so fields the response leaves null show as blank rather than
        // keeping values from the previous scan.
        clearData(); // 清空所有显示
        HandoverResponse.Data data = response.getData();
        setCarPlateNum(data.getLicenseNumber()); // 车牌号
        setHandoverNum(data.getHandoverOrderNo());// 交接单号
        // A biz-number type of 10 labels the row as a waybill number; any other value labels it as
        // a package number.
        setNum(getString(data.getBarcode4BizNoType().intValue() == 10 ? R.string.apk_zfb_common_way_bill_num
                : R.string.apk_zfb_common_set_pkg_num), data.getBizNo());// 条码

        setTotalSetPkg(dataFormatString(data.getTotalBigBagCount()));// 总件数
        setTotalWayBill(dataFormatString(data.getTotalPackageCount()));// 总运单数
        setTotalWeight(weightFormat(data.getTotalWeight()));// 总重量
        setTotalVolumn(volumeFormat(data.getTotalVolume()));// 总体积

        setDistDir(data.getFlowText());// 目的地
        setLeftContent(dataFormatString(data.getPackageCount()));// 当前件数

        // With the lock off, the plate is forgotten after each successful load. For example, plate
        // scan, package scan, success, then the next scan is treated as a new plate. With the lock
        // on, scans keep going onto the same plate.
        if (!mLockViewCheckBox.isChecked()) {
            mPlateNumber = null;
            clearInputStatus();
        }

        setSuccessMode(R.string.common_scan_success);
    }

    // 体积格式化
    private String volumeFormat(Long volumn) {
        if (volumn == null) {
            return "0";
        }
        // The raw value is divided by 1,000,000 and shown with three decimals, for example
        // 2,500,000 becomes "2.500". A null value shows "0".
        return dataFormatString(df.format(volumn / 1000000.0));
    }

    // 重量格式化
    private String weightFormat(Long weight) {
        if (weight == null) {
            return "0";
        }
        // The raw value is divided by 1,000 with three decimals, for example 12,345 becomes
        // "12.345". A null value shows "0".
        return dataFormatString(df.format(weight / 1000.0));
    }

    // 数据格式化
    private String dataFormatString(Object data) {
        // Null becomes an empty string, so missing counts leave their row blank.
        if (data == null) {
            return "";
        }
        return String.valueOf(data);
    }

    /**
     * 拦截需要确认的错误并弹窗
     */
    @Override
    protected boolean onInterceptError(MtopResponse mtopResponse,
                                       BaseOutDo result) {
        // Handled only when both objects are present and the return code is non-blank. Returns
        // true once a confirmation dialog is opened, defers to the base class for other errors,
        // and returns false when either object is missing or the code is blank.
        if (result != null && mtopResponse != null
                && !StringUtils.isBlank(mtopResponse.getRetCode())) {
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
     * 装车弹窗
     */
    protected void doPopup(MtopResponse mtopResponse, HandoverResponse result) {
        if (mtopResponse == null || result == null || result.getData() == null) {
            return;
        }
        HandoverResponse.Data data = result.getData();
        // Each known confirm type opens a dialog carrying its own code, which onClickYes and
        // onClickNo send back. An unknown type opens nothing.
        if (data.getNeedConfirm()) {
            // No dialog is shown without a server message, so the error then passes with no
            // prompt.
            if (StringUtils.isBlank(mtopResponse.getRetMsg())) {
                return;
            }
            String Msg = mtopResponse.getRetMsg();

            if ("HANDOVER_VEHICLE_VERIFY".equals(data.getNeedConfirmType())) {
                String yesStr = getString(R.string.apk_zfb_app_zfb_ok);
                String noStr = getString(R.string.apk_zfb_app_zfb_no);
                showConfirmDlg(Msg, yesStr, noStr, 10022);
            }
            if ("INTERCEPT_WAYBILL".equals(data.getNeedConfirmType())) {
                // The intercept dialog plays its own sound before showing and uses its own button
                // texts, unlike the other three prompts.
                playIntercept();
                String yesStr = getString(R.string.apk_zfb_intercept_ok);
                String noStr = getString(R.string.apk_zfb_intercept_no);
                showConfirmDlg(Msg, yesStr, noStr, 10002);
            }
            // 订单维度B2B包裹未调度提示:
            if ("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER".equals(data
                    .getNeedConfirmType())) {
                String yesStr = getString(R.string.apk_zfb_app_zfb_ok);
                String noStr = getString(R.string.apk_zfb_app_zfb_no);
                showConfirmDlg(Msg, yesStr, noStr, 10032);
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

    @Override
    public void onClickYes(int code) {
        // Yes resends the current barcode with the saved plate copy and the same code. The
        // intercept code sends INTERCEPT; the other three send CHOOSE and so get confirmed set.
        super.onClickYes(code);
        if (code == 10022) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", code);
        }
        if (code == 10012) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", code);
        }
        if (code == 10002) {
            // 拦截
            requestVehicle(getBarCode(), mPlateNumberCopy, "INTERCEPT", code);
        }
        if (code == 10032) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", code);
        }
    }

    @Override
    public void onClickNo(int code) {
        super.onClickNo(code);
        // Declining any of the three non-intercept prompts sends nothing. It clears the input and
        // every row except the plate, and the plate stays active.
        if (code == 10022) {
            // 清空输入框
            clearInputArea();
            clearAfterCancel();
        }
        if (code == 10012) {
            // 清空输入框
            clearInputArea();
            clearAfterCancel();
        }
        if (code == 10032) {
            // 清空输入框
            clearInputArea();
            clearAfterCancel();
        }
        // Declining an intercept still sends a request: PASS with code 10002, which
        // getVehicleRequest marks as confirmed.
        if (code == 10002) {
            // 不拦截
            requestVehicle(getBarCode(), mPlateNumberCopy, "PASS", code);
        }
    }
}
