/*
 * Registers a fake plugin with the AiPluginService singleton and feeds it one frame. The test
 * waits on a latch for the plugin to run elsewhere and checks the width and height it was given.
 * After the only plugin is unregistered, a further frame must not run it. tearDown empties the
 * singleton so no plugin carries into another test.
 */
package com.milavan.wireless.sdk.scan.alipayscan.ai;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Camera frames go to the registered AI plugins off the camera thread; once all are gone, frames stop. */
public class AiPluginServiceTest {

    @After
    public void tearDown() {
        // The service is one instance for all tests, so registrations would otherwise outlive this
        // test.
        AiPluginService.getInstance().unregisterAll();
    }

    @Test
    public void frameRunsEveryRegisteredPluginAndNoneAfterUnregister() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();
        // Written on the plugin's thread and read after ran.await returns, which makes the writes
        // visible to the test thread.
        final int[] seenSize = new int[2];
        IAiPlugin plugin = new IAiPlugin() {
            @Override
            public String name() {
                return "barcode-locate";
            }

            @Override
            public void run(byte[] frame, int width, int height, AiPluginListener listener) {
                seenSize[0] = width;
                seenSize[1] = height;
                runs.incrementAndGet();
                ran.countDown();
            }
        };
        AiPluginService service = AiPluginService.getInstance();
        service.register(plugin);
        // The buffer is a 640x480 frame at 1.5 bytes per pixel, 460800 bytes.
        service.onFrameArrived(new byte[640 * 480 * 3 / 2], 640, 480);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertEquals(640, seenSize[0]);
        assertEquals(480, seenSize[1]);

        // The last unregister closes the executor: later frames are dropped, not run.
        service.unregister(plugin);
        service.onFrameArrived(new byte[640 * 480 * 3 / 2], 640, 480);
        // The count stays at the single run from the first frame.
        assertEquals(1, runs.get());
    }
}
