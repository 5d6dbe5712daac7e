/*
 * Finds a BLE device whose name starts with "HPRT-", connects to it, and passes its notification
 * messages to a caller's StateListener. doScan checks that Bluetooth is available, then
 * checkBleOpen looks through the already-connected devices and otherwise starts discovery with a
 * scan listener. Both paths lead to doConnect, whose connection listener calls doNotify once a
 * non-empty service list is discovered. doNotify subscribes to a fixed characteristic and hands
 * each changed value to onScanResult. All callbacks read the shared mStateListener field, so a new
 * doScan call redirects reports from earlier connections to the new listener too.
 */
package com.milavan.android.weex.bluetooth;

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

/**
 * 蓝牙搜索管理
 * 
 */
public class BleScanManager {
	/**
	 * Created on the first getInstance call, but the constructor stays public, so separate
	 * instances can still be made.
	 */
	private static BleScanManager instance;
	private BleManager bleManager;
	private StateListener mStateListener;
	/**
	 * Set once a matching device is chosen, so later matches from the connected list or from scan
	 * callbacks are ignored; checkBleOpen resets it on each call.
	 */
	private boolean doConnect = false;
	private OnConnectionStateChangeListener mOnConnectionStateChangeListener;
	private OnCharacteristicChangeListener mOnCharacteristicChangeListener;
	private BleScanListener mBleScanListener;

	public static BleScanManager getInstance() {
		if (instance == null) {
			instance = new BleScanManager();
		}
		return instance;
	}

	public BleScanManager() {
		bleManager = BleManager.getInstance();
	}

	public void doScan(Activity activity, StateListener stateListener) {
		// Stored before any check, because the failure report below and every later callback read
		// the listener from this field.
		this.mStateListener = stateListener;
		if (bleManager.isEnable(activity)) {
			checkBleOpen(activity);
		} else {
			mStateListener.onFail();
		}

	}

	private void checkBleOpen(Activity activity) {
		boolean bleFlag = bleManager.openBluetoothAdapter(activity);
		if (bleFlag) {
			// 连接设备
			doConnect = false;
			// Reusing an already connected device skips scanning: the first device whose name has
			// the prefix is used, and the method returns without registering a scan listener.
			List<BluetoothDevice> blueList = bleManager.getConnectedDevices();
			if (!CollectionUtils.isEmpty(blueList)) {
				for (BluetoothDevice blue : blueList) {
					String deviceName = blue.getName();
					if (!TextUtils.isEmpty(deviceName)
							&& deviceName.startsWith("HPRT-") && !doConnect) {
						doConnect = true;
						// 只要找到就停止搜索
						bleManager.stopBluetoothDevicesDiscovery();
						doConnect(blue);
						return;// 连接后直接退出
					}
				}
			}
			// 搜索监听
			mBleScanListener = new BleScanListener() {

				@Override
				public void onLeScan(BluetoothDevice blue) {
					String deviceName = blue.getName();
					if (!TextUtils.isEmpty(deviceName)
							&& deviceName.startsWith("HPRT-") && !doConnect) {
						doConnect = true;
						// 只要找到就停止搜索
						bleManager.stopBluetoothDevicesDiscovery();
						doConnect(blue);
					}
				}
			};
			// The listener is registered before discovery begins, and discovery is stopped and
			// then started again rather than only started.
			bleManager.onBluetoothDeviceFound(mBleScanListener);
			bleManager.stopBluetoothDevicesDiscovery();
			bleManager.startBluetoothDevicesDiscovery();
		} else {
			mStateListener.onFail();
		}
	}

	// 连接
	private void doConnect(BluetoothDevice device) {
		// connected reports onSuccess, but notifications are only subscribed in
		// onServicesDiscovered, and only when the service list is non-empty; a disconnect reports
		// onFail.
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
			public void onServicesDiscovered(
					List<BluetoothGattService> serviceList) {
				if (!CollectionUtils.isEmpty(serviceList)) {
					doNotify();

				}
			}
		};
		bleManager.createBLEConnection(device.getAddress(),
				mOnConnectionStateChangeListener);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void doNotify() {
		// Passes null as the device id and selects the value by the fixed service and
		// characteristic ids.
		bleManager.notifyBLECharacteristicValueChange(null,
				"0000ff00-0000-1000-8000-00805f9b34fb",
				"0000ff01-0000-1000-8000-00805f9b34fb", true);
		// Registered after the notify request; each message string is passed unchanged to
		// onScanResult.
		mOnCharacteristicChangeListener = new OnCharacteristicChangeListener() {

			@Override
			public void onCharacteristicChanged(String deviceId,
					String serviceId, String characteristicId, String msg) {
				mStateListener.onScanResult(msg);
			}
		};
		bleManager.onBLECharacteristicValueChange(mOnCharacteristicChangeListener);
	}

	// hex转换为string
	public String convertHexToString(String hex) {
		// Reads the string two characters at a time as base-16 values and appends each as one
		// char, e.g. "4142" gives 65 and 66, so "AB"; with an odd length the last digit is
		// skipped, and a non-hex pair throws NumberFormatException.
		StringBuilder str = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length() - 1; i += 2) {
			// grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			// convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			// convert the decimal to character
			str.append((char) decimal);
			sb.append(decimal);
		}
		return str.toString();
	}

	/**
	 * onFail is reported when Bluetooth is not enabled, the adapter cannot be opened, or the device disconnects.
	 */
	public interface StateListener {
		void onSuccess();

		void onFail();

		void onScanResult(String info);
	}
}
