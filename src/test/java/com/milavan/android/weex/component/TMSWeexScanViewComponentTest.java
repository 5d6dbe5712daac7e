package com.milavan.android.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.milavan.android.weex.bluetooth.BleScanManager;
import com.milavan.btlibrary.ble.BleManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexScanViewComponentTest {

    private static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private TMSWeexScanViewComponent component;

    /**
     * The BLE managers are process-wide and keep the Bluetooth adapter they first met; each test
     * starts them afresh on its own adapter and lets them go after.
     */
    @Before
    public void setUp() throws Exception {
        forget();
    }

    @After
    public void tearDown() throws Exception {
        BleManager.getInstance().closeBLEConnection();
        component.onActivityDestroy();
        forget();
    }

    private static void forget() throws Exception {
        for (Class<?> singleton : new Class<?>[]{BleManager.class, BleScanManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The scan-view as a page renders it, scanning with a 1 s success interval, listening for "result". */
    private WXSDKInstance render() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WXSDKInstance instance = new WXSDKInstance(activity);
        BasicComponentData data = new BasicComponentData("ref1", "scan-view", "root");
        data.addEvent(Collections.singleton("result"));
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("disabled", false);
        attrs.put("successInterval", 1000);
        data.addAttr(attrs);
        component = new TMSWeexScanViewComponent(instance, null, data);
        component.createView();
        return instance;
    }

    /** The ring the BLE scan finds, connected, with the scanner's notify characteristic. */
    private static Ring ringFound(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:31");
        shadowOf(device).setName(name);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -40, 0));
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        Ring ring = new Ring();
        if (gatts.isEmpty()) {
            return ring;
        }
        ring.gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt peer = shadowOf(ring.gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ring.characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(ring.characteristic);
        peer.addDiscoverableService(service);
        peer.allowCharacteristicNotification(ring.characteristic);
        peer.notifyConnection(device.getAddress());
        ShadowLooper.idleMainLooper();
        return ring;
    }

    private static class Ring {
        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;

        /** One HS300 notification: two head bytes, the text, its terminator, one tail byte. */
        void sends(String text, String terminator) {
            byte[] body = (text + terminator).getBytes();
            byte[] frame = new byte[body.length + 3];
            frame[0] = 0x01;
            frame[1] = (byte) body.length;
            System.arraycopy(body, 0, frame, 2, body.length);
            characteristic.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, frame);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<Object> results(WXSDKInstance instance) {
        List<Object> values = new ArrayList<>();
        for (WXSDKInstance.JSMessage m : instance.getJSMessages()) {
            if ("event".equals(m.kind) && "result".equals(m.name)) {
                values.add(((Map<?, ?>) m.data).get("result"));
            }
        }
        return values;
    }

    /** A code the BLE ring scanner reads reaches the page as the scan-view's "result" event. */
    @Test
    public void ringScanReachesThePageAsResult() {
        WXSDKInstance instance = render();
        Ring ring = ringFound("HPRT-HS300");

        ring.sends("YT9000001", "\r\n");

        assertEquals(Collections.<Object>singletonList("YT9000001"), results(instance));
    }

    /** A code the camera decodes reaches the page as "result"; another within the success interval does not. */
    @Test
    public void cameraScanReachesThePageAsResult() {
        WXSDKInstance instance = render();

        BQCScanService.feedCode("YT9000002");
        BQCScanService.feedCode("YT9000003");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        BQCScanService.feedCode("YT9000004");

        assertEquals(Arrays.<Object>asList("YT9000002", "YT9000004"), results(instance));
    }

    /** A code the ring sends in two notifications is joined; only a ring named HPRT- is taken. */
    @Test
    public void splitCodeIsJoinedAndOtherDevicesAreLeftAlone() {
        WXSDKInstance instance = render();
        assertTrue(ringFound("Phone-7").gatt == null);

        Ring ring = ringFound("HPRT-HS300");
        ring.sends("YT12", "");
        assertTrue(results(instance).isEmpty());
        ring.sends("34", "\n");
        assertEquals(Collections.<Object>singletonList("YT1234"), results(instance));
    }

    /** With no height or topMargin from the page, the scan ray sweeps from the 200 px margin down to the view's bottom. */
    @Test
    public void rayWithoutAHeightSweepsDownToTheBottom() {
        render();
        ViewGroup scanView = (ViewGroup) component.getHostView();
        Animation ray = scanView.getChildAt(2).getAnimation();
        ray.initialize(720, 60, 720, 1000);
        Transformation t = new Transformation();
        ray.getTransformation(0, t);
        ray.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // half way through the 2 s sweep from 200 to 1000
        assertEquals(600f, m[Matrix.MTRANS_Y], 1f);
    }

    /** A code the ring sends in three notifications is joined whole. */
    @Test
    public void codeInThreePartsIsJoinedWhole() {
        WXSDKInstance instance = render();
        Ring ring = ringFound("HPRT-HS300");

        ring.sends("YT12", "");
        ring.sends("34", "");
        ring.sends("56", "\n");

        assertEquals(Collections.<Object>singletonList("YT123456"), results(instance));
    }
}
