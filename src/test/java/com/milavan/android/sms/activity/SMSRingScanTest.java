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
import android.view.View;

import com.milavan.android.sms.R;
import com.milavan.android.sms.fragment.SMSScanFragment;
import com.milavan.android.sms.fragment.SMSSendFragment;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.btlibrary.ble.BleManager;
import com.milavan.middleware.common.base.scan.bluetooth.BleScanManager;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSRingScanTest {

    private static final String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";

    @Before
    public void setUp() throws Exception {
        SmsScreens.signIn();
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
        forgetBle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        BleManager.getInstance().closeBLEConnection();
        forgetBle();
        SMSDataMgr.instance().setDataHandler(null);
    }

    /** The BLE managers are process-wide and keep the adapter they first met: each test starts them afresh. */
    private static void forgetBle() throws Exception {
        for (Class<?> singleton : new Class<?>[]{BleManager.class, BleScanManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * M6: on a scan page (the SMS receivers' scan, an XScanFragmentV2) the HS300 BLE ring found
     * nearby is connected; the waybill it reads is looked up and listed among the receivers' waybills.
     */
    @Test
    public void waybillReadByTheRingBecomesAReceiver() throws Exception {
        final SMSActivity activity = SmsScreens.open(SMSActivity.FRAGMENT_SMS_SELECT_TEMPLATE);
        final RecyclerView templates = (RecyclerView) activity.findViewById(R.id.rv_sms_template);
        SmsScreens.await(() -> templates.findViewHolderForAdapterPosition(0) != null);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.b_select_recipients).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSSendFragment);
        View sendPage = SmsScreens.top(activity).getView();
        sendPage.findViewById(R.id.tv_sms_scan_waybill).performClick();
        SmsScreens.await(() -> SmsScreens.top(activity) instanceof SMSScanFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice ring = adapter.getRemoteDevice("AA:BB:CC:DD:EE:06");
        ((ShadowBluetoothDevice) shadowOf(ring)).setName("HPRT-HS300");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(ring, null, -40, 0));
        }
        List<BluetoothGatt> gatts = ((ShadowBluetoothDevice) shadowOf(ring)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt peer = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);
        peer.addDiscoverableService(service);
        peer.allowCharacteristicNotification(characteristic);
        peer.notifyConnection(ring.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        // An HS300 notification: two head bytes, the code, CR LF, one tail byte.
        byte[] code = "WB3001\r\n".getBytes();
        byte[] frame = new byte[code.length + 3];
        frame[0] = 0x01;
        frame[1] = (byte) code.length;
        System.arraycopy(code, 0, frame, 2, code.length);
        characteristic.setValue(frame);
        peer.getGattCallback().onCharacteristicChanged(gatt, characteristic, frame);

        SmsScreens.await(() -> MtopBackend.lastRequest() != null
                && "mtop.milavan.tms.wireless.smssendops.getWayBillInfos".equals(MtopBackend.lastRequest().getApiName()));
        assertEquals("WB3001", MtopBackend.lastRequest().dataParams.get("upPackageId"));
        final RecyclerView scanned = (RecyclerView) SmsScreens.top(activity).getView().findViewById(R.id.rv_scan_result_name_list);
        SmsScreens.await(() -> scanned.getAdapter() != null && scanned.getAdapter().getItemCount() == 1);
    }
}
