/*
 * A scanning screen that reads one code and hands it straight back to the screen that opened it.
 * initView fills the header texts and hides the manual input button. When the base class passes a
 * scanned code to requestData, the code is set as an OK result and the fragment pops itself. The
 * caller's result handler therefore receives the raw string, unchecked.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.scplist;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

@Deprecated
public class ShelvesCpCodeScanFragmentV2 extends XScanFragmentV2 {

    public static ShelvesCpCodeScanFragmentV2 createInstance() {
        ShelvesCpCodeScanFragmentV2 fm = new ShelvesCpCodeScanFragmentV2();
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
    }

    private void initTopHolder() {
        mTopHolder.tvTitleCenter.setText("扫描配送公司");
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);

        mTopHolder.tvTitleRight.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);

        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX; any scaled
        // unit would enlarge the size a second time.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(com.milavan.middleware.common.R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描配送公司二维码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);

        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);

        // The four corner labels are blanked so that no counts or texts from the shared layout
        // appear on this single-purpose screen.
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanRightBottom.setText("");

        // Hiding the manual input button leaves the camera as the only way to supply a code.
        bt_siv_input.setVisibility(View.GONE);
    }

    @Override
    protected void showSuccess(int number, String billCode) {

    }

    @Override
    protected List<BarcodeFormat> getSupportFormat() {
        return null;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected boolean requestData(String mScanCode) {

        CNLog.d("the qrcode " + mScanCode);

        // The scanned string goes back as it is, with no format check; the list screen writes it
        // into its search box.
        setResult(Activity.RESULT_OK, mScanCode);
        popBackStack();
        return false;
    }

    @Override
    protected void clearInputStatus() {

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
