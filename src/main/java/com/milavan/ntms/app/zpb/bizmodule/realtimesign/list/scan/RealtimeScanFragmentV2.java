/*
 * Provides a scan screen that captures one waybill number and returns it to the page that opened
 * it. It reuses the base scanner, trims the header down to a title and a single prompt, and keeps
 * no scan list of its own. When a code is decoded, it is sent back as an OK result and the screen
 * closes.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.scan;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class RealtimeScanFragmentV2 extends XScanFragmentV2 {
    /**
     * The factory takes no arguments and sets no arguments bundle, so the fragment starts with no
     * state from its caller.
     */
    public static RealtimeScanFragmentV2 createInstance() {
        RealtimeScanFragmentV2 fragment = new RealtimeScanFragmentV2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
    }

    /**
     * Shows a centered title and one scan prompt. It hides the right title, both select labels,
     * the bottom prompt and the manual input button, and empties the four corner labels so no base
     * default text appears.
     */
    private void initTopHolder() {
        mTopHolder.tvTitleCenter.setText("扫描运单号");
        mTopHolder.tvTitleCenter.setVisibility( View.VISIBLE );
        mTopHolder.tvTitleRight.setVisibility( View.GONE );
        mTopHolder.tvSelectLeft.setVisibility( View.GONE );
        mTopHolder.tvSelectRight.setVisibility( View.GONE );

        // The size is passed as raw pixels because getDimension already converts the px40 resource
        // to pixels; the default sp unit would scale it a second time.
        mTopHolder.tvScanCenterTop.setTextSize( TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension( com.milavan.middleware.common.R.dimen.px40) );
        mTopHolder.tvScanCenterTop.setText("请扫描运单号");
        mTopHolder.tvScanCenterTop.setVisibility( View.VISIBLE );

        mTopHolder.tvScanCenterBottom.setVisibility( View.GONE );

        mTopHolder.tvScanLeftTop.setText( "" );
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightBottom.setText("");

        bt_siv_input.setVisibility( View.GONE );
    }

    @Override
    protected boolean requestData(String code) {
        CNLog.d("the qrcode " + code );
        // 将扫描到的运单号码返回给单点实时化父类页面
        setResult( Activity.RESULT_OK , code);
        // 返回到父页面
        popBackStack();
        return false;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void showSuccess(int positionLast, String code) {
        
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    protected List<BarcodeFormat> getSupportFormat() {
        return null;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[]{};
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
