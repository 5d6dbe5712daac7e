/*
 * Scan screen for sealing or unsealing a vehicle, chosen by the actionType argument. Each scanned
 * code reaches requestData, which passes it to the presenter method that matches curMode. The
 * presenter answers through the IView setters, which change the title, hint, counters and bottom
 * buttons. The seal list screen and the abnormal-report screen are opened for a result, and
 * onFragmentResult handles what they return. The presenter saves its state in onDestroyView and
 * restores it in onResume.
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
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.SealListFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanContract.IView;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_SEAL_UNSEAL")
public class SealScanFragment extends XScanFragment implements SealScanContract.IView {
    /**
     * These action codes are passed into SealListFragment, and the seal list's Long result is
     * compared against SEAL_TYPE_CODE in onFragmentResult.
     */
    public static final long SEAL_TYPE_CODE = 14001;
    public static final long UNSEAL_TYPE_CODE = 15001;
    /**
     * Unseal is the default only when the fragment has no arguments bundle; createInstance always
     * supplies one.
     */
    private long mActionType = UNSEAL_TYPE_CODE;
    private static final int REQUEST_CODE_SEAL = 1001;
    private static final int REQUEST_CODE_ABNORMAL_SUBMIT = 1002;
    /**
     * Starts at driver-task scanning; setToDriverCodeEmptyMode, setToSealCodeEmptyMode and
     * setSealCodeToView move it between modes.
     */
    private int curMode = IView.MODE_SACN_DRIVER_TASK;

    public static SealScanFragment createInstance(long actionType) {
        SealScanFragment sealScanFragment = new SealScanFragment();
        Bundle bundle = new Bundle();
        // onCreate reads this back under the same "actionType" key. A bundle without the key
        // yields 0, which matches neither code, so setSealCodeToView and showBottomView take their
        // sealing branches.
        bundle.putLong("actionType", actionType);
        sealScanFragment.setArguments(bundle);
        return sealScanFragment;
    }

    SealScanContract.IPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before initView attaches the view to it. onResume,
        // onDestroyView and requestData call it without a null check, so it must exist by then.
        mPresenter = new SealScanPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mActionType = bundle.getLong("actionType");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        sealTitle.setText("扫描司机任务条码");
        pdaInput.setHint("请输入司机任务码");
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        mPresenter.onViewAttach(this);
        // Only sealing wires the right title button. The click returns early when the presenter
        // has no checked seals, so an empty list never opens the seal list screen.
        if (mActionType == SEAL_TYPE_CODE) {
            mTopHolder.tvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter == null
                            || mPresenter.getCheckedSeal() == null
                            || mPresenter.getCheckedSeal().isEmpty()) {
                        return;
                    }
                    showFragmentForResult(SealListFragment.create(mPresenter.getCheckedSeal(), mPresenter.getShipmentCode(), mActionType), true, true, REQUEST_CODE_SEAL);
                }
            });
        }
        // The left input icon first clears the presenter's current seal code. It then opens the
        // abnormal-report screen with fixed type data and the current bar code as the only task
        // id. A String result comes back in onFragmentResult under REQUEST_CODE_ABNORMAL_SUBMIT.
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

                List<String> supportOrderTypes = new ArrayList<>();
                supportOrderTypes.add("0");
                supportOrderTypes.add("1");
                abnormalTypeData.setSupportOrderTypes(supportOrderTypes);
                abnormalTypeData.setOrderType("0");

                List<String> taskIds = new ArrayList<>();
                taskIds.add(getBarCode());
                MFragment fragment = AbnormalSubmitFragment.createInstance(abnormalTypeData, taskIds, false);

                showFragmentForResult(fragment, true, true, REQUEST_CODE_ABNORMAL_SUBMIT);
            }
        });
        // The right input icon restores the presenter state, clears the current seal code and
        // hides the bottom buttons again.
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
     * Clears every header text and hides the select views and the right title button.
     * showBottomView later fills the header again for the current counts.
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
        mTopHolder.tvTitleRight.setVisibility(View.GONE);
    }

    @Override
    public void setToDriverCodeEmptyMode() {
        // Only the mode and the hint change here; the header counters keep what they last showed.
        curMode = IView.MODE_SACN_DRIVER_TASK;
        pdaInput.setHint("请输入司机任务码");
    }

    @Override
    public void setToSealCodeEmptyMode(String driverCode, int sealNum, int checkNum) {
        // The mode is set before the shared display code runs, because setSealCodeToView branches
        // on curMode. With sealNum 0 and checkNum 0, unsealing passes straight from check mode to
        // seal-scan mode.
        curMode = IView.MODE_CHECK_SEAL_NO;
        setSealCodeToView(driverCode, null, sealNum, checkNum);
    }

    @Override
    public void setSealCodeToView(String driverCode, String sealCodeList, int sealNum, int checkedNum) {
        // For unsealing, check mode switches to seal-scan mode once the checked count reaches the
        // seal count. For example, sealNum 3 with checkedNum 2 stays in check mode, while
        // checkedNum 3 switches. The sealing branch ignores curMode.
        if (mActionType == UNSEAL_TYPE_CODE) {
            if (curMode == IView.MODE_CHECK_SEAL_NO) {
                sealTitle.setText("扫描验证封签");
                pdaInput.setHint("请输入封签码验证");
                if (sealNum <= checkedNum) {
                    sealTitle.setText("车辆解封");
                    pdaInput.setHint("请输入封签码解封");
                    curMode = IView.MODE_SCAN_SEAL_NO;
                }
            } else if (curMode == IView.MODE_SCAN_SEAL_NO) {
                sealTitle.setText("车辆解封");
                pdaInput.setHint("请输入封签码解封");
            }

            showBottomView(sealNum, checkedNum);
        } else {
            // 施封
            sealTitle.setText("扫描锁封签");
            pdaInput.setHint("请输入封签码锁封");
            showBottomView(sealNum, checkedNum);

        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The seal list returns a Long. This screen is closed only when the value equals
        // SEAL_TYPE_CODE; any other value leaves it open.
        if (requestCode == REQUEST_CODE_SEAL
                && resultCode == Activity.RESULT_OK
                && data != null
                && (data instanceof Long)
                && ((Long)data == SEAL_TYPE_CODE)) {
            onBackPressed();
        }

        //处理 封签异常标签跳转返回处理
        if (requestCode == REQUEST_CODE_ABNORMAL_SUBMIT
                && resultCode == Activity.RESULT_OK
                && (data != null)
                && (data instanceof String)){
            mPresenter.forceSubmitSealTag((String)data);
        }
    }

    @Override
    public void setWarnMsg(String msg) {
        // Warnings and errors both go through setError; they differ only in the scan color set
        // before it, orange here and red in setErrorMsg.
        scanColor = mOrangle;
        setError(msg);
    }

    @Override
    public void setErrorMsg(String msg) {
        scanColor = mRed;
        setError(msg);
        // When unsealing, an error brings back the bottom buttons if they are hidden; onResume and
        // the right input icon hide them again.
        if(mActionType == UNSEAL_TYPE_CODE && bottom_button_container != null &&bottom_button_container.getVisibility() == View.GONE ){
            bottom_button_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setError(String msg) {
        // Any exception from the base class while showing the message is swallowed, so the caller
        // goes on.
        try {
            super.setError(msg);
        }catch (Exception e){
            // failures while showing the message are ignored
        }
    }

    @Override
    public void showSealView(String taskId, List<String> list) {
        showFragmentForResult(SealListFragment.create(list, taskId, mActionType), true, true, REQUEST_CODE_SEAL);
    }

    @Override
    protected boolean requestData(String barCode) {
        CNLog.d(barCode);
        // Each mode has its own presenter entry point. true marks the code as taken, and any other
        // mode value returns false.
        if (curMode == IView.MODE_SACN_DRIVER_TASK) {
            mPresenter.onGetDriverTask(barCode, mActionType);
            return true;
        }

        if (curMode == IView.MODE_SCAN_SEAL_NO) {
            mPresenter.toSealFragment(barCode);
            return true;
        }

        if (curMode == IView.MODE_CHECK_SEAL_NO) {
            mPresenter.checkSealCode(barCode, mActionType);
            return true;
        }

        return false;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    protected boolean useNewUI() {
        return true;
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

    @Override
    protected void clearData() {
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_seal_scan";
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    protected void showSuccess(int requestCode, String message) {
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    public int getCurMode() {
        return curMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with onSave in onDestroyView, so presenter state is restored each time the
        // screen comes back to the front.
        mPresenter.onRestore();
        // When unsealing, the bottom buttons start hidden on resume and appear again only through
        // setErrorMsg.
        if (mActionType == UNSEAL_TYPE_CODE && bottom_button_container != null && bottom_button_container.getVisibility() == View.VISIBLE) {
            bottom_button_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onSave();
    }

    @Override
    protected boolean isAllowSubmit(String barCode, String sealCode) {
        // The base scan class asks this before submitting; the decision is left entirely to the
        // presenter.
        return mPresenter.isAllowSubmit(barCode,sealCode);
    }

    protected void showBottomView(int sealNum, int checkedNum) {
        // When unsealing and every seal is checked, the counters are cleared and the checked
        // marker and right title button appear. Otherwise the total seal count shows on the left
        // and the checked count on the right, for example 3 and 1. The marker and the button are
        // hidden.
        if (mActionType == UNSEAL_TYPE_CODE) {
            if (sealNum <= checkedNum) {
                mTopHolder.tvScanCenterTop.setText("");
                mTopHolder.tvScanCenterBottom.setText("");

                mTopHolder.tvScanLeftTop.setText("");
                mTopHolder.tvScanLeftBottom.setText("");
                mTopHolder.tvScanRightTop.setText("");
                mTopHolder.tvScanRightBottom.setText("");
                sealTagChecked.setVisibility(View.VISIBLE);
                mTopHolder.tvTitleRight.setVisibility(View.VISIBLE);
            } else {
                mTopHolder.tvScanCenterBottom.setText("");
                mTopHolder.tvScanCenterTop.setText("");

                mTopHolder.tvScanLeftTop.setText(String.valueOf(sealNum));
                mTopHolder.tvScanLeftTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
                mTopHolder.tvScanLeftBottom.setText(getString(R.string.zpb_seal_num));

                mTopHolder.tvScanRightTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
                mTopHolder.tvScanRightTop.setText(String.valueOf(checkedNum));
                mTopHolder.tvScanRightBottom.setText(getString(R.string.zpb_check_num));
                sealTagChecked.setVisibility(View.GONE);
                mTopHolder.tvTitleRight.setVisibility(View.GONE);
            }
            mTopHolder.rl_zfb.setBackgroundColor(mGreen);

        } else {
            // When sealing, only the scanned count is shown, in the center. The right title button
            // becomes visible, and its click handler, set in initView, opens the seal list.
            mTopHolder.tvScanLeftTop.setText("");
            mTopHolder.tvScanLeftBottom.setText("");

            mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
            mTopHolder.tvScanCenterTop.setText(String.valueOf(checkedNum));
            mTopHolder.tvScanCenterBottom.setText(getString(R.string.zpb_ysm));

            mTopHolder.tvScanRightTop.setText("");
            mTopHolder.tvScanRightBottom.setText("");
            mTopHolder.rl_zfb.setBackgroundColor(mGreen);
            mTopHolder.tvTitleRight.setText("确定");
            mTopHolder.tvTitleRight.setVisibility(View.VISIBLE);
        }
    }

}
