package com.quanetia.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

/** The reader link's connect thread and what it reports to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BluetoothManagerTest.ShadowNoSocketDevice.class)
public class BluetoothManagerTest {

    /** A paired reader whose SPP socket cannot be made. */
    @Implements(BluetoothDevice.class)
    public static class ShadowNoSocketDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("service discovery failed");
        }
    }

    @After
    public void tearDown() {
        new BluetoothManager().setConnectThreadListener(null);
        BluetoothManager.disConnectAndCleanState();
        BluetoothManager.upDataState(BluetoothManager.STATE_BT_NONE);
    }

    @Test
    public void aSocketThatCannotBeMadeIsReportedAsAFailedConnect() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:15:83:00:11:22");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        final List<String> heard = new ArrayList<>();
        BluetoothManager manager = new BluetoothManager();
        manager.setConnectThreadListener(new BluetoothManager.ConnectThreadListener() {
            public void connectSuccess() { heard.add("success"); }
            public void connectFailed() { heard.add("failed"); }
            public void haveConnect() { heard.add("have"); }
            public void bindStart() { heard.add("bindStart"); }
            public void bindFinish() { heard.add("bindFinish"); }
        });

        manager.startConnect(device);
        long deadline = System.currentTimeMillis() + 5000;
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("failed"), heard);
    }
}
