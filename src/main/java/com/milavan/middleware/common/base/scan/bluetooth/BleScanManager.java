/*
 * Finds and connects a BLE scanner, then streams its characteristic values to a caller's
 * StateListener. doScan checks that Bluetooth is enabled, and checkBleOpen opens the adapter. It
 * prefers an already connected device whose name starts with "HPRT-" and otherwise runs discovery
 * until one is found. Connecting reports success or failure, and service discovery enables
 * notifications on one fixed characteristic. Each changed value then goes to onScanResult.
 */
package com.milavan.middleware.common.base.scan.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.util.CollectionUtils;

import java.util.List;

public class BleScanManager {

    private BleManager bleManager = BleManager.getInstance();

    private OnConnectionStateChangeListener mOnConnectionStateChangeListener;

    private OnCharacteristicChangeListener mOnCharacteristicChangeListener;

    private StateListener mStateListener;

    private static BleScanManager instance;

    /**
     * Lazily created on first call and shared afterwards. Each doScan replaces the stored
     * StateListener, so callbacks from an earlier connection reach the latest listener.
     */
    public static BleScanManager getInstance() {
        if (instance == null) {
            instance = new BleScanManager();
        }
        return instance;
    }

    /**
     * If Bluetooth is off, onFail is called at once and no adapter work happens.
     */
    public void doScan(Activity activity, StateListener mStateListener) {
        this.mStateListener = mStateListener;
        boolean bleEnabled = bleManager.isEnable(activity);
        if (bleEnabled) {
            //开始扫描
            checkBleOpen(activity);
        } else {
            BleScanManager.this.mStateListener.onFail();
        }
    }

    private void checkBleOpen(final Activity activity) {
        // When the adapter cannot be opened, onFail is called and discovery never starts.
        boolean bigLobePDA = bleManager.openBluetoothAdapter(activity); //打开蓝牙适配器
        if (bigLobePDA == true) {
            // Reset on each attempt so exactly one matching device triggers a connection.
            doConnect = false;
            List<BluetoothDevice> connectedBluetooth = bleManager.getConnectedDevices(); //已连接的设备
            // Already connected devices are checked first; the first match stops discovery,
            // connects and returns, so no new scan is started.
            if (!CollectionUtils.isEmpty(connectedBluetooth)) {
                for (BluetoothDevice mBlueDev : connectedBluetooth) {
                    String deviceName = mBlueDev.getName();
                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("HPRT-") && !doConnect) {
                        doConnect = true;
                        bleManager.stopBluetoothDevicesDiscovery(); //无需再次扫描
                        doConnect(mBlueDev);
                        return;
                    }
                }
            }

            // Discovery can report several matching devices; the doConnect guard lets only the
            // first one connect.
            mBleScanListener = new BleScanListener() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice) {
                    String deviceName = bluetoothDevice.getName();
                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("HPRT-") && !doConnect) {
                        doConnect = true;
                        bleManager.stopBluetoothDevicesDiscovery();
                        doConnect(bluetoothDevice);
                    }
                }
            };

            bleManager.onBluetoothDeviceFound(mBleScanListener); //设备发现监听
            // Stopping before starting restarts any discovery still running from an earlier call.
            bleManager.stopBluetoothDevicesDiscovery(); //先停止之前的扫描
            bleManager.startBluetoothDevicesDiscovery(); //蓝牙扫描
        } else {
            mStateListener.onFail();
        }

    }

    private boolean doConnect = false;

    private BleScanListener mBleScanListener;


    private void doConnect(BluetoothDevice mBlueDev) {
        // connected maps to onSuccess and disconnected to onFail; discovered services trigger
        // notification setup.
        mOnConnectionStateChangeListener = new OnConnectionStateChangeListener() {
            @Override
            public void connected(BluetoothDevice device) {
                System.out.println("===============connected");
                mStateListener.onSuccess();
            }

            @Override
            public void disconnected() {
                System.out.println("===============disconnected");
                mStateListener.onFail();
            }

            @Override
            public void onServicesDiscovered(List<BluetoothGattService> services) {
                // An empty or null service list leaves notifications off, so no scan results
                // arrive.
                if (!CollectionUtils.isEmpty(services)) {
                    doNotify();
                }
            }
        };

        bleManager.createBLEConnection(mBlueDev.getAddress(), mOnConnectionStateChangeListener); //连接蓝牙
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void doNotify() {
        // A null device id is passed along with fixed service and characteristic UUIDs.
        bleManager.notifyBLECharacteristicValueChange(null, "0000ff00-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", true); //特征监听

        mOnCharacteristicChangeListener = new OnCharacteristicChangeListener() { //设置监听函数
            @Override
            public void onCharacteristicChanged(String deviceId, String serviceUuid, String characteristicUuid, String value) {
                // The value string is forwarded as received, without decoding.
                mStateListener.onScanResult(value);
            }
        };
        bleManager.onBLECharacteristicValueChange(mOnCharacteristicChangeListener); //监听事件
    }

    /**
     * Reads the input two characters at a time as hex bytes and maps each to a char, e.g. "4142"
     * gives 65 and 66, so "AB". An odd trailing character is ignored, empty input gives "", and
     * non-hex pairs throw NumberFormatException.
     */
    public String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {

            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);

            temp.append(decimal);
        }

        return sb.toString();
    }

    public interface StateListener {
        void onFail();

        void onSuccess();

        void onScanResult(String data);
    }
}
