package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Told of a Bluetooth device found or changing state (BluetoothDeviceState codes).
 */
public interface IBluetoothObserver {

    void onBluetoothDeviceObserved(int state, BluetoothDevice device);
}
