/*
 * Lists the logged-in user's CP accounts through CNLoginManager and switches the session to one of
 * them, with mtop answers set through Answers in a temporary folder and cleared after each test.
 * setUp stores the session id "sid-1001" and the current time as the session time in shared
 * preferences, and every request is expected to carry that session id. into() sends both outcomes
 * into one AtomicReference, and await blocks through Answers.waitFor until that reference is set.
 * The outgoing parameters are read from MtopBackend.lastRequest.
 */
package com.milavan.loginsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.CnCpAccount;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** With the v1 sign-in SDK: the CP accounts of the logged-in user, and switching the session to one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginManagerAccountsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    /**
     * One slot for both outcomes: the value on success, or "code:msg" on failure.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        SharedPreferencesUtils.setSid(app, "sid-1001");
        SharedPreferencesUtils.setSessionTime(app, new Date());
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    /**
     * The type parameter only fixes the callback's type for each call site; the value still lands
     * in the shared Object slot, so callers cast it back.
     */
    private <T> CNLoginCallback<T> into() {
        return new CNLoginCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        };
    }

    private void await() throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void accountsAreListedAndTheSessionSwitchesToTheChosenOne() throws Exception {
        CNLoginManager.getInstance().getCpAccounts(app, this.<List<CnCpAccount>>into());
        await();
        List<CnCpAccount> accounts = (List<CnCpAccount>) result.get();
        assertEquals(2, accounts.size());
        assertEquals("测试站点二", accounts.get(1).getEnterpriseName());
        // The account list request carries the stored session id.
        assertEquals("sid-1001", MtopBackend.lastRequest().dataParams.get("sessionId"));

        // Cleared so that await waits for the switch result instead of returning the account list.
        result.set(null);
        // The switch uses the second account's cnUserId and must end with a new stored session id.
        CNLoginManager.getInstance().switchAccount(app, accounts.get(1).getCnUserId(), this.<String>into());
        await();
        assertEquals("test-sid-1002", result.get());
        // The last step hands the sign-in code got for the other account's token to the service.
        MtopRequest last = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cboss.cnuser.session.switchsession", last.getApiName());
        assertEquals("sid-1001", last.dataParams.get("sessionId"));
        assertEquals("oa-code-1002", last.dataParams.get("openAccountToken"));
        assertEquals("test-sid-1002", SharedPreferencesUtils.getSid(app));
    }

    @Test
    public void aRefusedSwitchKeepsTheSession() throws Exception {
        // The ret entry "ERR401::无权切换到该账号" is reported as code 200, with only the text after "::"
        // as the message.
        answers.put("mtop.milavan.cboss.cnuser.getoatoken", "{\"ret\": [\"ERR401::无权切换到该账号\"], \"data\": {}}");
        CNLoginManager.getInstance().switchAccount(app, 1002L, this.<String>into());
        await();
        assertEquals("200:无权切换到该账号", result.get());
        // The numeric user id 1002L goes out as the string "1002", and the stored session is
        // unchanged.
        assertEquals("1002", MtopBackend.lastRequest().dataParams.get("cnUserId"));
        assertEquals("sid-1001", SharedPreferencesUtils.getSid(app));
    }

    @Test
    public void aSwitchAnswerWithoutASessionKeepsTheSession() throws Exception {
        SharedPreferencesUtils.setToken(app, "refresh-1001");
        // The answer carries a refreshToken but no session, so the switch fails with 1018, and
        // neither the session id nor the stored token is replaced.
        answers.put("mtop.milavan.cboss.cnuser.session.switchsession", "{\"success\": true, \"data\": {\"refreshToken\": \"test-refresh-1002\"}}");
        CNLoginManager.getInstance().switchAccount(app, 1002L, this.<String>into());
        await();
        assertEquals("1018:返回data数据为空", result.get());
        assertEquals("sid-1001", SharedPreferencesUtils.getSid(app));
        assertEquals("refresh-1001", SharedPreferencesUtils.getToken(app));
    }
}
