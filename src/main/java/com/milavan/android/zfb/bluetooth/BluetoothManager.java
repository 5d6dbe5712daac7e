/*
 * A process-wide singleton that wraps adapter calls, receives device broadcasts, and owns the
 * BluetoothService that makes the actual connection. Each broadcast becomes an
 * onBluetoothDeviceObserved code passed to every registered observer. Service messages reach
 * mMessageHandlerCenter, which first handles them here and then forwards a copy to each registered
 * Handler. Callers pair register with unRegister, addBluetoothObserver with
 * removeBluetoothObserver, and registerMessage with unregisterMessage, and broadcasts only arrive
 * after register.
 */
package com.milavan.android.zfb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.milavan.android.zfb.bluetooth.seuic.SeuicRingUtils;
import com.milavan.android.zfb.bluetooth.seuic.SeuicRingVerify;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothManager extends BroadcastReceiver implements IBluetoothObserver, IBluetoothService {

    /**
     * Handlers that receive a copy of each service message, held without duplicates.
     */
    private LinkedList<Handler> mHandlers;

    /**
     * Created eagerly when the class loads, so the center Handler binds to the looper of the
     * thread that first loads this class.
     */
    private static final BluetoothManager sInstance = new BluetoothManager();

    private BluetoothAdapter mBluetoothAdapter;

    private List<IBluetoothObserver> mBluetoothObservers = new ArrayList<IBluetoothObserver>();

    /**
     * Tracks receiver registration so unRegister unregisters only when registered.
     */
    private AtomicBoolean isRegister = new AtomicBoolean(false);

    private IBluetoothService mBluetoothService;
    private Handler mMessageHandlerCenter;

    {
        mHandlers = new LinkedList<Handler>();
        // Forwards a fresh Message.obtain copy to each handler, because one Message instance
        // cannot be queued more than once.
        mMessageHandlerCenter = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BluetoothManager.this.handleMessage(msg);
                for (Handler handler : mHandlers) {
                    if (handler != null) {
                        handler.sendMessage(Message.obtain(msg));
                    }
                }
            }
        };

        // The service posts its state, read and toast messages to the center handler.
        mBluetoothService = new BluetoothService(mMessageHandlerCenter);
    }

    public static BluetoothManager getInstance() {
        return sInstance;
    }

    private BluetoothManager() {
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BluetoothService.MESSAGE_STATE_CHANGE:
                handleBluetoothStateChanged(msg);
                break;

            case BluetoothService.MESSAGE_READ:
                handleBluetoothRead(msg);
                break;

            case BluetoothService.MESSAGE_TOAST:
                handleBluetoothToast(msg);
                break;
        }
    }

    private void handleBluetoothStateChanged(Message msg) {
        switch (msg.arg1) {
            // Once connected, asks the ring for its version through SeuicRingUtils.
            case BluetoothService.STATE_CONNECTED:
                SeuicRingUtils.requestRingVersion();
                break;
        }
    }

    private void handleBluetoothToast(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String toast = bundle.getString("toast");
            if (!TextUtils.isEmpty(toast)) {
                CNToast.showShort(Config.sContext, toast);
            }
        }
    }

    /**
     * arg1 is the byte count, so the copy trims the buffer to the received length before parsing.
     * A null packet is ignored.
     */
    private void handleBluetoothRead(Message msg) {
        byte[] packet = (byte[]) msg.obj;
        if (packet != null) {
            byte[] buffer = Arrays.copyOf(packet, msg.arg1);
            parseDongdaRingData(buffer);
        }
    }

    /**
     * SeuicRingVerify splits the bytes into fields, and a null result drops the packet. Command
     * "01" calls openBeep and openShake.
     */
    private void parseDongdaRingData(byte[] data) {
        HashMap<String, String> result = SeuicRingVerify.bytesToMap(data);
        if (result == null) {
            return;
        }

        String msg = result.get("data");
        String command = result.get("command");

        if ("02".equals(command)) {
        } else if ("01".equals(command)) {
            SeuicRingUtils.openBeep();
            SeuicRingUtils.openShake();
        } else if ("05".equals(command)) {
        }
    }

    /**
     * Ignores a handler that is already registered, so each handler gets one copy per message.
     */
    public void registerMessage(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregisterMessage(Handler handler) {
        mHandlers.remove(handler);
    }

    /**
     * The action strings are those of BluetoothDevice.ACTION_FOUND, ACTION_BOND_STATE_CHANGED and
     * ACTION_ACL_DISCONNECTED, matching the checks in onReceive. The receiver is registered on the
     * context from XCommonManager.
     */
    public void register() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.bluetooth.device.action.FOUND");
        localIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        localIntentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        XCommonManager.getContext().registerReceiver(this, localIntentFilter);
        isRegister.set(true);
    }

    public void unRegister() {
        if (isRegister.get()) {
            XCommonManager.getContext().unregisterReceiver(this);
            isRegister.set(false);
        }
    }

    @Override
    public void onBluetoothDeviceObserved(int state, BluetoothDevice device) {
        // Iterates a copy, so an observer may add or remove observers during its callback without
        // a ConcurrentModificationException.
        for (IBluetoothObserver mBluetoothObserver : new ArrayList<>(mBluetoothObservers)) {
            if (mBluetoothObserver != null) {
                mBluetoothObserver.onBluetoothDeviceObserved(state, device);
            }
        }
    }

    public void addBluetoothObserver(IBluetoothObserver observer) {
        if (!mBluetoothObservers.contains(observer)) {
            mBluetoothObservers.add(observer);
        }
    }

    public void removeBluetoothObserver(IBluetoothObserver observer) {
        mBluetoothObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            onBluetoothDeviceObserved(BluetoothDeviceState.Bonding, (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));

        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (mDevice.getBondState()) {
                case BluetoothDevice.BOND_BONDED:
                    onBluetoothDeviceObserved(BluetoothDeviceState.Connected, mDevice);
                    break;

                case BluetoothDevice.BOND_BONDING:
                    onBluetoothDeviceObserved(BluetoothDeviceState.Connecting, mDevice);
                    break;

                case BluetoothDevice.BOND_NONE:
                    onBluetoothDeviceObserved(4101, mDevice);
                    break;

                default:
                    break;
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            onBluetoothDeviceObserved(BluetoothDeviceState.Bonded, (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    }

    public void destroy() {
        mBluetoothService.stop();
    }

    /**
     * Refreshes mBluetoothAdapter, which other methods then use. Returns true when Bluetooth is
     * already on; otherwise it returns the result of enable(), where true means turning on has
     * begun, not that it is on. Returns false when there is no adapter.
     */
    public boolean checkBluetoothOpen() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                return true;
            }
            return mBluetoothAdapter.enable();

        }
        return false;
    }

    /**
     * Leaves a running discovery alone, unlike retryDiscovery.
     */
    public boolean startDiscovery() {
        if (!checkBluetoothOpen()) {
            return false;
        }

        if (mBluetoothAdapter.isDiscovering()) {
            return true;
        } else {
            return mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Cancels any running scan and starts a fresh one, so nearby devices are reported again.
     */
    public boolean retryDiscovery() {
        if (!checkBluetoothOpen()) {
            return false;
        }

        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        return mBluetoothAdapter.startDiscovery();
    }

    /**
     * Does nothing if checkBluetoothOpen has never set the adapter field.
     */
    public void cancelDiscovery() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Copies the bonded set into a list. Returns null rather than an empty list when Bluetooth is
     * off or nothing is bonded.
     */
    public List<BluetoothDevice> getBondedDevice() {
        if (!checkBluetoothOpen()) {
            return null;
        }

        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            if (devices.size() > 0) {
                List<BluetoothDevice> data = new ArrayList<BluetoothDevice>();
                for (BluetoothDevice device : devices) {
                    data.add(device);
                }
                return data;
            }
        }
        return null;
    }

    /**
     * Returns true only for a device that is already bonded. For an unbonded device it starts
     * bonding through createBond, looked up by reflection, and still returns false; a device that
     * is bonding also returns false.
     */
    public boolean bindDevice(BluetoothDevice device) {
        int bondState = device.getBondState();
        if (bondState == BluetoothDevice.BOND_BONDED) {
            return true;
        } else if (bondState == BluetoothDevice.BOND_NONE) {
            try {
                Class<BluetoothDevice> cls = BluetoothDevice.class;
                Method method = cls.getMethod("createBond", new Class[0]);
                method.invoke(device);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public BluetoothDevice findDevice(String address) {
        // Uses a local adapter lookup and leaves the field untouched.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return null;
        } else {
            return mBluetoothAdapter.getRemoteDevice(address);
        }
    }

    @Override
    public boolean isStateNone() {
        return mBluetoothService.isStateNone();
    }

    @Override
    public boolean isStateListening() {
        return mBluetoothService.isStateListening();
    }

    @Override
    public boolean isStateConnecting() {
        return mBluetoothService.isStateConnecting();
    }

    @Override
    public boolean isStateConnected() {
        return mBluetoothService.isStateConnected();
    }

    @Override
    public BluetoothDevice getCurrentDevice() {
        return mBluetoothService.getCurrentDevice();
    }

    @Override
    public boolean isCurrentDevice(BluetoothDevice device) {
        return mBluetoothService.isCurrentDevice(device);
    }

    @Override
    public void connect(BluetoothDevice device) {
        cancelDiscovery();
        if (checkBluetoothOpen() && bindDevice(device)) {
            mBluetoothService.connect(device);
        }
    }

    @Override
    public void write(byte[] out) {
        // Bytes are handed to the service only while Bluetooth is enabled; otherwise they are
        // dropped.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothService.write(out);
        }
    }

    @Override
    public void stop() {
        mBluetoothService.stop();
    }

    public boolean isConnected(BluetoothDevice device) {
        // True only when the device is the service's current device and the service is connected.
        // BluetoothDeviceState uses this to rank connection above bond state.
        return mBluetoothService.isCurrentDevice(device) && mBluetoothService.isStateConnected();
    }

    public boolean isConnecting(BluetoothDevice device) {
        return mBluetoothService.isCurrentDevice(device) && mBluetoothService.isStateConnecting();
    }

}
