/*
 * Checks that, for each supported scanner maker, a broadcast using that maker's action and extra
 * key reaches ScanWaybillActivity. The page should then send the load-order request carrying the
 * scanned code. For each family the test sets the manufacturer, builds the page, sends the
 * broadcast and tears the page down. It then waits until the stubbed backend's last request
 * matches that code. setUp hands the application to Config, and tearDown resets ShadowBuild.
 */
package com.milavan.y2.android.barcode_scanner;

import android.app.Application;
import android.content.Intent;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.config.Config;
import com.milavan.y2.android.transition.waybill.ScanWaybillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class PdaScannerTest {

    /**
     * The API name the load-order request must carry to count as a match.
     */
    private static final String LOAD_ORDER = "mtop.milavan.tms.trans.handover.doScanLoadOrder";

    @Before
    public void setUp() {
        // Set before any page is built, so code reading the shared context gets the Robolectric
        // application.
        Config.sContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resetting clears the faked manufacturer so it does not carry into other tests.
        ShadowBuild.reset();
    }

    /** The handover scan page open on a PDA of this maker; the scanner's broadcast of a code is sent. */
    private static void scanOn(String maker, Intent broadcast) {
        // Set before the activity is built, so anything the page reads at creation sees this
        // maker.
        ShadowBuild.setManufacturer(maker);
        ActivityController<ScanWaybillActivity> page = Robolectric.buildActivity(ScanWaybillActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // Idling delivers the broadcast to receivers registered on the main looper, the page's
        // among them.
        ShadowLooper.idleMainLooper();
        // Destroying the page before the next family leaves only one page registered per run.
        page.pause().stop().destroy();
    }

    private static void waitForLoadOrder(final String code) throws Exception {
        // Answers.waitFor is given this condition and is relied on to wait until it holds.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold: a request exists, it is the load-order API, and its
                // loadOrderCode is this family's code.
                MtopRequest sent = MtopBackend.lastRequest();
                return sent != null && LOAD_ORDER.equals(sent.getApiName()) && code.equals(sent.dataParams.get("loadOrderCode"));
            }
        });
    }

    /** On each of the six PDA families the scanner's broadcast brings the code to the handover scan page. */
    @Test
    public void eachFamilysScanBroadcastReachesTheHandoverPage() throws Exception {
        // Each row is a manufacturer, the broadcast action its scanner sends, and the extra key
        // carrying the code.
        String[][] families = {
                {"alps", "android.intent.action.RECEIVE_SCANDATA", "android.intent.extra.SCAN_DATA"},
                {"KAICOM", "com.android.receive_scan_action", "data"},
                {"SEUIC", "com.milavan.scanner.seuic.result", "scannerdata"},
                {"SmartPeak", "com.android.scanservice.scancontext", "Scan_context"},
                {"SUPOIN", "com.android.server.scannerservice.broadcast", "scannerdata"},
                {"UBX", "android.intent.ACTION_DECODE_DATA", "barcode_string"},
        };
        int n = 0;
        for (String[] family : families) {
            // Codes run WB120 to WB125, one per family, so a match cannot come from an earlier
            // family's request.
            String code = "WB12" + (n++);
            scanOn(family[0], new Intent(family[1]).putExtra(family[2], code));
            waitForLoadOrder(code);
        }
    }
}
