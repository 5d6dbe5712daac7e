/*
 * Wraps the device's default BluetoothAdapter in one shared instance. It can switch Bluetooth on
 * when needed, start, restart or cancel discovery, list bonded devices and look up a device by
 * address. As a broadcast receiver, it turns found, bond-state and link-disconnect broadcasts into
 * IBluethObersver action codes and passes each one to every registered observer. Call register()
 * before any broadcasts can arrive. Because it uses unregisterReceiver, unRegister must only
 * follow a register.
 */
package com.milavan.wireless.middleware.pay.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.milavan.wireless.middleware.pay.XPayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothManager extends BroadcastReceiver implements IBluethObersver {

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one receiver and its observer list.
     */
    private static final BluetoothManager singleton = new BluetoothManager();

    /**
     * Observers receive every translated broadcast; addIBluethObersver keeps entries unique.
     */
    private List<IBluethObersver> mObersvers = new ArrayList<>();

    public static BluetoothManager getInstance() {
        return singleton;
    }

    /**
     * Reassigned on every checkBlueOpen call. It stays null until that first call, or when the
     * device has no Bluetooth adapter, and cancelDiscovery depends on it having been set.
     */
    private BluetoothAdapter mBlutAdapter;

    private BluetoothManager() {
    }


    /**
     * Returns false when there is no adapter. When Bluetooth is off, it returns enable()'s result,
     * which only reports that switching on has begun, so the adapter may still be starting when
     * this returns true.
     */
    private boolean checkBlueOpen() {
        mBlutAdapter  = BluetoothAdapter.getDefaultAdapter();
        if(mBlutAdapter == null) {
            return false;
        }
        if (!mBlutAdapter.isEnabled()) // 如果当前蓝牙没有打开
            return mBlutAdapter.enable();
        return true;
    }

    public boolean startDiscovery() {
        if(!checkBlueOpen()) {
            return false;
        }
        // A scan already running counts as success and is left alone instead of being restarted.
        if (mBlutAdapter.isDiscovering())
            return true;
        if (!mBlutAdapter.startDiscovery())
            return false;
        return true;
    }

    public boolean retryDiscovery() {
        if(!checkBlueOpen()) {
            return false;
        }
        // Unlike startDiscovery, this stops a running scan first so that a fresh one begins.
        if (mBlutAdapter.isDiscovering())
            mBlutAdapter.cancelDiscovery();
        if (!mBlutAdapter.startDiscovery())
            return false;
        return true;
    }

    /**
     * Does not call checkBlueOpen, so it does nothing until another method has set mBlutAdapter.
     */
    public void cancelDiscovery() {
        if (mBlutAdapter != null) {
            if (mBlutAdapter.isDiscovering()) {
                mBlutAdapter.cancelDiscovery();
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Each handled action reads the device from EXTRA_DEVICE and passes it on with the
        // matching action code; actions outside the three registered ones are ignored.
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 搜索发现设备
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            onBluethDevieceObserver(IBluethObersver.ACTION_ADD , device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Uses the device's current bond state rather than the state carried in the intent;
            // any other value is dropped.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING: // 正在配对:
                    onBluethDevieceObserver(IBluethObersver.ACTION_BOND_BONDING , device);
                    break;
                case BluetoothDevice.BOND_BONDED:// 配对结束
                    onBluethDevieceObserver(IBluethObersver.ACTION_BOND_BONDED , device);
                    break;
                case BluetoothDevice.BOND_NONE: // 取消配对/未配对
                    onBluethDevieceObserver(IBluethObersver.ACTION_BOND_NONE , device);
                    break;
                default:
                    break;
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            onBluethDevieceObserver(IBluethObersver.ACTION_DISCONNECT , device);
        }
    }

    /**
     * Copies the bonded set into a list. It returns null, not an empty list, when Bluetooth cannot
     * be enabled or nothing is bonded, so callers must check for null.
     */
    public List<BluetoothDevice> getBondedDevice() {
        if(checkBlueOpen()) {
            if(mBlutAdapter != null) {
                Set<BluetoothDevice> bondedDevice= mBlutAdapter.getBondedDevices();
                if(bondedDevice.size() > 0) {
                    List<BluetoothDevice> list = new ArrayList<>();
                    for(BluetoothDevice device : bondedDevice) {
                        list.add(device);
                    }
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * An unbonded device starts bonding only on API 19 and up and returns createBond's result;
     * below that it returns false. An already bonded device gives true, and a device that is still
     * bonding gives false. The final outcome arrives later through ACTION_BOND_STATE_CHANGED.
     */
    public boolean bindDevice(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Boolean returnValue = device.createBond();
                return returnValue;
            }
        }else if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        return false;
    }

    public BluetoothDevice findDevice(String address) {
        // Reads the adapter directly without enabling it, so null here only means the device has
        // no Bluetooth adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null) {
            return null;
        }

        return bluetoothAdapter.getRemoteDevice(address);
    }

    public void register() {
        // These three actions are the ones onReceive handles; registration uses XPayManager's
        // context, which must already be set.
        IntentFilter actionFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        actionFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        actionFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        XPayManager.getInstance().getContext().registerReceiver(this, actionFilter);
    }

    public void unRegister() {
        XPayManager.getInstance().getContext().unregisterReceiver(this);
    }


    @Override
    public void onBluethDevieceObserver(int action, BluetoothDevice device) {
        // Iterates over a snapshot, so an observer can add or remove itself inside its callback
        // without a ConcurrentModificationException; null entries are skipped.
        for(IBluethObersver observer : new ArrayList<>(mObersvers)) {
            if(observer != null) {
                observer.onBluethDevieceObserver(action, device);
            }
        }
    }

    public void addIBluethObersver(IBluethObersver observer) {
        // contains uses equals, so adding the same observer twice leaves one entry.
        if(!mObersvers.contains(observer)) {
            mObersvers.add(observer);
        }
    }

    public void removeIBluethObersver(IBluethObersver observer) {
        mObersvers.remove(observer);
    }
}
