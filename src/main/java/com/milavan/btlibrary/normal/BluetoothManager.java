package com.milavan.btlibrary.normal;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavan.btlibrary.normal.listener.ScanListener;

import java.util.Collections;
import java.util.Set;

/**
 * Classic Bluetooth: the adapter, bonded devices and discovery. Discovery results come through the
 * system broadcasts, received on the context given to {@link #open(Activity)}.
 */
public class BluetoothManager {

    private static BluetoothManager instance;

    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context mContext;
    private ScanListener mScanListener;
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScanListener listener = mScanListener;
            if (listener == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    listener.onScan(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                listener.onScanFinish();
            }
        }
    };

    private BluetoothManager() {
    }

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    /**
     * Switches the adapter on if it is off; false when the device has no Bluetooth.
     */
    public boolean open(Activity activity) {
        mContext = activity.getApplicationContext();
        if (mAdapter == null) {
            return false;
        }
        return mAdapter.isEnabled() || mAdapter.enable();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (mAdapter == null) {
            return Collections.emptySet();
        }
        return mAdapter.getBondedDevices();
    }

    /**
     * Starts discovery; each device found and the end of the discovery reach the listener. Without
     * an adapter or a context (open not called) the scan ends at once.
     */
    public void startScan(ScanListener scanListener) {
        mScanListener = scanListener;
        if (mAdapter == null || mContext == null) {
            if (scanListener != null) {
                scanListener.onScanFinish();
            }
            return;
        }
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        mAdapter.startDiscovery();
    }

    public void stopScan() {
        if (mAdapter != null && mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        if (mReceiverRegistered && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * The device with this address, or null when the address is not valid.
     */
    public BluetoothDevice getBluetoothDevice(String address) {
        if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return mAdapter.getRemoteDevice(address);
    }
}
