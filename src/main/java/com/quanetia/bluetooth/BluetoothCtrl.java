package com.quanetia.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Pairing calls for the ID card reader.
 */
public class BluetoothCtrl {

    /**
     * Starts pairing; the outcome arrives as ACTION_BOND_STATE_CHANGED.
     */
    public static boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    /**
     * Answers a pairing request with this PIN.
     */
    public static boolean setPin(BluetoothDevice device, String pin) {
        return device.setPin(pin.getBytes());
    }
}
