package com.milavan.y2.android.transition.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.batch.ScanBatchActivity;
import com.milavan.y2.android.transition.data.DataManager;
import com.milavan.y2.android.transition.exception.ExceptionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileWriter;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** Handover loading: a waybill scanned on a PDA finds its schedule centre, then batch loading opens. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ScanWaybillActivityTest {

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private ScanWaybillActivity activity;

    @Before
    public void setUp() {
        Config.sContext = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("SEUIC");
        activity = Robolectric.buildActivity(ScanWaybillActivity.class).setup().get();
    }

    private Intent scanAndWaitForNextScreen(String code) throws InterruptedException {
        Intent scan = new Intent("com.milavan.scanner.seuic.result").putExtra("scannerdata", code);
        RuntimeEnvironment.getApplication().sendBroadcast(scan);
        long deadline = System.currentTimeMillis() + 5000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void scannedWaybillFindsItsScheduleCentreAndOpensBatchLoading() throws Exception {
        Intent next = scanAndWaitForNextScreen(" WB1001 ");

        assertNotNull(next);
        assertEquals(ScanBatchActivity.class.getName(), next.getComponent().getClassName());
        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.tms.trans.handover.doScanLoadOrder", sent.getApiName());
        assertEquals("WB1001", sent.dataParams.get("loadOrderCode"));
        assertEquals("WB1001", DataManager.getInstance().getWaybill());
        assertEquals("SC-7", DataManager.getInstance().getScheduleCenterId());
    }

    @Test
    public void businessRejectionOpensTheExceptionScreenWithTheServerMessage() throws Exception {
        File answer = answers.newFile("mtop.milavan.tms.trans.handover.doScanLoadOrder.json");
        try (FileWriter out = new FileWriter(answer)) {
            out.write("{\"ret\": [\"LOAD_ORDER_ERROR::装车单错误\"], \"data\": {}}");
        }
        System.setProperty(MtopBackend.DIR_PROPERTY, answers.getRoot().getPath());
        try {
            Intent next = scanAndWaitForNextScreen("WB1002");

            assertNotNull(next);
            assertEquals(ExceptionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("exceptionType", 0));
            assertEquals("装车单错误", next.getStringExtra("exceptionMsg"));
            assertNull(DataManager.getInstance().getWaybill());
        } finally {
            System.clearProperty(MtopBackend.DIR_PROPERTY);
        }
    }
}
