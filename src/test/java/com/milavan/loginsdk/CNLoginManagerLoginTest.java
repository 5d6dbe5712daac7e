/*
 * Drives the password sign-in from the page to the stored session. login with forceLogin set
 * starts LoginActivity; the test builds that activity from the started intent, types into fields
 * it looks up by resource name, and clicks "next". Mtop answers come from Answers in a temporary
 * folder, cleared after each test, and waits go through Answers.waitFor on the sid, the failure or
 * the latest toast. MtopBackend.lastRequest shows what was sent, from the login and the
 * code-for-session exchange to no request at all when a field is empty.
 */
package com.milavan.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** With the v1 sign-in SDK: the password page of the sign-in SDK, then the CN session exchange of CNLoginManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginManagerLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private final AtomicReference<String> sid = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    private Answers answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    private LoginActivity openLoginPage() {
        CNLoginManager.LoginParam param = new CNLoginManager.LoginParam();
        param.setForceLogin(true);
        CNLoginManager.getInstance().login(app, param, new CNLoginCallback<String>() {
            @Override
            public void onSuccess(String s) {
                sid.set(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                failure.set(code + ":" + msg);
            }
        });
        // The intent that login started is taken from the application shadow, and building the
        // activity from it gives the page that intent's extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static void type(LoginActivity page, String name, String text) {
        // Each field is a LoginIdEditText found by resource name through ResourceUtils, and the
        // text goes into the EditText it wraps.
        LoginIdEditText box = (LoginIdEditText) page.findViewById(ResourceUtils.getRId(page, name));
        EditText edit = box.getEditText();
        edit.setText(text);
    }

    private static void submit(LoginActivity page) {
        page.findViewById(ResourceUtils.getRId(page, "next")).performClick();
    }

    @Test
    public void passwordLoginReachesServiceAndStoresTheSession() throws Exception {
        // The login answer issues the authorization code "oa-code-7", which CNLoginManager must
        // then exchange at oatokenconvert for the session.
        answers.put("mtop.openaccount.login", "{\"authorizationCode\": \"oa-code-7\", \"userId\": \"7\"}");
        final LoginActivity page = openLoginPage();
        type(page, "login_id", "13800000000");
        type(page, "password", "secret-7");
        submit(page);

        // Waits for either outcome, so a failure ends the wait as well and shows up in the
        // assertNull that follows.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sid.get() != null || failure.get() != null;
            }
        });
        assertNull(failure.get());
        assertEquals("test-sid-1001", sid.get());
        // The last request exchanged the code the sign-in service issued for the session.
        MtopRequest exchange = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cboss.cnuser.session.oatokenconvert", exchange.getApiName());
        assertEquals("oa-code-7", exchange.dataParams.get("openAccountToken"));
        // On success the page finishes, the session id is stored, and isSessionValid reports true.
        assertTrue(page.isFinishing());
        assertEquals("test-sid-1001", SharedPreferencesUtils.getSid(app));
        assertTrue(CNLoginManager.getInstance().isSessionValid(app));
    }

    @Test
    public void wrongPasswordIsRefusedOnThePage() throws Exception {
        final LoginActivity page = openLoginPage();
        type(page, "login_id", "13800000000");
        type(page, "password", "wrong");
        submit(page);

        // A refused password is reported as a toast on the page, so the wait is on the toast and
        // not on the callback.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        MtopRequest login = MtopBackend.lastRequest();
        assertEquals("mtop.openaccount.login", login.getApiName());
        assertEquals("13800000000", login.dataParams.get("loginId"));
        assertEquals("wrong", login.dataParams.get("password"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The page stays open, no sid is delivered and no valid session exists.
        assertFalse(page.isFinishing());
        assertNull(sid.get());
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        LoginActivity page = openLoginPage();
        // Taken before submitting, so the assertSame at the end proves that neither empty-field
        // submit sent a request.
        MtopRequest before = MtopBackend.lastRequest();
        type(page, "login_id", "13800000000");
        submit(page);
        // Idled so that the toast is shown before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.MSG_EMPTY_PASSWORD, ShadowToast.getTextOfLatestToast());

        // A login id of only spaces counts as empty, so this submit is refused with
        // MSG_EMPTY_LOGIN_ID even though a password is now filled.
        type(page, "login_id", "  ");
        type(page, "password", "secret");
        submit(page);
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.MSG_EMPTY_LOGIN_ID, ShadowToast.getTextOfLatestToast());
        assertSame(before, MtopBackend.lastRequest());
        assertFalse(page.isFinishing());
    }
}
