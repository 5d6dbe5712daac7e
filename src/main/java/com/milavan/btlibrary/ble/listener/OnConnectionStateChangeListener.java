package com.milavan.btlibrary.ble.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Told when the GATT link comes up or goes down, and when the device's services are known.
 */
public interface OnConnectionStateChangeListener {
    void connected(BluetoothDevice device);

    void disconnected();

    void onServicesDiscovered(List<BluetoothGattService> services);
}
