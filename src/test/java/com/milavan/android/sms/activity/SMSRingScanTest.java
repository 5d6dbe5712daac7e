/*
 * Robolectric tests of the SMS receivers' scan page, reached from the send page. Waybills arrive
 * three ways: a BLE ring's notification, camera codes fed through BQCScanService, and codes typed
 * on the manual-input page. All of them end up in the page's waybill list. Bluetooth runs on
 * Robolectric shadows: setUp enables the default adapter and clears the static instances of
 * BleManager and BleScanManager. tearDown closes the BLE connection, clears those instances again
 * and drops the SMS data handler. openTheScanPage and listed are shared by the three tests, and
 * listed reads the page's RecyclerView adapter directly.
 */
package com.milavan.android.sms.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSScanFragment;
import com.milavan.android.sms.fragment.SMSSendFragment;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.btlibrary.ble.BleManager;
import com.milavan.middleware.common.base.scan.ScanInputFragment;
import com.milavan.middleware.common.base.scan.bluetooth.BleScanManager;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.SimpleDeletableAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSRingScanTest {

    /**
     * The test builds the service and characteristic with these UUIDs and offers them to the app
     * through the shadow GATT; the ring's notification arrives on them.
     */
    private static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    @Before
    public void setUp() throws Exception {
        SmsScreens.signIn();
        // Each test installs a new SMSDataHandlerImpl in the shared SMSDataMgr; tearDown sets it
        // back to null.
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
        // Cleared before the adapter is enabled, so no manager left over from an earlier test is
        // reused.
        forgetBle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the managers are forgotten, while BleManager.getInstance still returns
        // this test's manager.
        BleManager.getInstance().closeBLEConnection();
        forgetBle();
        SMSDataMgr.instance().setDataHandler(null);
    }

    /** The BLE managers are process-wide and keep the adapter they first met: each test starts them afresh. */
    private static void forgetBle() throws Exception {
        // Each class must declare a static field named instance; if one does not, getDeclaredField
        // throws and setup or teardown fails.
        for (Class<?> singleton : new Class<?>[]{BleManager.class, BleScanManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // Field.set takes a null target for a static field, so the field no longer holds the
            // earlier object.
            instance.set(null, null);
        }
    }

    /**
     * On a scan page (the SMS receivers' scan, an XScanFragmentV2) the HS300 BLE ring found
     * nearby is connected; the waybill it reads is looked up and listed among the receivers' waybills.
     */
    @Test
    public void waybillReadByTheRingBecomesAReceiver() throws Exception {
        final SMSActivity activity = openTheScanPage();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice ring = adapter.getRemoteDevice("AA:BB:CC:DD:EE:06");
        shadowOf(ring).setName("HPRT-HS300");
        // Every scan callback registered with the shadow scanner gets the ring as a match at RSSI
        // -40. This leads the app to open a GATT connection, which the next lines rely on.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(ring, null, -40, 0));
        }
        List<BluetoothGatt> gatts = shadowOf(ring).getBluetoothGatts();
        // The ring's newest GATT is the app's connection. The list would be empty, and get would
        // throw, if the scan result had not led to a connect.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt peer = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);
        // The peer offers the service for discovery and allows notification on the characteristic,
        // then reports the connection. Idling the main looper runs the callbacks this posts.
        peer.addDiscoverableService(service);
        peer.allowCharacteristicNotification(characteristic);
        peer.notifyConnection(ring.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        // An HS300 notification: two head bytes, the code, CR LF, one tail byte.
        byte[] code = "WB3001\r\n".getBytes();
        // For this 8-byte code the frame is 11 bytes: bytes 0 and 1 are the head, 2 to 9 the code
        // with its CR LF, and byte 10, the tail, stays 0.
        byte[] frame = new byte[code.length + 3];
        frame[0] = 0x01;
        // The second head byte carries the code's length, 8 here.
        frame[1] = (byte) code.length;
        System.arraycopy(code, 0, frame, 2, code.length);
        characteristic.setValue(frame);
        // Delivered straight to the app's GATT callback, the way a notification from the ring
        // arrives.
        peer.getGattCallback().onCharacteristicChanged(gatt, characteristic, frame);

        SmsScreens.await(() -> MtopBackend.lastRequest() != null
                && "mtop.milavan.tms.wireless.smssendops.getWayBillInfos".equals(MtopBackend.lastRequest().getApiName()));
        // The lookup is keyed by the code with its CR LF stripped.
        assertEquals("WB3001", MtopBackend.lastRequest().dataParams.get("upPackageId"));
        final RecyclerView scanned = (RecyclerView) SmsScreens.top(activity).getView().findViewById(R.id.rv_scan_result_name_list);
        // One listed row: the looked-up waybill.
        SmsScreens.await(() -> scanned.getAdapter() != null && scanned.getAdapter().getItemCount() == 1);
    }

    /**
     * Three parcels scanned by the camera, then a fourth typed on 手动输入: the page comes back
     * with all four, and 完成 hands all four to the receiver on the send page.
     */
    @Test
    public void aTypedWaybillJoinsThoseScannedBeforeIt() throws Exception {
        final SMSActivity activity = openTheScanPage();
        final SMSScanFragment scan = (SMSScanFragment) SmsScreens.top(activity);
        // Feeds codes WB4001 to WB4003 one at a time; each wait checks that the list has grown to
        // that count before the next code is fed.
        for (int i = 1; i <= 3; i++) {
            // The loop variable changes on each pass, so the lambda captures this final copy
            // instead.
            final int scanned = i;
            BQCScanService.feedCode("WB400" + scanned);
            SmsScreens.await(() -> listed(scan).size() == scanned);
            // The page takes a next code 350 ms after the last, by the wall clock.
            Thread.sleep(400);
        }

        // Opens the manual-input page.
        scan.getView().findViewById(R.id.tv_title_right_scan).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof ScanInputFragment);
        View input = SmsScreens.top(activity).getView();
        ((EditText) input.findViewById(R.id.et_input_scan)).setText("WB4004");
        input.findViewById(R.id.btn_input_confirm_scan).performClick();
        // The list is newest first, so the typed code sits at index 0 once the scan page is back
        // on top.
        SmsScreens.await(() -> SmsScreens.top(activity) == scan && !listed(scan).isEmpty()
                && "WB4004".equals(listed(scan).get(0).getBillNO()));
        // The count in the tips line covers the three scanned codes plus the typed one.
        assertEquals("已扫包裹（4）", ((TextView) scan.getView().findViewById(R.id.appzpb_scan_tips2)).getText().toString());

        // The 完成 control takes the four waybills to the send page.
        scan.getView().findViewById(R.id.siv_input).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSendFragment);
        // The stand-in answers every waybill with one receiver, whose row counts its waybills.
        final RecyclerView receivers = (RecyclerView) SmsScreens.top(activity).getView().findViewById(R.id.rv_sms_send);
        SmsScreens.await(() -> receivers.findViewHolderForAdapterPosition(0) != null);
        TextView waybills = (TextView) receivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_subcontent);
        // Four waybills under the one receiver.
        assertEquals("(4)", waybills.getText().toString());
    }

    /** 手动输入 left by the back key, no code typed: the scan page is back with its parcel. */
    @Test
    public void theBackKeyLeavesManualInputForTheScanPageAsItWas() throws Exception {
        final SMSActivity activity = openTheScanPage();
        final SMSScanFragment scan = (SMSScanFragment) SmsScreens.top(activity);
        BQCScanService.feedCode("WB5001");
        SmsScreens.await(() -> listed(scan).size() == 1);

        scan.getView().findViewById(R.id.tv_title_right_scan).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof ScanInputFragment);
        // A full press, down then up, is sent through the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The same single parcel as before the manual-input page opened.
        SmsScreens.await(() -> SmsScreens.top(activity) == scan && listed(scan).size() == 1);
        assertEquals("WB5001", listed(scan).get(0).getBillNO());
    }

    /** The plain SMS scan page, as a person reaches it: a template, the send page, 扫描. */
    private static SMSActivity openTheScanPage() throws Exception {
        final SMSActivity activity = SmsScreens.openSendPage();
        View sendPage = SmsScreens.top(activity).getView();
        sendPage.findViewById(R.id.tv_sms_scan_waybill).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSScanFragment);
        // Runs main-looper tasks posted up to 500 ms ahead, so work the scan page schedules on
        // start has run before a test feeds codes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** The waybills the scan page lists, the newest first. */
    private static List<BillItem> listed(SMSScanFragment scan) {
        RecyclerView list = (RecyclerView) scan.getView().findViewById(R.id.rv_scan_result_name_list);
        // Returns an empty list while the adapter is not yet set, so the await conditions can call
        // size or isEmpty from the start.
        return list.getAdapter() == null ? Collections.<BillItem>emptyList()
                : ((SimpleDeletableAdapter<BillItem>) list.getAdapter()).getItems();
    }
}
