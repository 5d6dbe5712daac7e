/*
 * Configures the scanner service to report barcodes by broadcast, then receives those broadcasts
 * and forwards the "scannerdata" string to a listener. enableScanner first sends a settings
 * broadcast naming this class's own result action, then registers for that action. disableScanner
 * undoes only the registration.
 */
package com.milavan.y2.android.barcode_scanner.seuic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class SeuicScanner extends BaseScanner {
    private static final String TAG = "SeuicScanner";

    private static final String CUSTOM_BROADCAST_NAME = "com.milavan.scanner.seuic.result";
    private static final String EXTRA_NAME = "scannerdata";

    private BaseScanner.ScanResultListener mListener;
    private BroadcastReceiver mScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CUSTOM_BROADCAST_NAME)) {
                String result = intent.getStringExtra(EXTRA_NAME);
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

        // The settings intent names the action to broadcast results under, selects broadcast send
        // mode and asks for no end character. It must name the same action the receiver filters on
        // below.
        Intent intent = new Intent("com.android.scanner.service_settings");
        intent.putExtra("action_barcode_broadcast", CUSTOM_BROADCAST_NAME);
        intent.putExtra("barcode_send_mode", "BROADCAST");
        intent.putExtra("endchar", "NONE");
        context.sendBroadcast(intent);

        context.registerReceiver(mScanResultReceiver, new IntentFilter(CUSTOM_BROADCAST_NAME));
    }

    // 停止扫码
    @Override
    public void disableScanner(Context context) {
        // Must follow enableScanner on the same Context, or Android throws
        // IllegalArgumentException; the settings sent on enable are not reverted here.
        context.unregisterReceiver(mScanResultReceiver);
        mListener = null;
    }
}
