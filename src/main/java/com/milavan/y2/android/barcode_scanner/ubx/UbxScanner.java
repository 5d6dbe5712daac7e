/*
 * Listens for scan results whose broadcast action and extra name are read from the device at run
 * time. enableScanner asks ScannerManager to switch to broadcast mode, reads both names, and
 * registers the receiver only if every step succeeds. The receiver compares each broadcast against
 * the stored names and forwards the string to the listener.
 */
package com.milavan.y2.android.barcode_scanner.ubx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class UbxScanner extends BaseScanner {
    private static final String TAG = "UbxScanner";

    /**
     * Both fields stay null until a successful enableScanner, and the receiver is registered only
     * after they are set.
     */
    private String mBroadcastName;
    private String mBroadcastExtra;

    private BaseScanner.ScanResultListener mListener;
    private BroadcastReceiver mScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mBroadcastName)) {
                String result = intent.getStringExtra(mBroadcastExtra);
                if (result == null) {
                    return;
                }
                LogUtil.i(TAG, "result: " + result + " len: " + result.length());

                if (mListener != null) {
                    mListener.onScanResult(result);
                }
            }
        }
    };

    // 启动扫码
    @Override
    public void enableScanner(Context context, ScanResultListener listener) {
        mListener = listener;

        if (ScannerManager.getInstance().setToBroadcastMode()) {
            String[] result = ScannerManager.getInstance().getBroadcastActionAndExtra();
            // If mode switching fails or either name is null or empty, no receiver is registered
            // and the stored listener is never called.
            if (result != null) {
                if (!TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
                    mBroadcastName = result[0];
                    mBroadcastExtra = result[1];

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(mBroadcastName);
                    context.registerReceiver(mScanResultReceiver, filter);
                }
            }
        }
    }

    // 停止扫码
    @Override
    public void disableScanner(Context context) {
        // Registration may not have happened, so any exception from unregistering, such as the one
        // for an unknown receiver, is swallowed.
        try {
            context.unregisterReceiver(mScanResultReceiver);
        } catch (Exception e) {
            // no op
        }
        mListener = null;
    }
}
