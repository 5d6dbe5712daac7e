/*
 * Declares what a low-energy link offers its callers: checking and enabling the adapter, scanning
 * with results going to a BleScanListener, and connecting to one device by id. It also covers
 * walking that device's GATT services and characteristics to read, write or subscribe to them.
 * Connection state changes and characteristic changes arrive through the two listeners set here,
 * not as return values.
 */
package com.milavan.btlibrary.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;

import java.util.List;
import java.util.UUID;

/**
 * One low-energy link: the adapter, scanning, one GATT connection and its characteristics.
 */
public interface IBleService {

    void refreshActivity(Activity activity);

    boolean isEnable();

    boolean enableBluetooth();

    List<BluetoothDevice> getConnectedDevices();

    void startLeScan();

    void stopLeScan();

    void setBleScanListener(BleScanListener bleScanListener);

    void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener);

    void setOnCharacteristicChangeListener(OnCharacteristicChangeListener listener);

    void connect(String deviceId);

    void disconnect();

    List<BluetoothGattService> getServices();

    BluetoothGattService getService(UUID uuid);

    List<BluetoothGattCharacteristic> getCharacteristics(BluetoothGattService service);

    BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, UUID uuid);

    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable);

    boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value);
}
