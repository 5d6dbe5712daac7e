/*
 * Connects the BleManager singleton to a Bluetooth device through Robolectric's shadows and acts
 * as the peripheral. The adapter is opened from a started Activity, createBLEConnection opens a
 * GATT, and the test finds that GATT through the device shadow. Through ShadowBluetoothGatt it
 * then adds a service, reports the connection, allows notification and calls the GATT callback
 * directly. Listener events are collected in lists and compared as strings. A second test checks
 * how UuidUtils converts between 128-bit UUIDs on the Bluetooth base and their 16-bit short forms.
 */
package com.milavan.btlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.ble.util.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/** A BLE device (an HS300 ring scanner's service ff00) connected and heard through BleManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {

    /**
     * The 16-bit IDs ff00 and ff01 written into the Bluetooth base UUID, the form that UuidUtils
     * shortens.
     */
    private static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    @Test
    public void connectsSubscribesAndReportsValuesInHex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BleManager manager = BleManager.getInstance();
        assertTrue(manager.openBluetoothAdapter(activity));

        final List<String> events = new ArrayList<>();
        manager.createBLEConnection("AA:BB:CC:DD:EE:01", new OnConnectionStateChangeListener() {
            @Override
            public void connected(BluetoothDevice device) {
                events.add("connected " + device.getAddress());
            }

            @Override
            public void disconnected() {
                events.add("disconnected");
            }

            @Override
            public void onServicesDiscovered(List<BluetoothGattService> services) {
                events.add("services " + services.size());
            }
        });
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the most recent GATT for the device, the one createBLEConnection just opened.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt peer = shadowOf(gatt);

        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);
        // The service must be added before notifyConnection, so that the discovery which follows
        // the connection reports exactly one service.
        peer.addDiscoverableService(service);
        peer.notifyConnection("AA:BB:CC:DD:EE:01");
        // Connection callbacks are posted to the main looper, so it is idled before the event
        // order is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[connected AA:BB:CC:DD:EE:01, services 1]", events.toString());
        assertEquals(1, manager.getConnectedDevices().size());

        final List<String> values = new ArrayList<>();
        // The peer must allow notification on the characteristic before the manager enables it.
        peer.allowCharacteristicNotification(characteristic);
        manager.notifyBLECharacteristicValueChange(null, SERVICE, CHARACTERISTIC, true);
        manager.onBLECharacteristicValueChange(new OnCharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceId, String serviceUuid, String characteristicUuid, String value) {
                // UUID_128_to_16bit reduces the characteristic to "ff01", which keeps the expected
                // string short.
                values.add(deviceId + " " + UuidUtils.UUID_128_to_16bit(characteristicUuid) + " " + value);
            }
        });
        // the scanner notifies a scan, as the system hands it to the GATT callback
        characteristic.setValue("A1\n".getBytes());
        // "A1\n" is the bytes 0x41, 0x31 and 0x0a, so the manager reports the value as lowercase
        // hex "41310a", with the device address as deviceId.
        peer.getGattCallback().onCharacteristicChanged(gatt, characteristic, "A1\n".getBytes());
        assertEquals("[AA:BB:CC:DD:EE:01 ff01 41310a]", values.toString());

        manager.closeBLEConnection();
        // closeBLEConnection leaves no device in the connected list.
        assertTrue(manager.getConnectedDevices().isEmpty());
    }

    @Test
    public void uuidsShortenAndExpandOnlyOnTheBluetoothBase() {
        assertTrue(UuidUtils.isBaseUUID(SERVICE));
        // The base check ignores case, and it rejects both a 128-bit UUID off the base and a bare
        // 16-bit value.
        assertTrue(UuidUtils.isBaseUUID(SERVICE.toUpperCase()));
        assertFalse(UuidUtils.isBaseUUID("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
        assertFalse(UuidUtils.isBaseUUID("ff00"));
        assertEquals("ff00", UuidUtils.UUID_128_to_16bit(SERVICE));
        // Expanding lowercases "FF00" into the base UUID, while a full UUID that is not on the
        // base is returned unchanged.
        assertEquals(SERVICE, UuidUtils.UUID_16bit_128bit("FF00"));
        assertEquals("6e400001-b5a3-f393-e0a9-e50e24dcca9e", UuidUtils.UUID_16bit_128bit("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
    }
}
