/*
 * Bill screen for smart calling: the header title is set when the view is built, and data loading
 * asks the shared manager for the bill through a callback, with the layout taken from the app's
 * resources.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.base.NewHeaderFragment;

public class SmartCallBillFragment extends NewHeaderFragment {
    public static SmartCallBillFragment newInstance() {
        return new SmartCallBillFragment();
    }

    @Override
    protected int getContentLayout() {
        return com.milavan.ntms.app.zpb.R.layout.appzpb_fragment_smart_call_specification;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle("账单");
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        // The request goes through the singleton manager, so the bill comes back in
        // onSmartCallBack rather than as a return value.
        SmartCallManager.getInstance().getSmartCallBill(new SmartCallManager.SmartCallBack() {
            @Override
            public void onSmartCallBack(Object data) {

            }
        });
    }
}
