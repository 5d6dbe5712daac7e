/*
 * Routed activity showing a BarCodeFragment for the "waybillNO" intent extra, falling back to
 * "123456" when that extra is missing or empty.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.ntms.app.zpb.activity.XZpbActivity;

@Route(path = "/barcode/activity")
public class BarCodeActivity extends XZpbActivity {
    @Override
    protected BarCodeFragment makeFragment() {
        String waybillNO = getIntent().getStringExtra("waybillNO");
        return BarCodeFragment.createInstance(TextUtils.isEmpty(waybillNO) ? "123456" : waybillNO);
    }
}
