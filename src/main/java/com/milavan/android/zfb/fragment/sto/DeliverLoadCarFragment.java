/*
 * Scan screen for loading handover packages onto a vehicle, in two stages. While no plate number
 * is held, a scan is stored as the plate. Later scans are sent as handover requests for that
 * plate, and the response fills the detail views. When the server asks for confirmation, doPopup
 * opens a dialog with a numeric request code. onClickYes or onClickNo then resends the same
 * barcode with the confirm type for that code, or clears the results. The lock checkbox keeps the
 * plate across scans; unlocked, the plate is dropped after each successful scan.
 */
package com.milavan.android.zfb.fragment.sto;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.StoHandoverRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.StoHandoverResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import java.text.DecimalFormat;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 汽运站部装车
 *
 **/
public class DeliverLoadCarFragment extends ScanFragment {

    /**
     * With the default half-even rounding, extra digits are rounded, so 1.234567 formats as 1.235.
     */
    private DecimalFormat df = new DecimalFormat("0.000");   //构造方法的字符格式这里如果小数不足3位,会以0补足.

    private RelativeLayout mLinearLayout;
    private ContentAlignTextView mCarPlateNumView;              //车牌号
    private ContentAlignTextView mHandoverNumView;              //交接单号
    private ContentAlignTextView mNumView;                      //揽件单号
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mTotalSetPkgView;              //总大包数
    private ContentAlignTextView mTotalWayBillView;             //总小件数
    private ContentAlignTextView mTotalWeightView;              //总重量
    private ContentAlignTextView mTotalVolumnView;              //总体积
    private CheckBox mLockViewCheckBox;                         //锁车牌号

    /**
     * Pending handover request; it is cancelled before each new one, so at most one response is
     * handled at a time.
     */
    private Subscription mVehicleSubscription;

    /**
     * Blank means the next scan is taken as a plate number; non-blank means scans are barcodes
     * loaded onto this plate.
     */
    private String mPlateNumber;

    /**
     * Keeps the last scanned plate even after mPlateNumber is cleared, so confirmation retries can
     * still name the vehicle.
     */
    private String mPlateNumberCopy;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_load_car;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mLinearLayout = (RelativeLayout) v.findViewById(R.id.layout1);
        mCarPlateNumView = (ContentAlignTextView) v.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) v.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) v.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) v.findViewById(R.id.catv_dist_dir);

        mTotalSetPkgView = (ContentAlignTextView) v.findViewById(R.id.catv_set_pkg_count);          //总大包数
        mTotalWayBillView = (ContentAlignTextView) v.findViewById(R.id.catv_way_bill_count);        //总小件数
        mTotalWeightView = (ContentAlignTextView) v.findViewById(R.id.catv_weight);                 //总重量
        mTotalVolumnView = (ContentAlignTextView) v.findViewById(R.id.catv_volume);                 //总体积
        mLockViewCheckBox = (CheckBox) v.findViewById(R.id.chkLock);                               //锁车牌号

        mLinearLayout.setOnClickListener(new View.OnClickListener() {  //点击整个区域切换锁定状态
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());
            }
        });
        // Tapping the plate text toggles the lock just as tapping the surrounding layout does.
        mCarPlateNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockViewCheckBox.setChecked(!mLockViewCheckBox.isChecked());
            }
        });

        // Only unchecking has an effect: the plate is forgotten and the screen goes back to asking
        // for a plate; checking just keeps the current plate.
        mLockViewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPlateNumber = null;
                    clearData();
                    clearInputStatus();
                }
            }
        });
        // The direction row stays hidden; setDistDir also hides it whatever text it gets.
        mDistDirView.setVisibility(View.GONE);

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);

        // mPlateNumber starts out null, so this puts the screen into plate-entry mode.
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
     * Same reset as clearData but leaves the plate row untouched, so declining a confirmation
     * keeps the vehicle shown.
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

    /**
     * The prompt, the input type and format checking follow the stage: plate entry while no plate
     * is held, waybill entry otherwise.
     */
    @Override
    protected void clearInputStatus() {
        if (StringUtils.isBlank(mPlateNumber)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_plate_num));
            setScanInputType(1);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
            setScanInputType(16);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String content) {
        setDetailInfoText(mCarPlateNumView, R.string.apk_zfb_scan_car_plate_num, new Object[]{content});
    }

    private void setHandoverNum(String content) {
        setDetailInfoText(true, mHandoverNumView, R.string.apk_zfb_scan_handover_num, new Object[]{content});
    }

    private void setNum(String tip, String content) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, new Object[]{tip, content});
    }

    private void setDistDir(String content) {
        mDistDirView.setVisibility(View.GONE);
    }

    private void setTotalSetPkg(String content) {
        setDetailInfoText(mTotalSetPkgView, R.string.apk_zfb_scan_total_set_pkg_count, new Object[]{content});
    }

    private void setTotalWayBill(String content) {
        setDetailInfoText(mTotalWayBillView, R.string.apk_zfb_scan_total_way_bill_count, new Object[]{content});
    }

    private void setTotalWeight(String content) {
        setDetailInfoText(mTotalWeightView, R.string.apk_zfb_scan_total_weight, new Object[]{content});
    }

    private void setTotalVolumn(String content) {
        setDetailInfoText(mTotalVolumnView, R.string.apk_zfb_scan_total_volumn, new Object[]{content});
    }

    /**
     * The first scan after the plate is cleared becomes the plate; every other scan is sent as a
     * normal handover with no confirm type.
     */
    @Override
    protected void requestData(String content) {
        super.requestData(content);

        if (StringUtils.isBlank(mPlateNumber)) {
            receivePlateNumber(content);
        } else {
            requestVehicle(content, null, "CHOOSE", 0);
        }
    }

    /**
     * Switches the input to waybill mode at once, so the next scan goes to requestVehicle.
     */
    private void receivePlateNumber(String content) {
        mPlateNumber = content;
        mPlateNumberCopy = mPlateNumber;
        clearInputStatus();
        clearInputArea();
        setCarPlateNum(content);
        playSuccess();
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_STO_LOAD_CAR;
    }

    /**
     * A blank plateNumber falls back to the field, so the first request uses the current plate. A
     * non-zero confirmType adds its paired confirm type string, for example 10022 with
     * HANDOVER_VEHICLE_VERIFY. For 10002 the confirmed flag is set only when action is PASS, so an
     * INTERCEPT retry sends the confirm type without it.
     */
    private StoHandoverRequest getVehicleRequest(String content, String plateNumber, String action, int confirmType) {
        StoHandoverRequest request = new StoHandoverRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(content);
        //未传入车牌号时使用当前车牌号
        if (StringUtils.isBlank(plateNumber)) {
            request.setLicenseNumber(mPlateNumber);
        } else {
            request.setLicenseNumber(plateNumber);
        }
        request.setInterceptOperate(action);
        request.setAction("INLAND_OPT_STO_DISPATCH_HANDOVER");

        if (confirmType != 0) {
            if (confirmType == 10022) {
                request.setConfirmType("HANDOVER_VEHICLE_VERIFY");
                request.setConfirmed(true);
            }
            if (confirmType == 10032) {
                request.setConfirmType("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER");
                request.setConfirmed(true);
            }
            if (confirmType == 10012) {
                request.setConfirmType("B2B_PACKAGE_NOT_MERGED");
                request.setConfirmed(true);
            }
            if (confirmType == 10002) {
                request.setConfirmType("INTERCEPT_WAYBILL");
                if ("PASS".equals(action)) {
                    request.setConfirmed(true);
                }
            }
        }
        return request;
    }

    /**
     * The parameter mPlateNumber hides the field of the same name; passing null lets
     * getVehicleRequest fall back to the field's plate.
     */
    private void requestVehicle(String content, String mPlateNumber, String action, int comfirmType) {
        unsubscribeBeforeRequest(mVehicleSubscription);
        mVehicleSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getVehicleRequest(content, mPlateNumber, action, comfirmType)),
                mMtopTransformer,
                new ScanSubscriber<StoHandoverResponse>(StoHandoverResponse.class) {
                    @Override
                    protected void onResult(final StoHandoverResponse res) {
                        doOnResult(res);
                    }
                });

    }

    /**
     * A null response or missing data clears everything and restores the prompt. Otherwise the
     * rows are filled; a barcode type of 10 labels the number as a waybill number, and any other
     * type labels it as a set-package number. If the lock is off, the plate is cleared after the
     * view is filled, so the next scan is read as a new plate.
     */
    protected void doOnResult(final StoHandoverResponse res) {
        if (res != null && res.getData() != null) {
            clearData();
            StoHandoverResponse.Data data = res.getData();
            setCarPlateNum(data.getLicenseNumber());
            setHandoverNum(data.getHandoverOrderNo());
            setNum(getString(data.getBarcode4BizNoType().intValue() == 10 ? R.string.apk_zfb_common_way_bill_num
                    : R.string.apk_zfb_common_set_pkg_num), data.getBizNo());
            setTotalSetPkg(dataFormatString(data.getTotalBigBagCount()));
            setTotalWayBill(dataFormatString(data.getTotalPackageCount()));
            setTotalWeight(weightFormat(data.getTotalWeight()));
            setTotalVolumn(volumeFormat(data.getTotalVolume()));
            setDistDir(data.getFlowText());
            setLeftContent(dataFormatString(data.getPackageCount()));
            if (!mLockViewCheckBox.isChecked()) {
                mPlateNumber = null;
                clearInputStatus();
            }
            setSuccessMode(R.string.common_scan_success);
        } else {
            clearInputStatus();
            clearData();
        }
    }

    /**
     * Divides by 1,000,000 before formatting, for example 2500000 gives "2.500". Null gives "0",
     * while the count rows show an empty string for null.
     */
    private String volumeFormat(Long volume) {
        if (volume == null) {
            return "0";
        }
        return dataFormatString(df.format(volume.doubleValue() / 1000000));
    }

    /**
     * Divides by 1000 before formatting, for example 1500 gives "1.500". Null gives "0".
     */
    private String weightFormat(Long weight) {
        if (weight == null) {
            return "0";
        }
        return dataFormatString(df.format(weight.doubleValue() / 1000));
    }

    /**
     * Non-null values are turned into text with String.valueOf, so a count of 12 shows as "12".
     */
    private String dataFormatString(Object content) {
        //判断如果为null返回空
        if (content == null) {
            return "";
        }
        return String.valueOf(content);
    }

    /**
     * Returns true, skipping the base error handling, when the response data asks for
     * confirmation, and opens the dialog instead. A missing response, body or return code returns
     * false. Other errors go to the superclass. The cast assumes the body is a handover response.
     */
    @Override
    protected boolean onInterceptError(MtopResponse response, BaseOutDo baseOutDo) {
        if (baseOutDo == null || response == null || StringUtils.isBlank(response.getRetCode())) {
            return false;
        }
        StoHandoverResponse res = (StoHandoverResponse) baseOutDo;
        if (res.getData() != null && res.getData().getNeedConfirm()) {
            doPopup(response, res);
            return true;
        } else {
            return super.onInterceptError(response, baseOutDo);
        }
    }

    /**
     * Chooses the dialog request code from the needed confirm type. A blank server message shows
     * no dialog. An intercept also plays the intercept sound and uses intercept-specific button
     * labels. A type matching none of the four checks shows nothing.
     */
    protected void doPopup(final MtopResponse response, final StoHandoverResponse res) {
        if (response == null || res == null || res.getData() == null) {
            return;
        }
        StoHandoverResponse.Data data = res.getData();
        if (data.getNeedConfirm()) {
            if (StringUtils.isBlank(response.getRetMsg())) {
                return;
            }
            String errMsg = response.getRetMsg();
            if ("HANDOVER_VEHICLE_VERIFY".equals(data.getNeedConfirmType())) {
                showConfirmDlg(errMsg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10022);
            }
            if ("INTERCEPT_WAYBILL".equals(data.getNeedConfirmType())) {
                playIntercept();
                showConfirmDlg(errMsg, getString(R.string.apk_zfb_intercept_ok), getString(R.string.apk_zfb_intercept_no), 10002);
            }

            if ("B2B_PACKAGE_WITHOUT_DISPATCH_ORDER".equals(data.getNeedConfirmType())) {
                showConfirmDlg(errMsg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10032);

            }
            if ("B2B_PACKAGE_NOT_MERGED".equals(data.getNeedConfirmType())) {
                showConfirmDlg(errMsg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10012);
            }
        } else {
            setSuccessMode(R.string.common_scan_success);
        }
    }

    /**
     * Each accepted code resends the barcode from getBarCode with the saved plate copy and the
     * same code as confirm type. An intercept is answered with action INTERCEPT; the others use
     * CHOOSE.
     */
    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        if (requestCode == 10022) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", requestCode);
        }
        if (requestCode == 10012) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", requestCode);
        }
        if (requestCode == 10002) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "INTERCEPT", requestCode);
        }
        if (requestCode == 10032) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "CHOOSE", requestCode);
        }
    }

    /**
     * Declining a vehicle, dispatch-order or merge check clears the input and results but keeps
     * the plate. Declining an intercept instead resends with action PASS, which getVehicleRequest
     * marks as confirmed.
     */
    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        if (requestCode == 10022) {
            clearInputArea();
            clearAfterCancel();
        }
        if (requestCode == 10012) {
            clearInputArea();
            clearAfterCancel();
        }
        if (requestCode == 10032) {
            clearInputArea();
            clearAfterCancel();
        }
        if (requestCode == 10002) {
            requestVehicle(getBarCode(), mPlateNumberCopy, "PASS", requestCode);
        }
    }

}
