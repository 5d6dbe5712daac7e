/*
 * Tests the empower page, which turns a courier code read by a Bluetooth ring scanner into an
 * empower request for the selected station. setUp prepares the gateway stub, preferences and
 * routers. It sets a user at station 11 under product 1 with the tile's permission, and hosts a
 * FrameLayout container in a FragmentActivity. It then opens Bluetooth and connects to a shadow
 * scanner. openTile adds WorkPage, routes to the empower page, advances the clock and answers the
 * page's own connection. ring feeds a code frame into the GATT callback of the newest connection.
 * The characteristic field is shared: answerConnection replaces it and ring writes into it, so
 * each ring must follow an answered connection. The tests assert on the last gateway request, on
 * the toasts and on which page fills the container.
 */
package com.milavan.ntms.app.main.bizmodel.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.ZPBRouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** The empower page, opened from its tile, reading couriers' codes from a Bluetooth ring scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssignFragmentV2Test {

    /**
     * The empower API that the page calls with the scanned id.
     */
    private static final String EMPOWER = "mtop.milavan.tms.wireless.facade.postmaninfo.applay";
    /**
     * Address of the shadow scanner; both connect and the page reach it through getRemoteDevice.
     */
    private static final String SCANNER = "AA:BB:CC:DD:EE:16";
    /**
     * Service and notify characteristic that the shadow scanner exposes and that carry each code.
     */
    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /** The work page the tile is tapped on. */
    public static class WorkPage extends BusinessFragment {
        @Override
        protected int getLayoutId() {
            // Any platform layout will do; the page is only a host to route from.
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Folder for the gateway answer files read by Answers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private FragmentActivity activity;
    /**
     * Set by answerConnection for the latest connection, written by ring.
     */
    private BluetoothGattCharacteristic characteristic;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        // Installs the gateway stub, so lastRequest reflects what the page sent.
        CourierTestSetup.initMtop(app);
        SPUtils.instance().init(app);
        // the routers as the start sets them up, and a login granting the tile
        MainRouterManager.getInstance().init(app);
        // Station 11 is the id later expected as siteId.
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-16\",\"userInfo\":{\"userId\":7016},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
        // working in the station product, at its first station
        UserManager.setCurrentProductId(1);
        // Selects station 11 as the current one for product 1.
        UserManager.setDistCenter(1, UserManager.getDistCenter(1));
        // Grants the empower tile's code under product 1; openTile asserts that
        // showPermissionFragment returns true.
        PermissionManager.setPermission(Arrays.asList(new com.milavan.middleware.common.entity.user.Permission()
                .setCode(ZPBRouterManager.PAGE_APPS_SCAN_EMPOWER.getCode()).setProductId(1).setId("16")));

        // The container id 0x7f0a1616 is reused by openTile and by every findFragmentById check.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(0x7f0a1616);
        activity.setContentView(content);
        // the ring scanner the courier paired in the Bluetooth settings
        BleManager.getInstance().openBluetoothAdapter(activity);
        // The callbacks do nothing; setUp only needs the first connection to exist.
        connect(new OnConnectionStateChangeListener() {
            @Override
            public void connected(BluetoothDevice device) {
            }

            @Override
            public void disconnected() {
            }

            @Override
            public void onServicesDiscovered(List<BluetoothGattService> services) {
            }
        });
    }

    @After
    public void tearDown() {
        // Closes the connection so the next test starts without it.
        BleManager.getInstance().closeBLEConnection();
        // Resets the product selection that setUp made.
        UserManager.setCurrentProductId(-1);
        Answers.clear();
    }

    /**
     * Names the device as the scanner model, opens a connection to it, and answers that connection
     * at once.
     */
    private ShadowBluetoothGatt connect(OnConnectionStateChangeListener listener) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SCANNER);
        shadowOf(device).setName("HPRT-HS300");
        BleManager.getInstance().createBLEConnection(SCANNER, listener);
        return answerConnection();
    }

    /** The scanner answers the phone's last connection: its scan service, then connected. */
    private ShadowBluetoothGatt answerConnection() {
        // The device keeps every GATT opened to it, so the last one is the newest connection;
        // after openTile that is the page's reconnection, not setUp's.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SCANNER);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        ShadowBluetoothGatt peer = shadowOf(gatts.get(gatts.size() - 1));
        // A fresh service and characteristic for each connection, so ring writes into the one this
        // connection discovers.
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);
        // The service and notification permission are set before the connection is reported, and
        // the idle runs the queued callbacks.
        peer.addDiscoverableService(service);
        peer.allowCharacteristicNotification(characteristic);
        peer.notifyConnection(SCANNER);
        ShadowLooper.idleMainLooper();
        return peer;
    }

    /** Taps the empower tile on the work page; the page reconnects to the ring scanner. */
    private ShadowBluetoothGatt openTile() {
        WorkPage work = new WorkPage();
        // commitNow adds the work page synchronously, so routing from it can start at once.
        activity.getSupportFragmentManager().beginTransaction().add(0x7f0a1616, work).commitNow();
        assertTrue(RouterManager.showPermissionFragment(work, ZPBRouterManager.PAGE_APPS_SCAN_EMPOWER, true, null));
        ShadowLooper.idleMainLooper();
        // The empower page is expected to have replaced the work page in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(0x7f0a1616) instanceof AssignFragmentV2);
        // Advances the main looper clock by 600 ms so that work the page posted with a delay runs
        // before its connection is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return answerConnection();
    }

    /** The ring scanner sends a code: two header bytes, the text, a line end and a check byte. */
    private void ring(ShadowBluetoothGatt peer, String code) {
        // For "7003" the frame is 8 bytes: two zero header bytes, '7','0','0','3', '\n', and a
        // zero check byte.
        byte[] text = code.getBytes();
        byte[] frame = new byte[text.length + 4];
        System.arraycopy(text, 0, frame, 2, text.length);
        frame[text.length + 2] = '\n';
        // Clears earlier toasts so waitForToast waits for a toast from this scan.
        ShadowToast.reset();
        characteristic.setValue(frame);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SCANNER);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Calls the newest connection's callback directly, as a characteristic notification from
        // the scanner would.
        peer.getGattCallback().onCharacteristicChanged(gatts.get(gatts.size() - 1), characteristic, frame);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls until a toast appears; ring resets the toasts first, so the toast comes from that
     * scan.
     */
    private static void waitForToast() throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    /** A courier's personal id scanned on the empower page is sent for the selected station. */
    @Test
    public void aScannedCourierIsEmpoweredForTheStation() throws Exception {
        ShadowBluetoothGatt peer = openTile();
        // A numeric code is taken as a personal user id.
        ring(peer, "7003");
        waitForToast();

        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals(EMPOWER, sent.getApiName());
        // The scanned id and the selected station 11 go out together.
        assertEquals("7003", sent.dataParams.get("personalUserId"));
        assertEquals("11", sent.dataParams.get("siteId"));
        assertEquals("扫描成功，请到电脑端处理", ShadowToast.getTextOfLatestToast());
        // After the success toast the page is expected to return to the work page.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(0x7f0a1616) instanceof WorkPage);
    }

    /** A code that is no user id sends nothing; a refused request shows the gateway's message. */
    @Test
    public void aWrongCodeOrARefusalKeepsThePage() throws Exception {
        ShadowBluetoothGatt peer = openTile();
        MtopRequest before = MtopBackend.lastRequest();
        // A code with letters is expected to send nothing; the identity check below proves that no
        // new request was made.
        ring(peer, "YT1234");
        waitForToast();
        assertTrue(before == MtopBackend.lastRequest());
        // That rejection shows the common network error text.
        assertEquals(app.getString(com.milavan.middleware.common.R.string.err_network), ShadowToast.getTextOfLatestToast());

        // With no answer for the API, the gateway fails with its own message.
        answers.remove(EMPOWER);
        // Advances 400 ms so the first scan's delayed work has run before the second scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ring(peer, "7004");
        waitForToast();
        assertEquals(EMPOWER, MtopBackend.lastRequest().getApiName());
        assertEquals("API不存在", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the empower page in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(0x7f0a1616) instanceof AssignFragmentV2);
    }
}
