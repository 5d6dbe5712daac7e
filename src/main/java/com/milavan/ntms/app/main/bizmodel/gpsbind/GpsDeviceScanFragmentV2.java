/*
 * Camera screen for reading a GPS device code, built on XScanFragmentV2. initView trims the
 * inherited header to a title and a single prompt and hides the bt_siv_input view. Most of the
 * hook overrides are left empty. When a code is decoded, requestData hands it back as a RESULT_OK
 * fragment result to the screen that opened this one (GpsBindFragment) and pops this fragment off
 * the back stack.
 */
package com.milavan.ntms.app.main.bizmodel.gpsbind;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * 扫描GPS设备
 */

public class GpsDeviceScanFragmentV2 extends XScanFragmentV2 {

    public static GpsDeviceScanFragmentV2 createInstance() {
        return new GpsDeviceScanFragmentV2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Both methods have empty bodies in this class, so these calls have no effect here before
        // the header is set up.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
    }

    private void initTopHolder() {
        mTopHolder.tvTitleCenter.setText("GPS设备绑定");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleRight.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);

        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value as-is instead
        // of scaling it a second time.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.milavan.middleware.common.R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描设备码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);

        // The four corner labels are blanked so no leftover text from the base layout shows.
        mTopHolder.tvScanLeftTop.setText("");

        mTopHolder.tvScanRightTop.setText("");

        mTopHolder.tvScanLeftBottom.setText("");

        mTopHolder.tvScanRightBottom.setText("");

        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    protected List<BarcodeFormat> getSupportFormat() {
        return null;
    }

    @Override
    protected boolean requestData(String code) {
        CNLog.d("the qrcode " + code);
        // The raw decoded string is the result value; GpsBindFragment reads it back with toString
        // and puts it in its input box.
        setResult(Activity.RESULT_OK, code);
        popBackStack();
        return false;
    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void showSuccess(int waitSortNum, String code) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }
}
