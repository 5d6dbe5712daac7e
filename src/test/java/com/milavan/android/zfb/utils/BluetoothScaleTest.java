/*
 * Checks that a Bluetooth scale picked on the weigh page is read and its weight sent. setUp
 * enables the shadow adapter and bonds one device named XK3190, so the picker lists a single row.
 * The connection runs on its own thread, so the test waits for the success toast before it reads
 * the socket. The socket is reached by reflection through private fields, and the test then writes
 * a scale line into its input stream. The shown weight and the weight posted with the next scan
 * are then compared.
 */
package com.milavan.android.zfb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v7.widget.RecyclerView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.fragment.WeightFragment;
import com.milavan.logintest.Answers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothScaleTest {

    /**
     * Feeds bytes into the connected socket's input stream; it is null until the connection is
     * made, hence the check in tearDown.
     */
    private OutputStream mScale;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("weight");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The address is arbitrary, but it must be a valid MAC string for getRemoteDevice.
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:07");
        shadowOf(scale).setName("XK3190");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
    }

    @After
    public void tearDown() throws Exception {
        if (mScale != null) {
            mScale.close();
        }
        ZfbPages.tearDown();
    }

    /**
     * The scale picked on the weigh page is read over SPP; the weight it sends is shown and goes
     * with the next parcel, in grams.
     */
    @Test
    public void weightReadFromThePickedScaleIsShownAndSent() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_RECEIVE_WEIGHT);
        final WeightFragment page = ZfbPages.page(activity);
        page.getView().findViewById(R.id.layout_bluetooth_choose).performClick();
        ZfbPages.idle();
        RecyclerView devices = (RecyclerView) ZfbPages.page(activity).getView().findViewById(R.id.rv_list);
        devices.measure(0, 0);
        devices.layout(0, 0, 1080, 1920);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZfbPages.idle();
        // The same page instance is back on top, so the picker returned to it rather than to a new
        // one.
        assertTrue(ZfbPages.page(activity) == page);

        // Polls until the connect thread has shown the success toast; reading the socket earlier
        // could find the connect thread's socket not yet set.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("电子秤连接成功");
            }
        });
        mScale = shadowOf(socketOf(page)).getInputStreamFeeder();
        // A line such as "ST,GS,  1.250kg" with CRLF is what the page parses; 1.250 kg should show
        // as 1.250kg and be sent as 1250 grams.
        mScale.write("ST,GS,  1.250kg\r\n".getBytes(StandardCharsets.US_ASCII));
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ZfbPages.text(page, R.id.catv_weight).contains("1.250kg");
            }
        });

        ZfbPages.scan(page.getView(), R.id.et_scan_input, "WB7001");
        // The request data holds the operation as a JSON string under "data", so it is parsed
        // twice.
        JSONObject operation = new JSONObject(new JSONObject(MtopBackend.lastRequest().getData()).getString("data"));
        assertEquals("WB7001", operation.getString("barcode"));
        // compareTo rather than equals, so "1250" and "1250.0" both count as 1250.
        assertEquals(0, new BigDecimal("1250").compareTo(new BigDecimal(operation.getString("checkPackageWeight"))));
    }

    /**
     * Follows the private chain mBl_Scale, then mConnectThread, then mmSocket; renaming any of
     * these fields breaks the test.
     */
    private static BluetoothSocket socketOf(WeightFragment page) throws Exception {
        Object scale = field(WeightFragment.class, page, "mBl_Scale");
        Object thread = field(Bluetooth_Scale.class, scale, "mConnectThread");
        return (BluetoothSocket) field(thread.getClass(), thread, "mmSocket");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField looks only at the named class and not its superclasses, which is why
        // the thread's own runtime class is passed.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
