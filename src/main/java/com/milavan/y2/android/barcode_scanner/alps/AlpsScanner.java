/*
 * Turns scan results delivered by system broadcast into listener callbacks. enableScanner stores
 * the listener and registers an anonymous receiver for the scan-data action. Each matching
 * broadcast's string extra is logged and passed to onScanResult. disableScanner unregisters that
 * receiver and clears the listener, so the two calls must be paired on the same Context, with
 * enable first.
 */
package com.milavan.y2.android.barcode_scanner.alps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class AlpsScanner extends BaseScanner {
    private static final String TAG = "AlpsScanner";

    private static final String BROADCAST_ACTION1 = "android.intent.action.RECEIVE_SCANDATA";
    private static final String EXTRA_NAME1 = "android.intent.extra.SCAN_DATA";
    private static final String BROADCAST_ACTION2 = "android.intent.action.RECEIVE_SCANDATA";
    private static final String EXTRA_NAME2 = "android.intent.extra.SCAN_DATA";

    /**
     * Set by enableScanner and cleared by disableScanner, and read by the receiver on each
     * broadcast; results that arrive while it is null are logged and then dropped.
     */
    private BaseScanner.ScanResultListener mListener;
    private BroadcastReceiver mScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_ACTION1)) {
                String result = intent.getStringExtra(EXTRA_NAME1);
                // getStringExtra gives null when the extra is absent or is not a String, and such
                // broadcasts are ignored without logging.
                if (result == null) {
                    return;
                }
                LogUtil.d(TAG, "result: " + result + " len: " + result.length());

                if (mListener != null) {
                    mListener.onScanResult(result);
                }
            } else if (intent.getAction().equals(BROADCAST_ACTION2)) {
                String result = intent.getStringExtra(EXTRA_NAME2);
                if (result == null) {
                    return;
                }
                LogUtil.d(TAG, "result: " + result + " len: " + result.length());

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
        filter.addAction(BROADCAST_ACTION1);
        filter.addAction(BROADCAST_ACTION2);
        context.registerReceiver(mScanResultReceiver, filter);
    }

    // 停止扫码
    @Override
    public void disableScanner(Context context) {
        // Unregistering a receiver that is not registered on this Context throws
        // IllegalArgumentException, so this must follow enableScanner.
        context.unregisterReceiver(mScanResultReceiver);
        mListener = null;
    }
}
