/*
 * Scans for low-energy devices through the adapter's BluetoothLeScanner and passes the device of
 * every result, single or batched, to onDeviceFound; everything else comes from BleOldService.
 */
package com.milavan.btlibrary.ble.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import java.util.List;

/**
 * The low-energy link on API 21 and later: scanning through BluetoothLeScanner; the rest as in
 * {@link BleOldService}.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleService extends BleOldService {

    /**
     * One callback instance is kept so that stopScan hands the scanner the same object that
     * startScan registered.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceFound(result.getDevice());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onDeviceFound(result.getDevice());
            }
        }
    };

    public BleService(Activity activity) {
        super(activity);
    }

    @Override
    public void startLeScan() {
        // Without an adapter, or when it returns no scanner, nothing starts and the caller gets no
        // error.
        BluetoothLeScanner scanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(mScanCallback);
        }
    }

    @Override
    public void stopLeScan() {
        // The same null checks as in startLeScan, so stopping without an adapter or scanner is a
        // no-op.
        BluetoothLeScanner scanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }
}
