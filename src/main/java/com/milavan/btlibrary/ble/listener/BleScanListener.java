package com.milavan.btlibrary.ble.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each low-energy device found while scanning.
 */
public interface BleScanListener {
    void onLeScan(BluetoothDevice device);
}
