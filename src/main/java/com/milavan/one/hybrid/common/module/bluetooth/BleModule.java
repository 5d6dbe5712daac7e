/*
 * Exposes Bluetooth Low Energy operations to Weex pages by forwarding each call to the shared
 * BleManager instance. Each call answers through a JSCallback with a fastjson object whose success
 * flag reports the outcome. Requests take a JSON string parsed into CommonModal, and an empty
 * string or null model gives success false. Base service and characteristic UUIDs go to JS in
 * 16-bit short form, and ids that are not in base form are expanded to 128 bits before they reach
 * BleManager. Scan results, connection changes and characteristic updates come through listeners
 * held in fields and are pushed with invokeAndKeepAlive, so one callback fires many times.
 */
package com.milavan.one.hybrid.common.module.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.BluetoothDevicesManager;
import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.ble.modal.CommonModal;
import com.milavan.btlibrary.ble.util.UuidUtils;
import com.milavan.btlibrary.model.CNBluetoothDevice;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;
import java.util.UUID;

public class BleModule extends WXModule {
    /**
     * Holds the most recent scan listener; each onBluetoothDeviceFound call replaces it with one
     * bound to the new callback.
     */
    private BleScanListener mBleScanListener;
    //蓝牙连接状态的监听
    private OnConnectionStateChangeListener mOnConnectionStateChangeListener;
    //蓝牙特征值的监听
    private OnCharacteristicChangeListener mOnCharacteristicChangeListener;


    @JSMethod
    public void openBluetoothAdapter(JSCallback jsCallback) {
        // The Weex context is cast to Activity, so this call needs a page hosted in an Activity.
        boolean success = BleManager.getInstance().openBluetoothAdapter((Activity) mWXSDKInstance.getContext());
        if (jsCallback != null) {
            JSONObject object = new JSONObject();
            object.put("success", success);
            jsCallback.invoke(object);
        }
    }

    @JSMethod
    public void startBluetoothDevicesDiscovery(JSCallback jsCallback) {
        // success is always true here and does not reflect whether scanning actually started.
        BleManager.getInstance().startBluetoothDevicesDiscovery();
        if (jsCallback != null) {
            JSONObject object = new JSONObject();
            object.put("success", true);
            jsCallback.invoke(object);
        }
    }

    //返回的是device集合
    @JSMethod
    public void onBluetoothDeviceFound(final JSCallback callback) {
        mBleScanListener = new BleScanListener() {
            @Override
            public void onLeScan(BluetoothDevice device) {
                // Each found device is sent alone, as a one-element array holding its name and its
                // address under deviceId.
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    object.put("name", device.getName());
                    object.put("deviceId", device.getAddress());
                    JSONArray array = new JSONArray();
                    array.add(object);
                    // Keep-alive lets this same JS callback receive every later scan result.
                    callback.invokeAndKeepAlive(array);
                }
            }
        };
        //监听监听搜索到的蓝牙设备
        BleManager.getInstance().onBluetoothDeviceFound(mBleScanListener);
    }

    //停止搜索
    @JSMethod
    public void stopBluetoothDevicesDiscovery(JSCallback jsCallback) {
        // As with starting, success is set to true without checking any result from the manager.
        BleManager.getInstance().stopBluetoothDevicesDiscovery();
        if (jsCallback != null) {
            JSONObject object = new JSONObject();
            object.put("success", true);
            jsCallback.invoke(object);
        }
    }


    //链接设备
    @JSMethod
    public void createBLEConnection(String params, final JSCallback callback) {
        // An empty params string and a model without deviceId both end with a single success false
        // and no connection attempt.
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        // fastjson maps the params fields onto CommonModal, and deviceId is the only field this
        // method reads.
        final CommonModal connectModel = JSON.parseObject(params, CommonModal.class);
        if (connectModel == null || TextUtils.isEmpty(connectModel.deviceId)) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        // The listener and the connect call sit inside this Runnable, so nothing connects until
        // BluetoothUtils runs it. The same device-type key is used again for the cache write on
        // connect.
        BluetoothUtils.preHandleBeforeConnect("bgx_ble_device", connectModel.deviceId, new Runnable() {
            @Override
            public void run() {

        mOnConnectionStateChangeListener = new OnConnectionStateChangeListener() {
            @Override
            public void connected(BluetoothDevice device) {
                // The connected device is cached under the key used for the pre-connect step
                // before JS is told.
                BluetoothDevicesManager.getInstance().cacheRecentlyConnectedDevice("bgx_ble_device", new CNBluetoothDevice(device.getName(), device.getAddress()));
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    object.put("success", true);
                    // connected and disconnected share this one kept-alive callback, so JS sees
                    // success true and success false in turn as the link changes.
                    callback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void disconnected() {
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    object.put("success", false);
                    callback.invokeAndKeepAlive(object);
                }
            }

            @Override
            public void onServicesDiscovered(List<BluetoothGattService> list) {
            }
        };
        BleManager.getInstance().createBLEConnection(connectModel.deviceId, mOnConnectionStateChangeListener);
            }
        });
    }

    @JSMethod
    public void closeBLEConnection(String params, JSCallback jsCallback) {
        if (TextUtils.isEmpty(params)) {
            if (jsCallback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                jsCallback.invoke(object);
            }
            return;
        }
        // deviceId is only checked for presence; closeBLEConnection itself takes no device
        // argument.
        CommonModal disconnectModel = JSON.parseObject(params, CommonModal.class);
        if (disconnectModel == null || TextUtils.isEmpty(disconnectModel.deviceId)) {
            if (jsCallback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                jsCallback.invoke(object);
            }
            return;
        }
        BleManager.getInstance().closeBLEConnection();
        if (jsCallback != null) {
            JSONObject object = new JSONObject();
            object.put("success", true);
            jsCallback.invoke(object);
        }
    }


    @JSMethod
    public void getConnectedBluetoothDevices(JSCallback callback) {
        // With no callback there is nowhere to report, so the device query is skipped entirely.
        if (callback == null) {
            return;
        }
        List<BluetoothDevice> devices = BleManager.getInstance().getConnectedDevices();
        JSONObject object = new JSONObject();
        // A null or empty list gives success false with no data, rather than success true with an
        // empty array.
        if (devices != null && devices.size() > 0) {
            JSONArray array = new JSONArray();
            for (BluetoothDevice device : devices) {
                JSONObject deviceObject = new JSONObject();
                deviceObject.put("name", device.getName());
                deviceObject.put("deviceId", device.getAddress());
                array.add(deviceObject);
            }
            JSONObject data = new JSONObject();
            data.put("devices", array);
            object.put("success", true);
            object.put("data", data);
        } else {
            object.put("success", false);
        }
        callback.invoke(object);
    }

    /**
     * Replies with data.services, an array of objects that each hold a serviceId. A missing
     * callback ends the call before any parsing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod
    public void getBLEDeviceServices(String params, JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            JSONObject object = new JSONObject();
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        CommonModal model = JSON.parseObject(params, CommonModal.class);
        JSONObject object = new JSONObject();
        if (model == null || TextUtils.isEmpty(model.deviceId)) {
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        // The lookup takes no device argument, so the services come from BleManager's current
        // state rather than from the deviceId given. An empty list is reported as success false.
        List<BluetoothGattService> services = BleManager.getInstance().getBLEDeviceServices();
        if (services == null || services.size() == 0) {
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        JSONArray array = new JSONArray();
        for (BluetoothGattService service : services) {
            JSONObject deviceObject = new JSONObject();
            String uuid = service.getUuid().toString();
            // Base UUIDs are shortened for JS, so a standard service reads back in 16-bit form
            // while other UUIDs keep their full length.
            if (UuidUtils.isBaseUUID(uuid)) {
                uuid = UuidUtils.UUID_128_to_16bit(uuid);
            }

            deviceObject.put("serviceId", uuid);
            array.add(deviceObject);
        }
        JSONObject data = new JSONObject();
        data.put("services", array);
        object.put("success", true);
        object.put("data", data);
        callback.invoke(object);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod
    public void getBLEDeviceCharacteristics(String params, JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            JSONObject object = new JSONObject();
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        CommonModal model = JSON.parseObject(params, CommonModal.class);
        JSONObject object = new JSONObject();
        // Unlike the services query, this method does not require deviceId; only serviceId is
        // used.
        if (model == null) {
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        String uuid = model.serviceId;
        // serviceId from JS may be a 16-bit short id. It is expanded to 128 bits first because
        // UUID.fromString needs the full dashed form.
        if (!UuidUtils.isBaseUUID(uuid)) {
            uuid = UuidUtils.UUID_16bit_128bit(uuid);
        }
        List<BluetoothGattCharacteristic> list = BleManager.getInstance().getBLEDeviceCharacteristics(UUID.fromString(uuid));
        if (list == null || list.size() == 0) {
            object.put("success", false);
            callback.invoke(object);
            return;
        }
        JSONArray array = new JSONArray();
        for (BluetoothGattCharacteristic characteristic : list) {
            JSONObject deviceObject = new JSONObject();
            String myUuid = characteristic.getUuid().toString();
            // Characteristic ids are shortened the same way as service ids, so the ids JS receives
            // match the form it sends back.
            if (UuidUtils.isBaseUUID(myUuid)) {
                myUuid = UuidUtils.UUID_128_to_16bit(myUuid);
            }
            deviceObject.put("characteristicId", myUuid);
            array.add(deviceObject);
        }
        JSONObject data = new JSONObject();
        data.put("characteristics", array);
        object.put("success", true);
        object.put("data", data);
        callback.invoke(object);
    }

    @JSMethod
    public void notifyBLECharacteristicValueChange(String params, JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        CommonModal model = JSON.parseObject(params, CommonModal.class);
        JSONObject object = new JSONObject();
        if (model == null) {
            if (callback != null) {
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        String serviceUUID = model.serviceId;
        String characterUUID = model.characteristicId;
        // Both ids are expanded exactly as in getBLEDeviceCharacteristics before they reach
        // BleManager.
        if (!UuidUtils.isBaseUUID(serviceUUID)) {
            serviceUUID = UuidUtils.UUID_16bit_128bit(serviceUUID);
        }
        if (!UuidUtils.isBaseUUID(characterUUID)) {
            characterUUID = UuidUtils.UUID_16bit_128bit(characterUUID);
        }
        //订阅device数据变化
        BleManager.getInstance().notifyBLECharacteristicValueChange(model.deviceId, serviceUUID, characterUUID, model.state);
        // success true means only that the subscription request was passed on with model.state. It
        // does not confirm that the device accepted it.
        object.put("success", true);
        if (callback != null) {
            callback.invoke(object);
        }
    }

    @JSMethod
    public void onBLECharacteristicValueChange(final JSCallback callback) {
        //接收订阅的device中的数据
        mOnCharacteristicChangeListener = new OnCharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceId, String serviceUuid, String characteristicUuid, String value) {
                JSONObject data = new JSONObject();
                data.put("deviceId", deviceId);
                // Incoming ids are shortened back to 16-bit form so JS can compare them with the
                // ids it sent.
                boolean isBaseUUID = UuidUtils.isBaseUUID(serviceUuid);
                if (isBaseUUID) {
                    serviceUuid = UuidUtils.UUID_128_to_16bit(serviceUuid);
                }
                isBaseUUID = UuidUtils.isBaseUUID(characteristicUuid);
                if (isBaseUUID) {
                    characteristicUuid = UuidUtils.UUID_128_to_16bit(characteristicUuid);
                }
                data.put("serviceId", serviceUuid);
                data.put("characteristicId", characteristicUuid);
                data.put("value", value);
                if (callback != null) {
                    // Kept alive so this callback receives each later change.
                    callback.invokeAndKeepAlive(data);
                }
            }
        };
        // Each call overwrites the field, so it refers only to the newest listener.
        BleManager.getInstance().onBLECharacteristicValueChange(mOnCharacteristicChangeListener);
    }

    @JSMethod
    public void readBLECharacteristicValue(String params, JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        CommonModal model = JSON.parseObject(params, CommonModal.class);
        JSONObject object = new JSONObject();
        if (model == null) {
            if (callback != null) {
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        String serviceUUID = model.serviceId;
        String characterUUID = model.characteristicId;
        if (!UuidUtils.isBaseUUID(serviceUUID)) {
            serviceUUID = UuidUtils.UUID_16bit_128bit(serviceUUID);
        }
        if (!UuidUtils.isBaseUUID(characterUUID)) {
            characterUUID = UuidUtils.UUID_16bit_128bit(characterUUID);
        }
        // As with notify, success reflects that the read was requested, not that a value came
        // back.
        BleManager.getInstance().readBLECharacteristicValue(model.deviceId, serviceUUID, characterUUID);
        object.put("success", true);
        if (callback != null) {
            callback.invoke(object);
        }
    }

    @JSMethod
    public void writeBLECharacteristicValue(String params, JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        CommonModal model = JSON.parseObject(params, CommonModal.class);
        JSONObject object = new JSONObject();
        if (model == null) {
            if (callback != null) {
                object.put("success", false);
                callback.invoke(object);
            }
            return;
        }
        String serviceUUID = model.serviceId;
        String characterUUID = model.characteristicId;
        if (!UuidUtils.isBaseUUID(serviceUUID)) {
            serviceUUID = UuidUtils.UUID_16bit_128bit(serviceUUID);
        }
        if (!UuidUtils.isBaseUUID(characterUUID)) {
            characterUUID = UuidUtils.UUID_16bit_128bit(characterUUID);
        }
        // An empty or missing value is rejected with success false and no write.
        if (!TextUtils.isEmpty(model.value)) {
            // value is a hex string, two characters per byte
            byte[] value = new byte[model.value.length() / 2];
            // Each pair of hex digits becomes one byte, so "0A1F" gives 10 and 31, and "FF" parses
            // to 255, which the cast stores as -1. The loop runs length/2 times, so an odd
            // trailing digit is dropped: "ABC" gives the single byte 0xAB. A non-hex pair makes
            // parseInt throw NumberFormatException out of this method.
            for (int i = 0; i < model.value.length() / 2; i++) {
                value[i] = (byte) Integer.parseInt(model.value.substring(i * 2, i * 2 + 2), 16);
            }
            // success true here means only that the bytes were handed to BleManager.
            BleManager.getInstance().writeBLECharacteristicValue(model.deviceId, serviceUUID, characterUUID, value);
            if (callback != null) {
                object.put("success", true);
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                object.put("success", false);
                callback.invoke(object);
            }
        }
    }


}
