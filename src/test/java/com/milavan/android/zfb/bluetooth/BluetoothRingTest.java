/*
 * Robolectric tests of the Bluetooth ring link. Each test starts with the adapter enabled and a
 * single bonded device named SEUIC-R1, and with answers for booth sorting info and big bags
 * written to a temporary folder. The first test goes through the UI: it opens the sorting tile,
 * confirms the prompt, and picks the ring from the device list. It then plays the ring's side of
 * the frame protocol through the shadow socket's streams. The other two tests drive
 * BluetoothService directly to check reconnecting and stopping mid-connect. The helpers read the
 * private fields mThread, mSocket and mBluetoothService by reflection, so renaming any of them
 * breaks these tests.
 */
package com.milavan.android.zfb.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.logintest.Answers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothRingTest {

    /**
     * A scan from the ring must end in a request to this API; the test waits for it by name.
     */
    private static final String BIG_BAG = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private BluetoothDevice mRing;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        ZfbPages.grant("rfBoothSortingCollect");
        ZfbPages.answerFrom(mFolder.getRoot());
        ZfbPages.answer(mFolder.getRoot(), "mtop.com.milavan.dms.platform.operation.opt.get.boothSortingInfo", "{\"B01\":\"3\"}");
        // Big-bag answer whose flow B01 matches the key in the booth sorting answer above.
        ZfbPages.answer(mFolder.getRoot(), BIG_BAG, "{\"flowValue\":\"B01\",\"packageAmount\":\"4\"}");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mRing = adapter.getRemoteDevice("00:11:22:33:44:06");
        shadowOf(mRing).setName("SEUIC-R1");
        shadowOf(mRing).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds only the ring, so its row is the "SEUIC-R1" one rowOf looks for in
        // the picker.
        shadowOf(adapter).setBondedDevices(Collections.singleton(mRing));
    }

    @After
    public void tearDown() throws Exception {
        // The reader thread is read before stop so the thread that was running can still be joined
        // afterwards; the join waits at most five seconds.
        Thread reader = (Thread) field(service(), "mThread");
        BluetoothManager.getInstance().stop();
        if (reader != null) {
            reader.join(5000);
        }
        ZfbPages.idle();
        ZfbPages.tearDown();
    }

    /**
     * From the booth sorting prompt the SEUIC ring is picked and connected over SPP; asked for
     * its version, it answers and is set to beep and shake; its scans are sorted like typed ones.
     */
    @Test
    public void ringPickedFromTheSortingPromptScansParcels() throws Exception {
        ZFBPermissionActivity activity = ZfbPages.openTile(ZFBRouterManager.PAGE_START_SORTING_PACKAGE);
        // The main looper's clock is moved 300 ms forward before the latest dialog is taken as the
        // sorting prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZfbPages.idle();

        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.apk_zfb_permission_content);
        rowOf(list, "SEUIC-R1").performClick();
        // Connecting finishes off the main thread, so the test polls until the manager reports the
        // ring connected.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BluetoothManager.getInstance().isConnected(mRing);
            }
        });
        BluetoothSocket socket = (BluetoothSocket) field(service(), "mSocket");
        // Named from the ring's side: fromApp yields what the app wrote to the socket, and toApp
        // feeds what the app will read.
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();

        // The version request is a frame with no data: AA 01 00 01, four bytes, because 0x01 XOR a
        // length of 0 is 0x01.
        assertEquals(Arrays.toString(frame(0x01)), Arrays.toString(read(fromApp, 4)));
        toApp.write(frame(0x01, 'V', '1', '.', '2'));
        // After the version reply the app must send two 5-byte frames, AA 03 01 01 03 then AA 04
        // 01 01 04, which is 10 bytes in all.
        assertEquals(Arrays.toString(concat(frame(0x03, 1), frame(0x04, 1))), Arrays.toString(read(fromApp, 10)));

        // Back leaves the device list for the sorting page, which must then take the ring's scan
        // frame (command 0x02) as a barcode.
        activity.onBackPressed();
        ZfbPages.idle();
        toApp.write(frame(0x02, 'W', 'B', '6', '0', '0', '1'));
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MtopBackend.lastRequest() != null && BIG_BAG.equals(MtopBackend.lastRequest().getApiName());
            }
        });
        assertEquals("WB6001", new JSONObject(MtopBackend.lastRequest().getData()).getString("barcode"));
    }

    /** The first link's reader, ending after a second device was connected, leaves the new link up. */
    @Test
    public void oldLinkEndingLeavesTheNewOneConnected() throws Exception {
        BluetoothService service = new BluetoothService(new Handler(Looper.getMainLooper()));
        service.connect(mRing);
        waitConnected(service);
        Thread first = (Thread) field(service, "mThread");
        // The feeder of the first socket, kept so that link's reader can be ended after the second
        // device connects.
        OutputStream toApp = shadowOf((BluetoothSocket) field(service, "mSocket")).getInputStreamFeeder();
        ShadowBluetoothDevice.reset();
        service.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:07"));
        waitConnected(service);
        // Closing the feeder ends the first link's input, so its reader finishes while the second
        // link is up.
        toApp.close();
        first.join(5000);
        // The old reader ending must not clear the state of the newer link.
        assertTrue(service.isStateConnected());
        service.stop();
    }

    /** Stopped while the socket is connecting, the service neither reports nor keeps the link. */
    @Test
    public void stopWhileConnectingKeepsNoLink() throws Exception {
        final BluetoothSocket socket = mRing.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Connect on this shadow socket blocks until unblockConnect, which holds the service
        // mid-connect while stop runs.
        shadowOf(socket).blockConnect();
        BluetoothService service = new BluetoothService(new Handler(Looper.getMainLooper()));
        service.connect(mRing);
        Thread reader = (Thread) field(service, "mThread");
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return socket.isConnected();
            }
        });
        service.stop();
        shadowOf(socket).unblockConnect();
        reader.join(5000);
        assertFalse(service.isStateConnected());
        // Once connect is released after stop and the reader has ended, neither the service nor
        // the socket may show a link.
        assertFalse(socket.isConnected());
    }

    private static void waitConnected(final BluetoothService service) throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.isStateConnected();
            }
        });
    }

    /** The ring's frame as the peer writes it: AA, command, length, data, XOR of command to data. */
    private static byte[] frame(int command, int... data) {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) command;
        frame[2] = (byte) data.length;
        // The checksum starts as command XOR length; for frame(0x03, 1) that is 03^01 = 02, and
        // XOR with the data byte 01 gives 03, so the frame is AA 03 01 01 03.
        byte sum = (byte) (command ^ data.length);
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
            sum ^= (byte) data[i];
        }
        frame[data.length + 3] = sum;
        return frame;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a to the combined length with zeros, and arraycopy then fills that tail with
        // b.
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** What the app has written to the ring, once n bytes are there. */
    private static byte[] read(final InputStream fromApp, int n) throws Exception {
        final int count = n;
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls until at least n written bytes are available, so the read below does not
                // wait on the stream.
                return fromApp.available() >= count;
            }
        });
        byte[] bytes = new byte[n];
        int got = 0;
        // A read may return fewer bytes than asked, so it loops until all n are in.
        while (got < n) {
            got += fromApp.read(bytes, got, n - got);
        }
        return bytes;
    }

    private static View rowOf(Fragment list, String name) {
        ListView listView = (ListView) list.getView().findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through the adapter, so the ListView need not be laid out;
            // the first row whose tv_name equals the name is returned.
            View row = adapter.getView(i, null, listView);
            TextView title = (TextView) row.findViewById(R.id.tv_name);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static Object service() throws Exception {
        return field(BluetoothManager.getInstance(), "mBluetoothService");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the runtime class's own fields; one declared in a superclass
        // would throw NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
