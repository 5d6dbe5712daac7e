/*
 * Opens ScanAuthActivity from a scanned URL and checks which TOP calls it makes. The calls are
 * recorded by a BlackBoxes whose sign method appends "method token" to sent each time it is asked
 * to sign. setUp copies the TOP reply files into a temporary folder named by top.data.dir,
 * registers null for ITopService, rebuilds the service factory from ServiceConfig and initialises
 * the TOP service with the daily environment and that recording signer. A test opens the page,
 * waits until a given number of calls has been signed, then idles the main looper so the page
 * handles the reply.
 */
package com.milavan.bgx.login.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zpb.ServiceConfig;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.login.R;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.logintest.Answers;
import com.milavan.sdk.common.security.BlackBoxes;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Confirming or cancelling, on this phone, a login that another device shows as a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanAuthActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /** The TOP calls sent, as "method token". */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (File f : new File("stubs/data/top").listFiles()) {
            Files.copy(f.toPath(), new File(folder.getRoot(), f.getName()).toPath());
        }
        System.setProperty("top.data.dir", folder.getRoot().getPath());
        com.milavan.bgx.ware.ServiceContainer.getInstance().registerService(ITopService.class, null);
        ServiceFactory.initFactory(ServiceConfig.class.getName());
        BgxConfig config = new BgxConfig();
        config.context = app;
        config.appKey = "test-key";
        config.evn = SDKEnv.DAILY;
        config.blackBoxes = new BlackBoxes() {
            @Override
            public String sign(String appKey, TreeMap<String, String> params) {
                // Each signed request adds one entry, so sent.size() counts the calls made.
                sent.add(params.get("method") + " " + params.get("token"));
                // The returned signature is null; the signer is used only to record calls.
                return null;
            }
        };
        ServiceFactory.getService(ITopService.class).init(config);
    }

    @After
    public void tearDown() {
        System.clearProperty("top.data.dir");
    }

    /** Opens the page as a host screen that scanned the code does. */
    private static ScanAuthActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // action starts the page from the host; the started intent is then taken from the host and
        // used to build the page.
        ScanAuthActivity.action(host, url);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ScanAuthActivity.class, started).setup().get();
    }

    private ScanAuthActivity scan(String url) throws Exception {
        ScanAuthActivity page = open(url);
        // Opening the page makes it send the token check by itself, so scan waits for that first
        // call.
        waitForCalls(1);
        return page;
    }

    private void waitForCalls(final int n) throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() >= n;
            }
        });
        // Signing happens before the request goes out, so the test sleeps to let the reply arrive
        // and then runs the UI work posted to the main looper.
        Thread.sleep(100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView. Views that are
     * neither a TextView nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void confirmingSendsTheTokenAndLeavesWithoutCancel() throws Exception {
        ScanAuthActivity page = scan("https://login.test/qr?token=tk-42");
        // The token is the token query parameter of the scanned URL, tk-42.
        assertEquals("milavan.yima.qrlogin.token.check tk-42", sent.get(0));
        page.findViewById(R.id.btAuth).performClick();
        waitForCalls(2);
        assertEquals("milavan.yima.qrlogin.token.confirm tk-42", sent.get(1));
        // After the page finishes, the count is still 2, so confirming is not followed by a
        // cancel.
        Answers.waitFor(page::isFinishing);
        Thread.sleep(100);
        assertEquals(2, sent.size());
    }

    @Test
    public void leavingAfterTheCheckCancelsTheLogin() throws Exception {
        ScanAuthActivity page = scan("https://login.test/qr?token=tk-43");
        page.findViewById(R.id.btCancel).performClick();
        waitForCalls(2);
        // The cancel carries the same token as the check.
        assertEquals("milavan.yima.qrlogin.token.cancel tk-43", sent.get(1));
        Answers.waitFor(page::isFinishing);
    }

    @Test
    public void anExpiredCodeIsShownAndNothingIsCancelled() throws Exception {
        // Replaces the check reply with an error whose sub_msg is the text the dialog must show.
        Files.write(new File(folder.getRoot(), "milavan.yima.qrlogin.token.check.json").toPath(),
                ("{\"error_response\": {\"code\": 15, \"msg\": \"Remote service error\","
                        + " \"sub_code\": \"QR_EXPIRED\", \"sub_msg\": \"二维码已过期\"}}").getBytes(StandardCharsets.UTF_8));
        ScanAuthActivity page = scan("https://login.test/qr?token=tk-44");
        Answers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("二维码已过期"));
        page.finish();
        Thread.sleep(100);
        // Finishing after a failed check sends nothing more, so only the check is recorded.
        assertEquals(1, sent.size());
    }

    @Test
    public void aCodeWithoutTokenSendsNothing() throws Exception {
        // open is used instead of scan because a URL without a token makes no call, so there is
        // nothing to wait for.
        ScanAuthActivity page = open("https://login.test/qr");
        page.findViewById(R.id.btAuth).performClick();
        Thread.sleep(100);
        assertTrue(sent.isEmpty());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("参数错误,Token为空"));
        // The page stays open behind the error dialog.
        assertFalse(page.isFinishing());
    }

    /** A busy dialog that is dismissed before it got on screen does not stay over the page. */
    @Test
    public void aBusyDialogDismissedAtOnceDoesNotStay() {
        ScanAuthActivity page = open("https://login.test/qr");
        // Show and dismiss run back to back before the looper has run, and after idling no
        // fragment with the dialog's tag may remain.
        page.showProgressDialog("加载中...");
        page.dismissProgressDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("ui_progress_dialog"));
    }
}
