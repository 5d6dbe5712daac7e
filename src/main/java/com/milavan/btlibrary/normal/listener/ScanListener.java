package com.milavan.btlibrary.normal.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each classic device found, and when the discovery ends.
 */
public interface ScanListener {
    void onScan(BluetoothDevice newDevice);

    void onScanFinish();
}
