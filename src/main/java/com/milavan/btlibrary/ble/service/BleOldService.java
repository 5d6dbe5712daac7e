/*
 * Drives one Bluetooth low-energy link through the legacy API: startLeScan and stopLeScan run the
 * adapter's older scan and hand each found device to the scan listener. connect opens a single
 * BluetoothGatt whose callback tracks the connected device, starts service discovery once
 * connected, and reports services to the connection listener. Reads, writes and notification
 * switches all go through that one BluetoothGatt, so connect must come first; until then they
 * return false, null or an empty list. Values arriving by notification or by a successful read
 * reach the characteristic listener as lowercase hex, with the device address and UUIDs.
 */
package com.milavan.btlibrary.ble.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The low-energy link on API 18 to 20: scanning through BluetoothAdapter.startLeScan. Holds one
 * GATT connection; values that characteristics report reach the listener in hex.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleOldService implements IBleService {

    /** Client Characteristic Configuration descriptor, written to switch notification on or off. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Context for connectGatt; refreshActivity swaps it so later connections use the current
     * screen.
     */
    protected Activity mActivity;
    /**
     * Null when the device has no Bluetooth; every method that uses it checks first and then does
     * nothing or returns false.
     */
    protected BluetoothAdapter mBluetoothAdapter;
    protected BleScanListener mBleScanListener;
    private OnConnectionStateChangeListener mOnConnectionStateChangeListener;
    private OnCharacteristicChangeListener mOnCharacteristicChangeListener;
    /**
     * The only open connection: set by connect, closed and cleared by disconnect, and checked by
     * every GATT operation.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set only when the callback reports STATE_CONNECTED, so getConnectedDevices stays empty while
     * a connection is still being made.
     */
    private BluetoothDevice mConnectedDevice;

    /**
     * Kept in a field because stopLeScan must pass the same callback instance that startLeScan
     * registered; a new instance would not stop the scan.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceFound(device);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected and disconnected states are handled, and status is not consulted,
            // so a failed attempt reaches the listener only as disconnected.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectedDevice = gatt.getDevice();
                if (mOnConnectionStateChangeListener != null) {
                    mOnConnectionStateChangeListener.connected(gatt.getDevice());
                }
                // Discovery starts after the listener hears connected; its result comes back
                // through onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectedDevice = null;
                if (mOnConnectionStateChangeListener != null) {
                    mOnConnectionStateChangeListener.disconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // status is not checked, so the listener gets whatever list the GATT holds at that
            // moment.
            if (mOnConnectionStateChangeListener != null) {
                mOnConnectionStateChangeListener.onServicesDiscovered(gatt.getServices());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            report(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped; the listener hears nothing for them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                report(gatt, characteristic, characteristic.getValue());
            }
        }
    };

    public BleOldService(Activity activity) {
        this.mActivity = activity;
        // Falls back to the default adapter when the system service is missing; either path can
        // still yield null.
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    protected void onDeviceFound(BluetoothDevice device) {
        if (mBleScanListener != null && device != null) {
            mBleScanListener.onLeScan(device);
        }
    }

    /**
     * Reports the device address as deviceId, the owning service's UUID (null when the
     * characteristic has no service) and the value in hex; for example the bytes 0x0A, 0xFF become
     * "0aff".
     */
    private void report(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mOnCharacteristicChangeListener == null) {
            return;
        }
        String serviceUuid = characteristic.getService() != null ? characteristic.getService().getUuid().toString() : null;
        mOnCharacteristicChangeListener.onCharacteristicChanged(gatt.getDevice().getAddress(), serviceUuid,
                characteristic.getUuid().toString(), toHex(value));
    }

    private static String toHex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            // Masking with 0xff gives an int from 0 to 255, and %02x pads it to two digits, so
            // 0x0A prints as "0a".
            for (byte b : value) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        // A null or empty value gives an empty string.
        return sb.toString();
    }

    @Override
    public void refreshActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean isEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    @Override
    public boolean enableBluetooth() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // enable only starts turning the radio on; true means the request was accepted, not that
        // the adapter is already on.
        return mBluetoothAdapter.isEnabled() || mBluetoothAdapter.enable();
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        // A fresh list on each call, holding at most the one device this service tracks.
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mConnectedDevice != null) {
            devices.add(mConnectedDevice);
        }
        return devices;
    }

    @Override
    public void startLeScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    @Override
    public void stopLeScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    public void setBleScanListener(BleScanListener bleScanListener) {
        this.mBleScanListener = bleScanListener;
    }

    @Override
    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        this.mOnConnectionStateChangeListener = listener;
    }

    @Override
    public void setOnCharacteristicChangeListener(OnCharacteristicChangeListener listener) {
        this.mOnCharacteristicChangeListener = listener;
    }

    /**
     * Drops the current connection, then connects to the device with this address.
     */
    @Override
    public void connect(String deviceId) {
        if (mBluetoothAdapter == null) {
            return;
        }
        // The old connection is closed first so that mBluetoothGatt, which every other method
        // works on, names a single link.
        disconnect();
        // getRemoteDevice throws IllegalArgumentException for an address not in the upper-case
        // AA:BB:CC:DD:EE:FF form.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
        // autoConnect false asks for a direct connection now rather than waiting for the device to
        // come in range.
        mBluetoothGatt = device.connectGatt(mActivity, false, mGattCallback);
    }

    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            // close releases the GATT client; mConnectedDevice is cleared here as well, without
            // waiting for the callback.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnectedDevice = null;
    }

    @Override
    public List<BluetoothGattService> getServices() {
        if (mBluetoothGatt == null) {
            // Empty, not null, when there is no connection.
            return Collections.emptyList();
        }
        return mBluetoothGatt.getServices();
    }

    @Override
    public BluetoothGattService getService(UUID uuid) {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getService(uuid);
    }

    @Override
    public List<BluetoothGattCharacteristic> getCharacteristics(BluetoothGattService service) {
        // A null service gives null rather than an empty list, unlike getServices.
        return service == null ? null : service.getCharacteristics();
    }

    @Override
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, UUID uuid) {
        return service == null ? null : service.getCharacteristic(uuid);
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Local registration comes first; without it notified values are not passed to
        // onCharacteristicChanged.
        if (mBluetoothGatt == null || !mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        // The descriptor write tells the device itself to start or stop sending, and its result is
        // the method's result; a characteristic without this descriptor returns true after local
        // registration alone.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return mBluetoothGatt.writeDescriptor(descriptor);
        }
        return true;
    }

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Only queues the read; the value arrives through onCharacteristicRead and reaches the
        // listener in hex.
        return mBluetoothGatt != null && mBluetoothGatt.readCharacteristic(characteristic);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt == null) {
            return false;
        }
        // The value is stored on the characteristic before the write is queued; the write type is
        // whatever the characteristic already holds.
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
