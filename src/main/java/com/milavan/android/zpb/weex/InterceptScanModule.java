/*
 * Lets a Weex page open the intercept-scan screen and react to its result. openInterceptScan
 * starts DefaultActivity for a result, telling it which fragment to host and passing the last
 * waybill number as that fragment's argument. onActivityResult matches the same request code. A
 * confirm result marks SendDataManager instance 1 as changed and closes the hosting activity. A
 * red result only closes it.
 */
package com.milavan.android.zpb.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.bizmodule.intercept.ui.InterceptScanFragment;
import com.milavan.ntms.app.zpb.utils.ThreadUtil;
import com.taobao.weex.annotation.JSMethod;

public class InterceptScanModule extends TMSWeexBaseModule {
    /**
     * The request code shared by the launch and by the check in onActivityResult.
     */
    private static final int REQ_START_INTERCEPT_CODE = 0x11;
    // result codes returned by the intercept scan page
    private static final int RESULT_CONFIRM = 9001;
    private static final int RESULT_RED = 9002;

    @JSMethod
    public void openInterceptScan(String lastWaybillNo) {
        Bundle iBundle = new Bundle();
        iBundle.putString("waybill_no", lastWaybillNo);

        Bundle oBundle = new Bundle();
        // DefaultActivity reads the fragment class and its argument Bundle from these two keys.
        oBundle.putSerializable("key_fragment_class", InterceptScanFragment.class);
        oBundle.putBundle("key_fragment_args", iBundle);
        Context context = InterceptScanModule.this.mWXSDKInstance.getContext();
        Intent intent = new Intent(context, DefaultActivity.class);
        intent.putExtras(oBundle);
        ((Activity) context).startActivityForResult(intent, REQ_START_INTERCEPT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with other result codes, are ignored.
        if (requestCode == REQ_START_INTERCEPT_CODE) {
            if (resultCode == RESULT_CONFIRM) {
                SendDataManager.getInstance(1).setChanged(true);
                // The finish is posted to the main handler rather than run inline.
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) mWXSDKInstance.getContext()).finish();
                    }
                });
            } else if (resultCode == RESULT_RED) {
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) mWXSDKInstance.getContext()).finish();
                    }
                });
            }
        }
    }
}
