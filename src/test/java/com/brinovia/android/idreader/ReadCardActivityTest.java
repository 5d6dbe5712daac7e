/*
 * Drives the card reader screens under Robolectric, with a thread playing the Bluetooth reader.
 * The main test connects BluetoothManager to a shadow socket with a larger receive pipe and starts
 * the reader thread on the socket's streams. It then opens ReadCardActivity and pumps the main
 * looper until the citizen listener reports a card, and checks the parsed fields and the filled
 * views. The other two tests drive DeviceActivity directly: a connect failure must show the
 * failure toast, and a saved reader found without a name must leave the list empty and the screen
 * open.
 */
package com.brinovia.android.idreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovia.android.idreader.activity.DeviceActivity;
import com.brinovia.android.idreader.activity.ReadCardActivity;
import com.brinovia.android.idreader.listener.OnCitizenListener;
import com.brinovia.android.idreader.sam.Citizen;
import com.milavan.zkt.idcard.reader.R;
import com.quanetia.bluetooth.BluetoothManager;
import com.quanetia.config.QuaneTiaSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An ID card read over the Bluetooth SPP reader. The test plays the reader: it answers the
 * find, select and read commands the screen sends with SAM frames, which the app's own code parses
 * and decodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ReadCardActivityTest.ShadowReaderDevice.class)
public class ReadCardActivityTest {

    /** Robolectric shadows only the secure RFCOMM socket; the reader link asks for the insecure one. */
    @Implements(BluetoothDevice.class)
    public static class ShadowReaderDevice extends ShadowBluetoothDevice {
        /**
         * Forwarding to the secure variant gives the app a shadowed socket, whose streams the test
         * can then feed and read.
         */
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /**
     * Canned frames written back unchanged: FOUND answers the first 2001 command and NO_CARD
     * answers every later one.
     */
    private static final byte[] FOUND = hex("AAAAAA9669000800009F0000000097");
    private static final byte[] NO_CARD = hex("AAAAAA966900080000800000000088");
    private static final byte[] SELECTED = hex("AAAAAA9669000C00009000000000000000009C");

    /**
     * Set by tearDown so the reader thread's loop ends; volatile because that thread reads it.
     */
    private volatile boolean stop;
    private ActivityController<ReadCardActivity> controller;

    @After
    public void tearDown() {
        stop = true;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // BluetoothManager's socket and DeviceActivity.currentDevice are static, so they are
        // cleared here to keep one test's connection out of the next test.
        BluetoothManager.disConnectAndCleanState();
        DeviceActivity.currentDevice = null;
    }

    private static byte[] hex(String s) {
        // Two hex digits make each byte, so "AA96" gives 0xAA, 0x96; an odd trailing digit is
        // ignored.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Pads text to its fixed width in characters. */
    private static String field(String text, int width) {
        StringBuilder sb = new StringBuilder(text);
        // The method only pads; longer text is kept whole, which would shift every later field.
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** A fingerprint-card read: SAM header, status, the UTF-16LE text block and the photo. */
    private static byte[] cardFrame() throws Exception {
        // Field widths in characters are 15 + 1 + 2 + 8 + 35 + 18 + 15 + 16 = 110.
        String text = field("张三", 15) + "1" + "01" + "19900101" + field("浙江省杭州市西湖区文三路1号", 35)
                + "330106199001011234" + field("杭州市公安局西湖分局", 15) + "2015010120350101";
        // Padding to 128 characters gives 256 bytes in UTF-16LE, since every character here is one
        // UTF-16 unit; copyOf fixes the block at 256 bytes.
        byte[] info = Arrays.copyOf(field(text, 128).getBytes("UTF-16LE"), 256);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{0, 0, (byte) 0x90, 0x01, 0x00, 0x04, 0x00, 0x00, 0x00});
        body.write(info);
        // 1024 zero bytes fill the photo block; the test only asserts that a bitmap is made.
        body.write(new byte[1024]);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69});
        // The body length is written big-endian: 9 + 256 + 1024 = 1289, sent as 0x05 then 0x09.
        // The whole frame is 5 + 2 + 1289 = 1296 bytes.
        frame.write(body.size() >> 8);
        frame.write(body.size() & 0xff);
        body.writeTo(frame);
        return frame.toByteArray();
    }

    /** Answers the reader commands arriving on the socket: the card is found once. */
    private Thread reader(final InputStream commands, final OutputStream answers, final List<String> seen) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                try {
                    while (!stop) {
                        // One byte is read first to learn the command's size: 10 bytes when it is
                        // 0xAA, 22 otherwise.
                        int first = commands.read();
                        if (first < 0) {
                            return;
                        }
                        byte[] cmd = new byte[first == 0xAA ? 10 : 22];
                        cmd[0] = (byte) first;
                        int off = 1;
                        while (off < cmd.length) {
                            // read may return fewer bytes than asked for, so this loops until the
                            // command is complete.
                            off += commands.read(cmd, off, cmd.length - off);
                        }
                        if (first != 0xAA) {
                            // Commands that do not start with 0xAA are read off the stream but get
                            // no answer.
                            continue;
                        }
                        // Bytes 7 and 8 in hex form the code matched below; seen records each code
                        // for the final assertions and their failure messages.
                        String op = String.format("%02X%02X", cmd[7], cmd[8]);
                        seen.add(op);
                        byte[] answer = null;
                        if ("2001".equals(op)) {
                            // After the first 2001 command, every later one gets NO_CARD, so only
                            // one card is offered.
                            answer = found ? NO_CARD : FOUND;
                            found = true;
                        } else if ("2002".equals(op)) {
                            answer = SELECTED;
                        } else if ("3010".equals(op)) {
                            answer = cardFrame();
                        }
                        if (answer != null) {
                            answers.write(answer);
                            answers.flush();
                        }
                    }
                } catch (Exception e) {
                    // the link closed at the end of the test
                }
            }
        });
        // A daemon thread, so a thread still blocked on read cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * The shadow socket's pipe holds 1 KB, and the reader code waits until a whole frame is
     * buffered (a card read is 1296 bytes); a real link buffers more.
     */
    private static void withReceiveBuffer(BluetoothSocket socket, int size) throws Exception {
        // A pipe of the given size replaces the shadow socket's default one. Both fields are set,
        // so whatever the test feeds is what the app reads.
        PipedInputStream in = new PipedInputStream(size);
        PipedOutputStream feeder = new PipedOutputStream(in);
        Object shadow = shadowOf(socket);
        for (String[] f : new String[][]{{"inputStream", null}, {"inputStreamFeeder", null}}) {
            Field field = shadow.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(shadow, "inputStream".equals(f[0]) ? in : feeder);
        }
    }

    private static BluetoothSocket socket() throws Exception {
        // Reads BluetoothManager's private static socket by reflection; the reader thread is
        // attached to this socket.
        Field f = BluetoothManager.class.getDeclaredField("mBluetoothSocket");
        f.setAccessible(true);
        return (BluetoothSocket) f.get(null);
    }

    @Test
    public void readsAnIdCardFromTheBluetoothReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuaneTiaSdk.getInstance().init(app);
        QuaneTiaSdk.getInstance().setLastFindCardTime();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:15:83:00:11:22");
        shadowOf(device).setName("ID300-1122");
        // The device is named and bonded like a paired reader before the manager connects to it.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothManager manager = new BluetoothManager();
        BluetoothSocket created = manager.createSocket(device);
        // 64 KB leaves room for the whole 1296-byte card frame.
        withReceiveBuffer(created, 64 * 1024);
        assertTrue(manager.connectBySocket(created));
        DeviceActivity.currentDevice = device;
        BluetoothSocket socket = socket();
        final List<String> seen = new ArrayList<>();
        // The sink holds what the app writes and the feeder supplies what it reads, so the thread
        // sees the app's commands and answers them.
        reader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), seen);

        final List<Citizen> read = new ArrayList<>();
        ReadCardActivity.setCitizenListener(new OnCitizenListener() {
            @Override
            public void onReadCitizen(Citizen citizen) {
                read.add(citizen);
            }
        });
        Intent intent = new Intent(app, ReadCardActivity.class).putExtra(ReadCardActivity.EXTRA_TITLE, "实名登记");
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(ReadCardActivity.class, intent).setup();
        ReadCardActivity activity = controller.get();

        long deadline = System.currentTimeMillis() + 10000;
        // Sleeping lets the reader thread answer, and idling the main looper runs whatever the app
        // posted to the main thread, including the listener call. Ten seconds bounds the wait.
        while (read.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("实名登记", ((TextView) activity.findViewById(R.id.showTabMsg)).getText().toString());
        // seen is used as the message, so a failure shows which commands arrived.
        assertEquals(seen.toString(), 1, read.size());
        Citizen citizen = read.get(0);
        assertEquals("张三", citizen.getName());
        assertEquals("男", citizen.getSex());
        assertEquals("汉", citizen.getNation());
        assertEquals("1990年01月01日", citizen.getBirth());
        assertEquals("330106199001011234", citizen.getId());
        // The card text's 2015010120350101 is read as the start and end dates joined by a dash.
        assertEquals("2015.01.01-2035.01.01", citizen.getValidityTime());
        assertEquals("C", citizen.getLicType());
        assertNotNull(citizen.getPhotoBitmap());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("2001", "2002", "3010")));

        // the view is filled 100 ms after the listener heard the card
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_PersonName)).getText().toString());
        assertEquals("330106199001011234", ((TextView) activity.findViewById(R.id.tv_personId)).getText().toString());
    }

    /** A connect result that comes while the screen shows no loading dialog (none is made for a tap while a reader is connected) is taken without a crash. */
    @Test
    public void connectResultWithoutALoadingDialogIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuaneTiaSdk.getInstance().init(app);
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class).setup();
        try {
            Field listener = DeviceActivity.class.getDeclaredField("mConnectThreadListener");
            // The listener field is private, so reflection fetches it to call connectFailed
            // directly, with no connection attempted.
            listener.setAccessible(true);
            ((BluetoothManager.ConnectThreadListener) listener.get(screen.get())).connectFailed();

            // Passing means the failure toast was shown and the call did not throw.
            assertEquals(app.getString(R.string.zkt_connIsFail), ShadowToast.getTextOfLatestToast());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The saved reader, found before its name is known, is not auto-connected, and the screen stays up. */
    @Test
    public void savedReaderFoundWithoutANameIsNotAutoConnected() {
        Application app = RuntimeEnvironment.getApplication();
        QuaneTiaSdk.getInstance().init(app);
        // The address is saved before the screen is built, so DeviceActivity starts with it as the
        // stored reader.
        QuaneTiaSdk.getInstance().getSharedPreferencesManager().getEditor()
                .putString(DeviceActivity.CARD_DEVICE_ADDRESS, "00:15:83:00:11:22").commit();
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class).setup();
        try {
            BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:15:83:00:11:22");
            // The broadcast carries a device that has no name set.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
            // Runs the receiver for the broadcast before the checks.
            ShadowLooper.idleMainLooper();

            assertEquals(0, ((ListView) screen.get().findViewById(R.id.lv_excistDevice)).getCount());
            assertTrue(!screen.get().isFinishing());
        } finally {
            screen.pause().stop().destroy();
            // The saved address is removed so it does not reach later tests through shared
            // preferences.
            QuaneTiaSdk.getInstance().getSharedPreferencesManager().getEditor()
                    .remove(DeviceActivity.CARD_DEVICE_ADDRESS).commit();
        }
    }
}
