package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The serial link to one Bluetooth device (the ring scanner): its state, connect, write, stop.
 */
public interface IBluetoothService {

    boolean isStateNone();

    boolean isStateListening();

    boolean isStateConnecting();

    boolean isStateConnected();

    BluetoothDevice getCurrentDevice();

    boolean isCurrentDevice(BluetoothDevice device);

    void connect(BluetoothDevice device);

    void write(byte[] out);

    void stop();
}
