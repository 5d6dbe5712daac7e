/*
 * Exposes Bluetooth printer operations to Weex JavaScript: listing bonded devices, scanning,
 * connecting, disconnecting and querying registered or connected printers. Device lookup and
 * scanning go through the BluetoothManager singleton. The printer socket lives in the
 * PrinterManager singleton, so connectDevice, disconnect and getConnectedDevice all act on one
 * shared connection. Results go back as fastjson objects through JSCallback: scanning keeps its
 * callback alive for repeated events, while the other calls invoke it once. connectDevice first
 * lets BluetoothUtils release the device from a different recent owner, then stops scanning before
 * opening the socket.
 */
package com.milavan.one.hybrid.common.module.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.BluetoothDevicesManager;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.model.CNBluetoothDevice;
import com.milavan.btlibrary.normal.BluetoothManager;
import com.milavan.btlibrary.normal.listener.ScanListener;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.btlibrary.util.CollectionUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Set;

public class BluetoothModule extends WXModule {


    /**
     * 获取已配对的蓝牙设备列表
     *
     * @param callback
     */
    @JSMethod
    public void getBondedDevices(final JSCallback callback) {
        Set<BluetoothDevice> bondedDevices = BluetoothManager.getInstance().getBondedDevices();
        JSONObject jsonObject = new JSONObject();
        JSONArray deviceArray = new JSONArray();

        // Each bonded device becomes a name/address pair. success is true even when the set is
        // empty or null, so callers get an empty deviceArray rather than an error.
        if (!CollectionUtils.isEmpty(bondedDevices)) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("name", bluetoothDevice.getName());
                deviceInfo.put("address", bluetoothDevice.getAddress());
                deviceArray.add(deviceInfo);
            }
        }

        jsonObject.put("success", true);
        jsonObject.put("deviceArray", deviceArray);

        callback.invoke(jsonObject);
    }

    /**
     * 扫描开始
     *
     * @param callback
     */
    @JSMethod
    public void startScan(final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        // Bluetooth is switched on only when the Weex instance runs inside an Activity. The scan
        // below starts whatever the context is.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                BluetoothManager.getInstance().open(activity);
            }
        }

        // The callback is kept alive because it fires once per discovered device and once more at
        // the end. JavaScript tells the two apart by the newDevice key versus the endScanDevice
        // key.
        BluetoothManager.getInstance().startScan(new ScanListener() {
            @Override
            public void onScan(BluetoothDevice newDevice) {
                JSONObject result = new JSONObject();
                result.put("success", true);
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("name", newDevice.getName());
                deviceInfo.put("address", newDevice.getAddress());
                result.put("newDevice", deviceInfo);

                callback.invokeAndKeepAlive(result);

            }

            @Override
            public void onScanFinish() {
                JSONObject result = new JSONObject();
                result.put("endScanDevice", true);
                callback.invokeAndKeepAlive(result);
            }
        });
    }

    /**
     * 扫描结束
     */
    @JSMethod
    public void stopScan() {
        BluetoothManager.getInstance().stopScan();
    }

    /**
     * 断开连接
     */
    @JSMethod
    public void disconnect() {
        PrinterManager.getInstance().disconnectSocket();
    }

    /**
     * 连接蓝牙打印机
     *
     * @param deviceJSONString
     * @param callback
     */
    @JSMethod
    public void connectDevice(String deviceJSONString, final JSCallback callback) {
        JSONObject jsonObject = JSON.parseObject(deviceJSONString);
        // A null parse result or an empty address returns without invoking the callback, so the
        // JavaScript side gets no answer in these cases.
        if (jsonObject == null) {
            return;
        }

        final String address = jsonObject.getString("address");
        if (TextUtils.isEmpty(address)) {
            return;
        }

        /**
         * socket连接前，若该设备最近的连接方不是当前模块，则先断掉SXZ连接
         */
        final String moduleKey = "bgx_printer";
        BluetoothUtils.preHandleBeforeConnect(moduleKey, address, new Runnable() {
            @Override
            public void run() {

        //连接前，关闭扫描
        BluetoothManager.getInstance().stopScan();

        // If no device is found for the address, nothing further happens and the callback is never
        // invoked.
        final BluetoothDevice bluetoothDevice = BluetoothManager.getInstance().getBluetoothDevice(address);
        if (bluetoothDevice != null) {
            PrinterManager.getInstance().connectSocket(bluetoothDevice, new OnSocketConnectionListener() {
                @Override
                public void onSuccess() {

                    // Recording ownership on success means a later connect from this module to the
                    // same address skips the SXZ close in BluetoothUtils.
                    BluetoothDevicesManager.getInstance().cacheRecentlyConnectedDevice(moduleKey, new CNBluetoothDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress()));
                    JSONObject result = new JSONObject();
                    result.put("isConnectSuccess", true);

                    callback.invoke(result);
                }

                @Override
                public void onFail() {
                    JSONObject result = new JSONObject();
                    result.put("isConnectSuccess", false);
                    // Failure carries a fixed readable tip along with isConnectSuccess false.
                    // Success sends only the flag.
                    result.put("failTip", "蓝牙连接失败");

                    callback.invoke(result);

                }
            });
        }
            }
        });
    }


    /**
     * 注册打印机
     *
     * @param deviceJSONString
     */
    @JSMethod
    public void registerDevices(String deviceJSONString) {

    }

    /**
     * 获取已注册的打印机
     *
     * @param callback
     */
    @JSMethod
    public void getRegisteredDevices(final JSCallback callback) {
        JSONArray jsonArray = new JSONArray();

        // Names come straight from PrinterManager. An empty list yields an empty registeredDevices
        // array.
        for (String name : PrinterManager.getInstance().getPrintersName()) {
            jsonArray.add(name);
        }

        JSONObject result = new JSONObject();
        result.put("registeredDevices", jsonArray);

        callback.invoke(result);
    }

    /**
     * 获取已连接的打印机
     *
     * @param callback
     */
    @JSMethod
    public void getConnectedDevice(final JSCallback callback) {
        BluetoothDevice bluetoothDevice = PrinterManager.getInstance().getConnectedDevice();
        JSONObject result = new JSONObject();

        // With no connected device the callback receives an empty object, so callers must check
        // for the address key.
        if (bluetoothDevice != null) {
            result.put("address", bluetoothDevice.getAddress());
            result.put("name", bluetoothDevice.getName());
        }

        callback.invoke(result);
    }

}
