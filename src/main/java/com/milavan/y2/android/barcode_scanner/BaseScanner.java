package com.milavan.y2.android.barcode_scanner;

import android.content.Context;

/**
 * A PDA's built-in barcode scanner: while enabled, each scanned code reaches the listener.
 */
public abstract class BaseScanner {

    public interface ScanResultListener {
        void onScanResult(String result);
    }

    public abstract void enableScanner(Context context, ScanResultListener listener);

    public abstract void disableScanner(Context context);
}
