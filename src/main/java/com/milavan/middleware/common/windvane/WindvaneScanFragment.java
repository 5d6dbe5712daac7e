/*
 * Scan screen for web-address QR codes, built on the base scan fragment. initView first runs the
 * base setup, then resets state, labels the top bar and hides the manual input button. When a code
 * is read, requestData opens the scanned text in a WindvaneFragment. The remaining hooks are left
 * empty or return null or an empty array.
 */
package com.milavan.middleware.common.windvane;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class WindvaneScanFragment extends XScanFragmentV2 {

    public static WindvaneScanFragment newInstance() {
        WindvaneScanFragment fragment = new WindvaneScanFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Both reset hooks are empty in this class, so these calls change nothing here.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
    }

    private void initTopHolder() {
        mTopHolder.tvTitleCenter.setText("SCAN");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        mTopHolder.tvTitleRight.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);

        // The text size is read as a pixel dimension and applied with COMPLEX_UNIT_PX, so no
        // further scaling is applied to it.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描网址二维码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);

        // The four corner labels are set to empty text rather than hidden.
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightBottom.setText("");

        // Manual entry is hidden, so the camera is the only input on this screen.
        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    protected boolean requestData(String content) {
        // The scanned content is passed on unchanged as the page address. It is not checked to be
        // a URL first.
        WindvaneFragment f = WindvaneFragment.launch(content, null);
        showFragment(f, false, true);
        return true;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void showSuccess(int id, String msg) {

    }

    @Override
    protected List<BarcodeFormat> getSupportFormat() {
        return null;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        // An empty array means no response codes are supplied to the base class.
        return new String[0];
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
