/*
 * Drives a barcode scan screen for locking or unlocking a vehicle's seals, with the action type
 * read from the fragment arguments. Each scan reaches requestData, which uses curMode to pick the
 * presenter call: a driver task lookup, seal verification, or opening the seal list. The
 * contract's view methods move curMode between modes and redraw the header counters. Child screens
 * for the seal list and abnormal reports return through onFragmentResult. Presenter state is
 * restored in onResume and saved in onDestroyView.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.SealListFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 封签扫描页面
 */
@UTPages(name = "Page_TMS_SEAL_UNSEAL")
public class SealScanFragmentV2 extends XScanFragmentV2 implements SealScanContract.IView {

    /**
     * Request codes that let onFragmentResult tell apart the two child fragments opened with
     * showFragmentForResult.
     */
    private static final int REQUEST_CODE_SEAL = 1001;
    private static final int REQUEST_CODE_ABNORMAL_SUBMIT = 1002;

    /**
     * Action type codes carried in the arguments and passed on to presenter calls and
     * SealListFragment; SEAL_TYPE_CODE is also matched against the seal list's result data.
     */
    public static final long SEAL_TYPE_CODE = 14001;//锁封

    public static final long UNSEAL_TYPE_CODE = 15001;//解封

    SealScanContract.IPresenter mPresenter;

    /**
     * Stays unseal when there are no arguments, because onCreate only overwrites it when a bundle
     * exists; a bundle without the key gives getLong's 0, which equals neither code.
     */
    private long mActionType = UNSEAL_TYPE_CODE;

    // 100: scan driver task code, 101: unseal, 103: verify seal code
    private int curMode;

    {
        // Instance initializer, so every new fragment starts in driver-task mode before onCreate
        // runs.
        curMode = 100;
    }

    /**
     * Stores the action type in the arguments so that onCreate can read it, including after the
     * fragment is recreated.
     */
    public static SealScanFragmentV2 createInstance(long actionType) {
        final SealScanFragmentV2 fragment = new SealScanFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putLong("actionType", actionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initView attaches it and before onResume restores it.
        mPresenter = new SealScanPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mActionType = bundle.getLong("actionType");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The title and the prompt are set before super.initView; initTopHolder then restyles the
        // header after the base setup.
        setTitle(mActionType == UNSEAL_TYPE_CODE ? "车辆解封" : "车辆锁封");
        mTopHolder.tvScanCenterTop.setText("扫描司机任务条码");
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        mPresenter.onViewAttach(this);
        // Only seal mode wires the confirm button, and taps do nothing while the presenter has no
        // checked seals.
        if (mActionType == SEAL_TYPE_CODE) {
            bt_siv_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null
                            && mPresenter.getCheckedSeal() != null
                            && !mPresenter.getCheckedSeal().isEmpty()) {
                        showFragmentForResult(SealListFragment.create(mPresenter.getCheckedSeal(), mPresenter.getShipmentCode(), mActionType), true, true, REQUEST_CODE_SEAL);
                    }
                }
            });
        }
        // Reports a seal abnormality: clears the current seal code, builds a fixed abnormal type
        // and sends the current barcode as the only seal code. The result comes back under
        // REQUEST_CODE_ABNORMAL_SUBMIT.
        siv_input_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setCurSealCode(null);
                AbnormalTypeData abnormalTypeData = new AbnormalTypeData();
                abnormalTypeData.setCode("A082");
                abnormalTypeData.setName("封签异常");
                abnormalTypeData.setLevel("THIRD");
                abnormalTypeData.setParentCode("操作问题");
                abnormalTypeData.setNeedOrderCode("false");
                abnormalTypeData.setNeedPics("true");
                List<String> support = new ArrayList<>();
                support.add("0");
                support.add("1");
                abnormalTypeData.setSupportOrderTypes(support);
                abnormalTypeData.setOrderType("0");

                List<String> sealCodes = new ArrayList<>();
                sealCodes.add(getBarCode());

                MFragment abnormalSubmitFragment = AbnormalSubmitFragment.createInstance(abnormalTypeData, sealCodes, false);
                showFragmentForResult(abnormalSubmitFragment, true, true, REQUEST_CODE_ABNORMAL_SUBMIT);
            }
        });

        // Leaves the current seal: restores presenter state, clears the seal code and hides the
        // bottom buttons that setErrorMsg reveals in unseal mode.
        siv_input_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRestore();
                mPresenter.setCurSealCode(null);
                bottom_button_container.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Resets the header to one large bold prompt with empty side counters and a hidden confirm
     * button; showBottomView fills the counters later.
     */
    private void initTopHolder() {
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mTopHolder.tvScanCenterTop.setTypeface(null, Typeface.BOLD);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_seal_scan";
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void setPresenter(SealScanContract.IPresenter presenter) {
    }

    /**
     * Returns to mode 100 so that the next scan is treated as a driver task code.
     */
    @Override
    public void setToDriverCodeEmptyMode() {
        curMode = 100;
        mTopHolder.tvScanCenterTop.setText("扫描司机任务条码");
    }

    /**
     * Enters verification mode 103. The shipment code goes into the sealCode slot, but
     * setSealCodeToView uses neither sealCode nor status, only the two counts.
     */
    @Override
    public void setToSealCodeEmptyMode(String shipmentCode, int numOfAll, int numOfChecked) {
        curMode = 103;
        setSealCodeToView(shipmentCode, null, numOfAll, numOfChecked);
    }

    @Override
    public void setSealCodeToView(String sealCode, String status, int numOfAll, int numOfChecked) {
        /**解封*/
        if (mActionType == UNSEAL_TYPE_CODE) {
            // While verifying in unseal mode, the checked count reaching the total switches to
            // mode 101, so the next scan opens the seal list. With 3 of 3 checked the title
            // becomes "车辆解封" and the mode becomes 101; with 2 of 3 the mode stays 103. Seal mode
            // never changes curMode here.
            if (curMode == 103) {
                setTitle("扫描验证封签");
                if (numOfAll <= numOfChecked) {
                    setTitle("车辆解封");
                    curMode = 101;
                }
            }
            showBottomView(numOfAll, numOfChecked);
        } else {
            setTitle("扫描封签");
            showBottomView(numOfAll, numOfChecked);
        }
        // Copies the inherited title into the left header label, and getInputHintText reads that
        // label to choose its hint.
        mTopHolder.tvTitleLeft.setText(title);
    }

    /**
     * Returns true once a mode has handled the code, and false for any mode other than 100, 101 or
     * 103.
     */
    @Override
    protected boolean requestData(String barCode) {
        CNLog.d(barCode);
        if (curMode == 100) {
            mPresenter.onGetDriverTask(barCode, mActionType);
            return true;
        }

        if (curMode == 101) {
            mPresenter.toSealFragment(barCode);
            return true;
        }

        if (curMode == 103) {
            mPresenter.checkSealCode(barCode, mActionType);
            return true;
        }
        return false;
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Closes this page only when the seal list returns RESULT_OK with a Long equal to
        // SEAL_TYPE_CODE, so a result carrying the unseal code keeps the page open.
        if (requestCode == REQUEST_CODE_SEAL
                && resultCode == Activity.RESULT_OK
                && data != null
                && (data instanceof Long)
                && (((Long) data).longValue() == SEAL_TYPE_CODE)) {
            onBackPressed();
        }

        // A successful abnormal report returns a String, which is forwarded so the presenter can
        // force-submit that seal tag.
        if (requestCode == REQUEST_CODE_ABNORMAL_SUBMIT && resultCode == Activity.RESULT_OK && data != null && data instanceof String) {
            mPresenter.forceSubmitSealTag((String) data);
        }
    }

    @Override
    protected void showSuccess(int orderStatus, String trackingNo) {

    }

    @Override
    public void setWarnMsg(String msg) {
        // A warning shows in orange and an error in red; the colour is set before setError is
        // called.
        scanColor = mOrangle;
        setError(msg);
    }

    @Override
    public void setErrorMsg(String msg) {
        scanColor = mRed;
        setError(msg);
        // In unseal mode, an error shows the bottom button container again if it is hidden.
        if (mActionType == UNSEAL_TYPE_CODE && bottom_button_container != null && bottom_button_container.getVisibility() == View.GONE) {
            bottom_button_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setError(String error) {
        // Any exception from the parent setError is discarded, so a failed display never reaches
        // the caller.
        try {
            super.setError(error);
        } catch (Exception e) {

        }
    }

    @Override
    public void showSealView(String driverCode, List<String> checkTag) {
        showFragmentForResult(SealListFragment.create(checkTag, driverCode, mActionType), true, true, REQUEST_CODE_SEAL);
    }

    @Override
    public int getCurMode() {
        return curMode;
    }

    @Override
    public String getInputHintText() {
        // The hint is chosen by mode first, then by the exact left header text set in
        // setSealCodeToView; any other text falls through to the generic hint.
        if (curMode == 100) {
            return "请输入司机任务码";
        }
        if ("扫描验证封签".equals(mTopHolder.tvTitleLeft.getText())) {
            return "请输入封签码验证";
        }
        if ("车辆解封".equals(mTopHolder.tvTitleLeft.getText())) {
            return "请输入封签码解封";
        }
        if ("扫描封签".equals(mTopHolder.tvTitleLeft.getText())) {
            return "请输入封签码锁封";
        }

        return "请输入封签码";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onSave in onDestroyView, so presenter state survives the view being torn
        // down and shown again.
        mPresenter.onRestore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onSave();
    }

    @Override
    public void onStartManulInput() {
        // Clears the barcode before the base class starts manual entry.
        setBarCode(null);
        super.onStartManulInput();
    }

    @Override
    protected boolean isAllowSubmit(String code, String tagNo) {
        return mPresenter.isAllowSubmit(code, tagNo);
    }

    /**
     * Unseal mode with every seal checked shows the "扫描封签" prompt and the checked marker.
     * Otherwise it shows the total on the left and the checked count on the right; for example, 5
     * total and 2 checked gives "5" and "2". Seal mode shows only the checked count in the centre
     * and the "确定" button.
     */
    protected void showBottomView(int numOfAll, int numOfChecked) {
        if (mActionType == UNSEAL_TYPE_CODE) {
            if (numOfAll <= numOfChecked) {
                mTopHolder.tvScanCenterTop.setText("扫描封签");
                mTopHolder.tvScanCenterBottom.setText("");
                mTopHolder.tvScanLeftTop.setText("");
                mTopHolder.tvScanLeftBottom.setText("");
                mTopHolder.tvScanRightTop.setText("");
                mTopHolder.tvScanRightBottom.setText("");
                sealTagChecked.setVisibility(View.VISIBLE);
                bt_siv_input.setVisibility(View.GONE);
            } else {
                mTopHolder.tvScanCenterBottom.setText("");
                mTopHolder.tvScanCenterTop.setText("");
                mTopHolder.tvScanLeftTop.setText(String.valueOf(numOfAll));
                mTopHolder.tvScanLeftTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
                mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_seal_num));
                mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
                mTopHolder.tvScanRightTop.setText(String.valueOf(numOfChecked));
                mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_check_num));
                sealTagChecked.setVisibility(View.GONE);
                bt_siv_input.setVisibility(View.GONE);
            }
            mTopHolder.rl_zfb.setBackgroundColor(mGreen);
        } else {
            mTopHolder.tvScanLeftTop.setText("");
            mTopHolder.tvScanLeftBottom.setText("");
            mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
            mTopHolder.tvScanCenterTop.setText(String.valueOf(numOfChecked));
            mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));
            mTopHolder.tvScanRightTop.setText("");
            mTopHolder.tvScanRightBottom.setText("");
            mTopHolder.rl_zfb.setBackgroundColor(mGreen);
            bt_siv_input.setText("确定");
            bt_siv_input.setVisibility(View.VISIBLE);
        }
    }
}
