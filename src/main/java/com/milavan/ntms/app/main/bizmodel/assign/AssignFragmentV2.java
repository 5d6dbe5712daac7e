/*
 * A scan screen that reads a courier QR code and hands the decoded text to AssignPresenter, which
 * sends the empower request. onCreate builds the presenter, passing this fragment both as its
 * MFragment host and as its view. initView then sets up the shared scan header, and onStart calls
 * the presenter's start. Each scanned code arrives through requestData and goes straight to the
 * presenter. Success and error feedback come back from the presenter through MFragment methods, so
 * the fragment keeps no scan state of its own.
 */
package com.milavan.ntms.app.main.bizmodel.assign;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class AssignFragmentV2 extends XScanFragmentV2 implements AssignContract.IView{

    private AssignContract.IPresenter mPresenter;
    public static AssignFragmentV2 createInstance(){
        return new AssignFragmentV2();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter needs the fragment as an MFragment so it can later call showBusy, show
        // toasts and go back on this same screen.
        mPresenter = new AssignPresenter(this);
        mPresenter.setIView(this);
        setTimeSuccessInterval(3000);
        setTimeWarningInterval(2000);
    }


    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_empower_scan";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // Both clear methods are empty overrides here, so these calls do nothing for this screen.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
    }

    private void initTopHolder() {
        mTopHolder.tvTitleCenter.setText("扫码赋权");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleRight.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        // getDimension returns a pixel value, so the size is applied in pixels (COMPLEX_UNIT_PX).
        // A scaled unit would scale the value twice.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.milavan.middleware.common.R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描小件员二维码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        // Hides the manual-input button, so scanning is the way a code reaches requestData.
        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    protected boolean useNewUI(){
        return true;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    public String[] getScanNumAddResponseCode() {
        // An empty array, so this screen lists no response codes for the base class.
        return new String[0];
    }

    @Override
    protected void showSuccess(int count, String scanNum) {
    }

    @Override
    protected boolean requestData(String number) {
        // The scanned text is passed on unchanged as the personal user id. The presenter parses it
        // as a long.
        CNLog.d("the qrcode " + number);
        mPresenter.requestAssign(number);
        return false;
    }

    @Override
    protected List<BarcodeFormat> getSupportFormat() {
        return null;
    }
}
