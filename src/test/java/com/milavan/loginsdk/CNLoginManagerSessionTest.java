/*
 * Checks logout and session validity on the CNLoginManager singleton against the stub mtop
 * backend. setUp stores a refresh token, a sid and a session time of now, so every test starts
 * with a session that isSessionValid accepts. logout() starts the call and blocks until its
 * callback has written result as "ok:" plus the value or as code:message. The logout tests vary
 * the backend's answer for the logout API through Answers, and the last test moves the stored
 * session time instead.
 */
package com.milavan.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.logintest.Answers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.stub.MtopBackend;

/** With the v1 sign-in SDK: logging out ends the stored session; the 48-hour session rule the login rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginManagerSessionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        SharedPreferencesUtils.setToken(app, "refresh-1");
        SharedPreferencesUtils.setSid(app, "sid-1");
        // A session time of now keeps the session valid until a test changes it.
        SharedPreferencesUtils.setSessionTime(app, new Date());
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    /**
     * Returns only after the callback has fired, so assertions after it see the final result.
     */
    private void logout() throws Exception {
        CNLoginManager.getInstance().logout(app, new CNLoginCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                result.set("ok:" + done);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        });
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        assertTrue(CNLoginManager.getInstance().isSessionValid(app));
        logout();
        assertEquals("ok:true", result.get());
        // The sid stored in setUp is sent as sessionId, and afterwards both sid and token are
        // cleared locally.
        assertEquals("mtop.milavan.cboss.cnuser.logout", MtopBackend.lastRequest().getApiName());
        assertEquals("sid-1", MtopBackend.lastRequest().dataParams.get("sessionId"));
        assertNull(SharedPreferencesUtils.getSid(app));
        assertNull(SharedPreferencesUtils.getToken(app));
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));
    }

    @Test
    public void aSessionTheServerDoesNotKnowCountsAsLoggedOut() throws Exception {
        // An ERR205 error answer to logout is still reported as success and ends the local
        // session.
        answers.put("mtop.milavan.cboss.cnuser.logout", "{\"ret\": [\"ERR205::sessionId不存在\"], \"data\": {}}");
        logout();
        assertEquals("ok:true", result.get());
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));
    }

    @Test
    public void otherLogoutFailuresKeepTheSession() throws Exception {
        // With no answer for logout the backend fails with code 200; that failure reaches the
        // callback, and the stored sid and session stay.
        answers.remove("mtop.milavan.cboss.cnuser.logout");
        logout();
        assertEquals("200:API不存在", result.get());
        assertEquals("sid-1", SharedPreferencesUtils.getSid(app));
        assertTrue(CNLoginManager.getInstance().isSessionValid(app));
    }

    @Test
    public void aSessionLastsFortyEightHours() {
        // One hour is 3,600,000 ms; a session time 47 hours ago is still valid, 49 hours ago is
        // expired, and a missing time also counts as expired.
        long hour = 3600L * 1000L;
        SharedPreferencesUtils.setSessionTime(app, new Date(System.currentTimeMillis() - 47 * hour));
        assertTrue(CNLoginManager.getInstance().isSessionValid(app));
        SharedPreferencesUtils.setSessionTime(app, new Date(System.currentTimeMillis() - 49 * hour));
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));
        SharedPreferencesUtils.setSessionTime(app, null);
        assertFalse(CNLoginManager.getInstance().isSessionValid(app));

        // Without a valid session the user's data is not asked for.
        final AtomicReference<String> info = new AtomicReference<>();
        // The assertion follows the call with no wait, so with the expired session failure 1006
        // must be delivered before getUserInfo returns.
        CNLoginManager.getInstance().getUserInfo(app, new CNLoginCallback<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo cnUserInfo) {
                info.set("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                info.set(code + ":" + msg);
            }
        });
        assertEquals("1006:session失效", info.get());
    }
}
