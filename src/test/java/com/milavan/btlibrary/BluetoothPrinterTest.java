/*
 * Prints through the PrinterManager singleton over Robolectric's Bluetooth socket shadows. Devices
 * come from the default adapter with a chosen name, and a driver is chosen for a device by its
 * name, either from registerPrinter or from a remote config file found through the "orange.dir"
 * property, which is cleared after each test. connect waits on a latch for the socket callback,
 * print collects outPrinter's result at once, and the bytes sent are read back from the socket
 * shadow's output sink. The manager is shared across tests, so tests that depend on drivers call
 * clearPrinter first, and most disconnect at the end.
 */
package com.milavan.btlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.milavan.android.zpb.TaskGenerator;
import com.milavan.android.zpb.weex.ZpbWeex;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.model.CNBluetoothDevice;
import com.milavan.btlibrary.printer.HprtPrinter;
import com.milavan.btlibrary.printer.JqPrinter;
import com.milavan.btlibrary.printer.PrinterManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A Bluetooth printer over the SPP socket, its driver chosen by the device name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPrinterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("orange.dir");
    }

    private BluetoothDevice printer(String address, String name) {
        // The name set on the shadow is what PrinterManager uses to choose a driver.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private boolean connect(PrinterManager manager, BluetoothDevice device) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, because the anonymous listener cannot assign a local variable; the
        // latch fails the test if neither callback comes within 5 seconds.
        final boolean[] ok = new boolean[1];
        manager.connectSocket(device, new OnSocketConnectionListener() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                latch.countDown();
            }

            @Override
            public void onFail() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return ok[0];
    }

    /** What the printer answered for the page: ok, or its failure code. */
    private static String print(PrinterManager manager, String page) {
        final List<String> outcome = new ArrayList<>();
        // The list is read right after outPrinter returns, so the callback has to run
        // synchronously; a later callback would leave the result as "[]".
        manager.outPrinter(page, 0, new PrintListener() {
            @Override
            public void onPrintSuccess() {
                outcome.add("ok");
            }

            @Override
            public void onPrintFail(int code) {
                outcome.add("fail " + code);
            }
        });
        return outcome.toString();
    }

    private static BluetoothSocket socketOf(PrinterManager manager) throws Exception {
        // Reads the private field mSocketService and then that service's mBluetoothSocket by
        // reflection, so renaming either field breaks this helper.
        Field service = PrinterManager.class.getDeclaredField("mSocketService");
        service.setAccessible(true);
        Field socket = SocketService.class.getDeclaredField("mBluetoothSocket");
        socket.setAccessible(true);
        return (BluetoothSocket) socket.get(service.get(manager));
    }

    @Test
    public void printsThroughTheDriverRegisteredForTheDeviceName() throws Exception {
        PrinterManager manager = PrinterManager.getInstance();
        manager.clearPrinter();
        // The key "HPRT" is expected to select HprtPrinter for the device named "HPRT-HM-A300";
        // the JLP driver is registered but must not be chosen.
        manager.registerPrinter("HPRT", HprtPrinter.class);
        manager.registerPrinter("JLP", JqPrinter.class);
        BluetoothDevice device = printer("00:11:22:33:44:55", "HPRT-HM-A300");

        assertTrue(connect(manager, device));
        assertEquals(device, manager.getConnectedDevice());

        assertEquals("[ok]", print(manager, "<page>A</page>"));
        InputStream sink = shadowOf(socketOf(manager)).getOutputStreamSink();
        // available() gives the bytes buffered so far, and decoding them as GBK must give back the
        // page unchanged.
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertEquals("<page>A</page>", new String(sent, "GBK"));
        manager.disconnectSocket();
    }

    /** At the start the printer task loads the drivers that the remote config's PrinterDriver group names. */
    @Test
    public void theStartLoadsTheDriversOfTheRemoteConfig() throws Exception {
        File orange = folder.newFolder("orange");
        // The file is named after the config group PrinterDriver, and maps device name "JLP" to
        // the driver class JqPrinter.
        Files.write(new File(orange, "PrinterDriver").toPath(),
                "{\"drivers\":[{\"device_name\":\"JLP\",\"driver_class\":\"JqPrinter\"}]}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("orange.dir", orange.getPath());
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        PrinterManager manager = PrinterManager.getInstance();
        manager.clearPrinter();

        // The printer start task runs synchronously, and the main looper is idled so that anything
        // it posts also runs before connecting.
        new TaskGenerator().createTask(TaskGenerator.PRINTER).run();
        ShadowLooper.idleMainLooper();

        // After clearPrinter, only the config file can have supplied a driver for "JLP352", so
        // this print succeeding shows the config was loaded.
        assertTrue(connect(manager, printer("00:11:22:33:44:88", "JLP352")));
        assertEquals("[ok]", print(manager, "<page>B</page>"));
        manager.disconnectSocket();
    }

    @Test
    public void printerWithoutDriverOrConnectionFails() throws Exception {
        PrinterManager manager = PrinterManager.getInstance();
        manager.clearPrinter();
        manager.registerPrinter("HPRT", HprtPrinter.class);
        final List<Integer> codes = new ArrayList<>();
        PrintListener listener = new PrintListener() {
            @Override
            public void onPrintSuccess() {
                codes.add(0);
            }

            @Override
            public void onPrintFail(int code) {
                codes.add(code);
            }
        };
        // Disconnecting first means the first print has no connection, and the second has a
        // connection to "QR-386A", a name no registered key matches; both fail with
        // PRINT_FAIL_UNAVAILABLE.
        manager.disconnectSocket();
        manager.outPrinter("x", 0, listener);
        assertTrue(connect(manager, printer("00:11:22:33:44:66", "QR-386A")));
        manager.outPrinter("x", 0, listener);
        assertEquals(2, codes.size());
        assertEquals(PrinterManager.PRINT_FAIL_UNAVAILABLE, (int) codes.get(0));
        assertEquals(PrinterManager.PRINT_FAIL_UNAVAILABLE, (int) codes.get(1));
        manager.disconnectSocket();
    }

    @Test
    public void movingADeviceToAnotherModuleDropsItsConnection() throws Exception {
        PrinterManager manager = PrinterManager.getInstance();
        BluetoothDevice device = printer("00:11:22:33:44:77", "HPRT-1");
        assertTrue(connect(manager, device));
        BluetoothDevicesManager devices = BluetoothDevicesManager.getInstance();
        // Records the device as recently connected under the owner "bgx_printer".
        devices.cacheRecentlyConnectedDevice("bgx_printer", new CNBluetoothDevice("HPRT-1", device.getAddress()));

        // Giving the device the same owner keeps the printer connection.
        devices.resetDeviceRecentlyConnectOwner(device.getAddress(), "bgx_printer");
        assertEquals(device, manager.getConnectedDevice());

        // Moving the device to "sxz" drops the printer connection and records the new owner, yet
        // the device stays cached under "bgx_printer".
        devices.resetDeviceRecentlyConnectOwner(device.getAddress(), "sxz");
        assertNull(manager.getConnectedDevice());
        assertEquals("sxz", devices.getRecentlyDeviceConnectOwner(device.getAddress()));
        assertEquals("HPRT-1", devices.getRecentlyConnectedDevice("bgx_printer").getName());
    }
}
