/*
 * Runs a two-step cross-border loading scan screen: the first scan taken while no plate is stored
 * is kept as the vehicle plate, and each later scan is sent to the server together with that
 * plate. requestData routes each scan by whether mPlateNum is blank, and clearInputStatus switches
 * the prompt and input type on the same test. requestVehicle fills the detail rows from the reply.
 * When the reply asks for confirmation, askOnceMore shows a yes/no dialog. Yes re-sends the same
 * barcode with the confirm flag set, and No clears the input and the details.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.AskOnceMoreDialogFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.fragment.cross_border.entity.DoVehicleData;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoAdapterRequest;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderVehicleResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

public class CrossBorderLoadCarFragment extends ScanFragment {

    /**
     * Holds the running vehicle request; each new request hands the previous one to
     * unsubscribeBeforeRequest before this field is overwritten.
     */
    private Subscription mVehicleSubscription;

    private ContentAlignTextView mCarPlateNumView;
    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mTotalSetPkgView;
    private ContentAlignTextView mTotalWayBillView;
    private ContentAlignTextView mTotalWeightView;

    /**
     * Decides the screen's mode: blank means the next scan is read as a plate, otherwise scans are
     * package codes; it is set only in requestCreateeir and nothing in this class resets it.
     */
    private String mPlateNum;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_zfbfragment_cross_border_load_car;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mCarPlateNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mHandoverNumView = (ContentAlignTextView) view.findViewById(R.id.catv_handover_num);
        mNumView = (ContentAlignTextView) view.findViewById(R.id.catv_num);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
        mTotalSetPkgView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_count);
        mTotalWayBillView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_count);
        mTotalWeightView = (ContentAlignTextView) view.findViewById(R.id.catv_weight);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        // clearData runs before clearInputStatus so the rows are reset first and the prompt then
        // matches whether a plate is already stored.
        clearData();
        clearInputStatus();
        mScanInputView.getEditText().setTextSize(24);
    }

    @Override
    protected void clearData() {
        // The plate row keeps the stored plate across clears, so clearing after a failed scan does
        // not make the operator rescan the vehicle.
        setCarPlateNum(TextUtils.isEmpty(mPlateNum) ? "" : mPlateNum);
        setHandoverNum("");
        setNum(getString(R.string.apk_zfb_common_barcode), "");
        setTotalSetPkg("");
        setTotalWayBill("");
        setTotalWeight("");
        setLeftContent("");
        showRightSubtitle(true);
        setDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        // Example: with mPlateNum null the prompt asks for a plate as free text; once "ABC123" is
        // stored it asks for the big package id with input formatting enabled.
        if (StringUtils.isBlank(mPlateNum)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_plate_num));
            setScanInputType(InputType.TYPE_CLASS_TEXT);
            setScanInputFormatEnable(false);
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_appzfb_cross_border_big_packid));
            setScanInputType(InputType.TYPE_TEXT_VARIATION_URI);
            setScanInputFormatEnable(true);
        }
    }

    private void setCarPlateNum(String plateNum) {
        setDetailInfoText(mCarPlateNumView, R.string.apk_zfb_scan_car_plate_num, plateNum);
    }

    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.apk_zfb_scan_handover_num_batch, handoverNum);
    }

    private void setNum(String title, String num) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_num, title, num);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir_channel, distDir);
    }

    private void setTotalSetPkg(String totalSetPkg) {
        setDetailInfoText(mTotalSetPkgView, R.string.apk_zfb_scan_total_set_big_pkg_count, totalSetPkg);
    }

    private void setTotalWayBill(String totalWayBill) {
        setDetailInfoText(mTotalWayBillView, R.string.apk_zfb_scan_total_way_bill_count, totalWayBill);
    }

    private void setTotalWeight(String totalWeight) {
        setDetailInfoText(mTotalWeightView, R.string.apk_zfb_scan_total_weight, totalWeight);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // The same scan callback serves both steps; only the blank test on mPlateNum chooses
        // between storing a plate locally and calling the server.
        if (StringUtils.isBlank(mPlateNum)) {
            requestCreateeir(barCode);
        } else {
            requestVehicle(barCode, false);
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVERY_CROSS_BORDER;
    }


    /**
     * Makes no network call; it stores the scan as the plate and then calls clearInputStatus,
     * which reads mPlateNum and so must run after the assignment.
     */
    private void requestCreateeir(String plateNum) {
        closeSoftInput();
        mPlateNum = plateNum;
        setCarPlateNum(getBarCode());
        clearInputStatus();
        clearInputArea();
        playSuccess();
    }

    private void requestVehicle(final String barCode, final boolean needFlowUploadConfirm) {
        unsubscribeBeforeRequest(mVehicleSubscription);

        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The first call always passes false; true is sent only from the dialog's Yes handler, for
        // the same barcode.
        request.data = DoVehicleData.makeVehicleData(barCode, mPlateNum, needFlowUploadConfirm);

        mVehicleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new ScanSubscriber<DoCrossBorderVehicleResponse>(DoCrossBorderVehicleResponse.class) {
                    @Override
                    protected void onResult(DoCrossBorderVehicleResponse response) {
                        // A missing reply or missing data resets the rows but keeps the plate, so
                        // the screen stays in package mode.
                        if (response == null || response.getData() == null) {
                            clearInputStatus();
                            clearData();
                        } else {
                            DoCrossBorderVehicleResponse.VehicleResult data = response.getData();
                            setCarPlateNum(data.licenseNum);
                            setHandoverNum(data.eirCode);
                            setNum(data.numTypeName, data.packageCode);
                            setTotalSetPkg(data.totalPackageCount);
                            setTotalWayBill(data.totalWaybillCount);
                            setTotalWeight(data.weight);
                            setDistDir(data.rdcFlowText);
                            // The left header shows the reply's waybill count, which clearData
                            // blanks again.
                            setLeftContent(data.waybillCount);

                            // The rows are filled before this branch, so they show the reply even
                            // while the confirmation dialog is open.
                            if (!data.needConfirm) {
                                setSuccessMode(R.string.common_scan_success);
                            } else {
                                String title = getString(R.string.apk_zfb_if_as_flow_upload, data.rdcFlowText);
                                // The barcode is passed along so that a Yes can repeat this exact
                                // request with confirmation set.
                                askOnceMore(title, barCode);
                            }
                        }
                    }
                });
    }

    private void askOnceMore(String title, final String barCode) {
        FragmentManager fm = getFragmentManager();
        // Any dialog left over from an earlier reply is dismissed first, so at most one is shown
        // under this tag.
        AskOnceMoreDialogFragment fragment = ((AskOnceMoreDialogFragment) fm.findFragmentByTag("AskOnceMoreDialogFragment"));
        if (fragment != null) {
            fragment.dismiss();
        }

        fragment = AskOnceMoreDialogFragment.newInstance(title);
        fragment.setOnConfirmClickListener(new AskOnceMoreDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                // Re-sends through requestVehicle, which again drops the previous subscription,
                // and the new reply is handled by the same onResult branch.
                requestVehicle(barCode, true);
            }

            @Override
            public void onClickNo() {
                // Declining discards the scan and its details; the plate is kept, as in clearData.
                clearInputArea();
                clearData();
            }
        });
        fragment.show(fm, "AskOnceMoreDialogFragment");
    }
}
