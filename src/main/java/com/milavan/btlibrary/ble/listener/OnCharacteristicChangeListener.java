package com.milavan.btlibrary.ble.listener;

/**
 * Told of each value a characteristic reports (notified or read); the value is in hex, two
 * digits a byte.
 */
public interface OnCharacteristicChangeListener {
    void onCharacteristicChanged(String deviceId, String serviceUuid, String characteristicUuid, String value);
}
