/*
 * Tracks which Bluetooth device each caller scenario (module key) last used and which module key
 * currently owns each device, and drops the live connection when ownership moves. Callers record a
 * device with cacheRecentlyConnectedDevice and claim it with resetDeviceRecentlyConnectOwner. A
 * claim by a new key goes through disconnectDevice, which closes either the classic printer socket
 * or the BLE connection. Both maps are state shared through one process-wide instance.
 */
package com.milavan.btlibrary;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.model.CNBluetoothDevice;
import com.milavan.btlibrary.printer.PrinterManager;

import java.util.LinkedHashMap;
import java.util.List;

public class BluetoothDevicesManager {
    /**
     * Maps each module key to the last device cached for it; putting an existing key again
     * replaces the device but keeps the key's original insertion position.
     */
    private LinkedHashMap<String,CNBluetoothDevice> mRecentlyConnectDevices=new LinkedHashMap<>();
    /**
     * Maps each device id to the module key that last cached or claimed it; entries here are only
     * added or overwritten, never removed.
     */
    private LinkedHashMap<String,String> mRecentlyConnectOwners=new LinkedHashMap<>();

    private BluetoothDevicesManager(){}

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder{
        static final BluetoothDevicesManager instance = new BluetoothDevicesManager();
    }

    public static BluetoothDevicesManager getInstance(){
        return BluetoothDevicesManager.SingletonHolder.instance;
    }

    public void cacheRecentlyConnectedDevice(String moduleKey,CNBluetoothDevice cnBluetoothDevice){
        if(TextUtils.isEmpty(moduleKey)){
            throw new IllegalArgumentException("moduleKey 不能为空，必须为当前蓝牙场景指定一个唯一的key，用以区分不同的蓝牙入口");
        }
        //如果入参设备有问题,则直接认为该业务已经没有记录
        if(cnBluetoothDevice != null && !TextUtils.isEmpty(cnBluetoothDevice.getDeviceId())){
            mRecentlyConnectDevices.put(moduleKey,cnBluetoothDevice);
            mRecentlyConnectOwners.put(cnBluetoothDevice.getDeviceId(),moduleKey);
        }else{
            mRecentlyConnectDevices.remove(moduleKey);
        }
    }

    public void resetDeviceRecentlyConnectOwner(String deviceId,String moduleKey){
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        if(TextUtils.isEmpty(moduleKey)){
            throw new IllegalArgumentException("moduleKey 不能为空，必须为当前蓝牙场景指定一个唯一的key，用以区分不同的蓝牙入口");
        }
        //判断当前最近一次使用该设备的的moduleKey和新设置的是否相同
        String ownerKey = mRecentlyConnectOwners.get(deviceId);
        // Example: the owner of "AA:BB" is "scan"; a reset("AA:BB","print") call stores "print"
        // and disconnects, and a repeat call with "print" returns here without disconnecting.
        if(moduleKey.equals(ownerKey)){
            return;
        }
        //设置当前设备的所属moduleKey为新的
        mRecentlyConnectOwners.put(deviceId,moduleKey);
        //断开当前连接
        disconnectDevice(deviceId);
    }

    public void disconnectDevice(String deviceId){
        if(TextUtils.isEmpty(deviceId)){
            return;
        }
        //如果从经典蓝牙连接的设备要断开
        BluetoothDevice connectedDevice = PrinterManager.getInstance().getConnectedDevice();
        if(connectedDevice != null && deviceId.equals(connectedDevice.getAddress())){
            PrinterManager.getInstance().disconnectSocket();
            return;
        }
        List<BluetoothDevice> connectedDevices = BleManager.getInstance().getConnectedDevices();
        if(connectedDevices == null || connectedDevices.size() <= 0){
            return;
        }
        for(BluetoothDevice bluetoothDevice : connectedDevices){
            if(bluetoothDevice == null){
                continue;
            }
            if(deviceId.equals(bluetoothDevice.getAddress())){
                // BleManager holds one BLE connection, so a match on any connected device closes
                // that connection rather than a per-device one.
                BleManager.getInstance().closeBLEConnection();
                return;
            }
        }
    }

    public CNBluetoothDevice getRecentlyConnectedDevice(String moduleKey){
        if(TextUtils.isEmpty(moduleKey)){
            return null;
        }
        return mRecentlyConnectDevices.get(moduleKey);
    }

    public String getRecentlyDeviceConnectOwner(String deviceId){
        return mRecentlyConnectOwners.get(deviceId);
    }
}
