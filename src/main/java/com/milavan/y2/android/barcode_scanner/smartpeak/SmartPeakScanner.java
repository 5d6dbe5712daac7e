/*
 * Relays barcodes broadcast under the scan-context action to a listener. enableScanner registers
 * the receiver and stores the listener. Each matching broadcast's "Scan_context" string is logged
 * and passed on, and disableScanner unregisters the receiver and clears the listener.
 */
package com.milavan.y2.android.barcode_scanner.smartpeak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class SmartPeakScanner extends BaseScanner {
    private static final String TAG = "SmartPeakScanner";

    private static final String BROADCAST_ACTION = "com.android.scanservice.scancontext";
    private static final String EXTRA_NAME = "Scan_context";

    private BaseScanner.ScanResultListener mListener;
    private BroadcastReceiver mScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_ACTION)) {
                String result = intent.getStringExtra(EXTRA_NAME);
                // A broadcast without a String extra of that name gives null and is skipped
                // silently.
                if (result == null) {
                    return;
                }
                LogUtil.d(TAG, "result: " + result + " len: " + result.length());

                // Null when enableScanner was given null; the result is then only logged.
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

        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        context.registerReceiver(mScanResultReceiver, filter);
    }

    // 停止扫码
    @Override
    public void disableScanner(Context context) {
        // Needs a prior enableScanner on this same Context; otherwise unregisterReceiver throws
        // IllegalArgumentException.
        context.unregisterReceiver(mScanResultReceiver);
        mListener = null;
    }
}
