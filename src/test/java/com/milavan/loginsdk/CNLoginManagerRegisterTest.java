/*
 * Drives the register and change-password flows end to end under Robolectric. Each test starts a
 * flow on the CNLoginManager singleton and builds the LoginActivity from the intent that flow
 * started. It then types an id and password, clicks next, and waits on the stub mtop backend or on
 * the callback. Backend answers are put per API name through Answers before the flow starts and
 * are cleared after each test. The shared callback writes a single string into result, so a null
 * result means no callback has fired yet.
 */
package com.milavan.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.LoginIdEditText;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.logintest.Answers;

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

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** With the v1 sign-in SDK: registering a new account and resetting the password through the sign-in SDK's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginManagerRegisterTest {

    /**
     * A new folder is made and deleted around each test and is passed to Answers as its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    /**
     * Written by the callback and polled by the test thread; AtomicReference makes a value set on
     * another thread visible to the poll.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    /**
     * Folds both outcomes into one string, "ok:" plus the value or code:message, so one
     * assertEquals checks the outcome and its payload; for example, failure 200 with message m
     * becomes "200:m".
     */
    private final CNLoginCallback<String> callback = new CNLoginCallback<String>() {
        @Override
        public void onSuccess(String s) {
            result.set("ok:" + s);
        }

        @Override
        public void onFailure(int code, String msg) {
            result.set(code + ":" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    private LoginActivity page() {
        // getNextStartedActivity takes the next intent started through the application off
        // Robolectric's queue, and setup() runs the activity through create, start and resume so
        // its views exist.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    /**
     * Resolves the sign-in page's view ids by resource name at runtime, fills the text boxes
     * inside the id and password widgets, then clicks next to submit.
     */
    private static void fill(LoginActivity page, String id, String password) {
        ((LoginIdEditText) page.findViewById(ResourceUtils.getRId(page, "login_id"))).getEditText().setText(id);
        ((LoginIdEditText) page.findViewById(ResourceUtils.getRId(page, "password"))).getEditText().setText(password);
        page.findViewById(ResourceUtils.getRId(page, "next")).performClick();
    }

    /**
     * Only the most recent request is compared, so the wait passes only while the named API is
     * still the latest one sent.
     */
    private static void waitForRequest(final String api) throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MtopRequest last = MtopBackend.lastRequest();
                return last != null && api.equals(last.getApiName());
            }
        });
    }

    @Test
    public void aRegisteredAccountGetsItsUserId() throws Exception {
        // The open-account register answer supplies the authorization code that the manager must
        // forward in its own register request.
        answers.put("mtop.openaccount.register", "{\"authorizationCode\": \"oa-reg-1\"}");
        CNLoginManager.getInstance().register(app, callback);
        fill(page(), "13700000000", "new-secret");
        // Registration ends with a second request after the open-account one, so the test waits on
        // the callback rather than on a request name.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertEquals("ok:1003", result.get());
        MtopRequest last = MtopBackend.lastRequest();
        // The last request is the service's register call carrying the open-account code as
        // openAccountToken, which shows the two calls ran in that order.
        assertEquals("mtop.milavan.cboss.cnuser.valid.register", last.getApiName());
        assertEquals("oa-reg-1", last.dataParams.get("openAccountToken"));
    }

    @Test
    public void aRefusedRegistrationStaysOnThePage() throws Exception {
        // No answer is put for the register API here, unlike in the test above.
        CNLoginManager.getInstance().register(app, callback);
        LoginActivity page = page();
        fill(page, "13700000000", "new-secret");
        waitForRequest("mtop.openaccount.register");
        assertEquals("13700000000", MtopBackend.lastRequest().dataParams.get("mobile"));
        // The pause and the main-looper drain let a late answer and any main-thread work it posts
        // run before the test checks that the page stayed open and no callback fired.
        Thread.sleep(100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertNull(result.get());
    }

    @Test
    public void aResetPasswordEndsTheStoredSession() throws Exception {
        // A stored sid, a session time of now and a stored login param make the session valid, so
        // the reset has a session to end.
        SharedPreferencesUtils.setSid(app, "sid-1001");
        SharedPreferencesUtils.setSessionTime(app, new Date());
        SharedPreferencesUtils.saveObject(app, "cnLoginSDK_login_param", new CNLoginManager.LoginParam());
        answers.put("mtop.openaccount.password.reset", "{\"authorizationCode\": \"oa-reset-1\"}");
        CNLoginManager.getInstance().changePassword(app, callback);
        fill(page(), "13800000000", "changed-secret");
        // The reset's authorization code is forwarded in the oatoken request, which is awaited by
        // name.
        waitForRequest("mtop.milavan.cboss.cnuser.valid.oatoken");
        assertEquals("oa-reset-1", MtopBackend.lastRequest().dataParams.get("openAccountToken"));
        // The stored sid is cleared only after that request is answered, so the test polls for it
        // instead of asserting at once.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUtils.getSid(app) == null;
            }
        });
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));
    }
}
