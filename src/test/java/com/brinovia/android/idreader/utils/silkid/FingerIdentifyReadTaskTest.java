package com.brinovia.android.idreader.utils.silkid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanetia.bluetooth.BluetoothManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The fingerprint module's reply as the read task polls it off the reader link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerIdentifyReadTaskTest {

    @After
    public void tearDown() {
        BluetoothManager.bis = null;
    }

    /** A link whose stream has ended, so no reply comes, is reported as not found after the 30 s wait. */
    @Test
    public void noReplyIsNotFound() throws Exception {
        final List<Integer> what = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
            }
        };
        BluetoothManager.bis = new ByteArrayInputStream(new byte[0]);
        Thread task = new Thread(new FingerIdentifyReadTask(handler));
        task.start();
        task.join(60000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(FingerIdentifyReadTask.NOT_FOUND), what);
    }
}
