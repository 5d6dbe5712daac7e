/*
 * Process-wide entry point for Bluetooth Low Energy work, delegating to one IBleService
 * implementation chosen by platform version. isEnable or openBluetoothAdapter must run first,
 * since they are the only methods that create that service. Until then, the scan, connection and
 * characteristic calls do nothing and the getters return null. Later calls to those two methods
 * keep the existing service and only hand it the new activity. Characteristic operations first
 * look up the GATT service by UUID, then the characteristic within it, before acting.
 */
package com.milavan.btlibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.ble.service.BleOldService;
import com.milavan.btlibrary.ble.service.BleService;
import com.milavan.btlibrary.ble.service.IBleService;

import java.util.List;
import java.util.UUID;

/**蓝牙管理类**/
public class BleManager {
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static BleManager instance;
    /**
     * The single delegate; it stays null until isEnable or openBluetoothAdapter runs on a
     * supported version.
     */
    private IBleService mIBleService;

    private BleManager(){

    }

    public static BleManager getInstance(){
        if(instance == null){
            synchronized (BleManager.class){
                if(instance == null){
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnable(Activity activity){
        // Below JELLY_BEAN_MR2 (API 18) this returns false before creating any service, so the
        // rest of the manager stays inactive.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            return false;
        }
        if(mIBleService == null){
            // Devices before Lollipop get BleOldService and API 21 and above get BleService; the
            // choice is made once, when the service is first created.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                mIBleService = new BleOldService(activity);
            }else {
                mIBleService = new BleService(activity);
            }
        }else {
            // An existing service is kept and only pointed at the newer activity.
            mIBleService.refreshActivity(activity);
        }
        return mIBleService.isEnable();
    }

    /**
     * <h4>开启蓝牙</h4>
     *
     * @param activity
     *          活动上下文
     * @return
     *          1.false，系统版本不够，不支持蓝牙功能
     *          2.否则为开启蓝牙的结果
     */
    public boolean openBluetoothAdapter(Activity activity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            return false;
        }

        // This uses the same lazy creation as isEnable, so either method can be the first call.
        if(mIBleService != null){
            mIBleService.refreshActivity(activity);
        }else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                mIBleService = new BleOldService(activity);
            }else {
                mIBleService = new BleService(activity);
            }
        }

        return  mIBleService.enableBluetooth();
    }

    /**
     * <h4>获取连接上的设备</h4>
     *
     * @return
     *          列表，注意列表为空的情况
     */
    public List<BluetoothDevice> getConnectedDevices(){
        if(mIBleService != null){
            // Returns null when no service exists yet, which is separate from whatever list the
            // delegate returns.
            return mIBleService.getConnectedDevices();
        }
        return null;
    }

    /**
     * <h4>开始搜寻附近的蓝牙外围设备</h4>
     */
    public void startBluetoothDevicesDiscovery(){
        if(mIBleService != null){
            mIBleService.startLeScan();
        }
    }


    /**
     * <h4>设置搜寻到新设备时的监听</h4>
     */
    public void onBluetoothDeviceFound(BleScanListener bleScanListener){
        // Ignored when no service exists yet, so a scan listener must be set after isEnable or
        // openBluetoothAdapter.
        if(mIBleService != null){
            mIBleService.setBleScanListener(bleScanListener);
        }
    }

    /**
     * <h4>停止搜寻发现新设备</h4>
     */
    public void stopBluetoothDevicesDiscovery(){
        if(mIBleService != null){
            mIBleService.stopLeScan();
        }
    }

    /**
     * <h4>连接低功耗蓝牙设备。</h4>
     *
     */
    public void createBLEConnection(String deviceId,OnConnectionStateChangeListener onConnectionStateChangeListener){
        if(mIBleService != null && !TextUtils.isEmpty(deviceId)){
            // The listener is set before connect so state changes from this attempt can reach it;
            // a blank id or missing service skips both steps.
            mIBleService.setOnConnectionStateChangeListener(onConnectionStateChangeListener);
            mIBleService.connect(deviceId);
        }
    }

    /**
     * <h4>断开与低功耗蓝牙设备的连接。</h4>
     */
    public void closeBLEConnection(){
        if(mIBleService != null){
            // Takes no device argument: the delegate disconnects its one current connection.
            mIBleService.disconnect();
        }
    }

    public List<BluetoothGattService> getBLEDeviceServices(){
        if(mIBleService != null){
            return mIBleService.getServices();
        }
        return null;
    }

    public BluetoothGattService getBLEDeviceService(UUID uuid){
        if(mIBleService != null){
            return mIBleService.getService(uuid);
        }
        return null;
    }

    public List<BluetoothGattCharacteristic> getBLEDeviceCharacteristics(UUID serviceUUID){
        if(mIBleService != null){
            BluetoothGattService service = mIBleService.getService(serviceUUID);
            // Returns null when the service UUID is not found, not only when no service exists.
            if(service != null){
                return mIBleService.getCharacteristics(service);
            }
        }
        return null;
    }

    public void notifyBLECharacteristicValueChange(String deviceId, String serviceId, String characteristicId, boolean enable){
        if(mIBleService != null){
            // UUID.fromString throws IllegalArgumentException for a malformed id string, and
            // nothing here catches it.
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            // A missing characteristic silently skips the notification change.
            if(characteristic != null){
                mIBleService.setCharacteristicNotification(characteristic, enable);
            }
        }
    }

    public void readBLECharacteristicValue(String deviceId, String serviceId, String characteristicId){
        if(mIBleService != null){
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            // This uses the same service-then-characteristic lookup as above; an unknown
            // characteristic makes the read a no-op.
            if(characteristic != null){
                mIBleService.readCharacteristic(characteristic);
            }
        }
    }

    public void writeBLECharacteristicValue(String deviceId, String serviceId, String characteristicId, byte[] datas){
        if(mIBleService != null){
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            // The byte array is passed to the delegate as given; a missing characteristic skips
            // the write.
            if(characteristic != null){
                mIBleService.writeCharacteristic(characteristic,datas);
            }
        }
    }

    public void onBLECharacteristicValueChange(OnCharacteristicChangeListener onCharacteristicChangeListener){
        if(mIBleService != null){
            // Ignored when no service exists yet, so this listener must be registered after
            // isEnable or openBluetoothAdapter.
            mIBleService.setOnCharacteristicChangeListener(onCharacteristicChangeListener);
        }
    }
}
