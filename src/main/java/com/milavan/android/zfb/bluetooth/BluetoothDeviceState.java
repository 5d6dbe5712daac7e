/*
 * Maps a device to one of five display states, checking the app's own connection service before
 * the system bond state. A device that is the service's current device and connected or connecting
 * reports that state first. Otherwise BOND_NONE, BOND_BONDING and BOND_BONDED map to BondNone,
 * Bonding and Bonded, and a null device or unknown bond state gives BondNone. Each is* helper
 * compares getState with one constant, so a connected bonded device counts only as connected.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceState {

    /**
     * BluetoothManager.onReceive reuses these values as event codes for observers.
     */
    public static final int BondNone = 4096;
    public static final int Bonding = 4097;
    public static final int Bonded = 4098;
    public static final int Connecting = 4099;
    public static final int Connected = 4100;

    public static boolean isBondNone(BluetoothDevice device) {
        return BondNone == getState(device);
    }

    public static boolean isBonding(BluetoothDevice device) {
        return Bonding == getState(device);
    }

    public static boolean isBonded(BluetoothDevice device) {
        return Bonded == getState(device);
    }

    public static boolean isConnected(BluetoothDevice device) {
        return Connected == getState(device);
    }

    public static boolean isConnecting(BluetoothDevice device) {
        return Connecting == getState(device);
    }

    public static int getState(BluetoothDevice device) {
        if (device == null) {
            return BondNone;
        }

        if (BluetoothManager.getInstance().isConnected(device)) {
            return Connected;
        }

        if (BluetoothManager.getInstance().isConnecting(device)) {
            return Connecting;
        }

        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                return BondNone;

            case BluetoothDevice.BOND_BONDING:
                return Bonding;

            case BluetoothDevice.BOND_BONDED:
                return Bonded;

        }

        return BondNone;
    }

}
