/*
 * Drives CNLoginService's login and logout through the sign-in SDK's activities under Robolectric.
 * Mtop replies are set per API name in an Answers store rooted in a temporary folder. startLogin
 * calls doLogin with an Action that writes the session id into loggedIn or "code:msg" into failed,
 * then builds the login page from the started intent. signIn fills in and submits the form.
 * companyPage waits for the login page to hand over to the company switch page. Each test begins
 * with startLogin, and a local broadcast receiver registered in setUp counts company-switch
 * notifications.
 */
package com.milavan.bgx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.milavan.bgx.protocol.Action;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.ui.activity.CNLoginPageActivity;
import com.milavan.cnloginsdk.ui.activity.SwitchCompanyActivity;
import com.milavan.logintest.Answers;
import com.milavan.sdk.user.entity.User;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The v2 sign-in SDK's login page, then the app's company switch page, seen
 * through CNLoginService, the account service the app registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private final CNLoginService service = new CNLoginService();
    /**
     * Atomic references, because the Action callbacks may run on another thread while
     * Answers.waitFor polls them.
     */
    private final AtomicReference<String> loggedIn = new AtomicReference<>();
    private final AtomicReference<String> failed = new AtomicReference<>();
    /**
     * Expected to be 1 after a successful switch and 0 after a failed one.
     */
    private final AtomicInteger switchBroadcasts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        // Clears the session so an earlier test's login does not leave isLogin true.
        CNSessionManager.getInstance().clear();
        CNLoginSDK sdk = CNLoginSDK.getInstance(app);
        // Companies whose cpCode is CN_FW are dropped from the switch list.
        sdk.setFilter(new String[]{"CN_FW"});
        sdk.initSDK("test", "1.0");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switchBroadcasts.incrementAndGet();
            }
        }, new IntentFilter(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name()));
    }

    @After
    public void tearDown() {
        // The Answers store is static, so its replies are cleared after each test.
        Answers.clear();
    }

    private CNLoginPageActivity startLogin() {
        service.doLogin(app, new Action<String>() {
            @Override
            public void onAction(String sid) {
                loggedIn.set(sid);
            }

            @Override
            public void onFail(String code, String msg) {
                failed.set(code + ":" + msg);
            }
        });
        // The login page is built from the intent doLogin started, so it receives that intent's
        // extras.
        Intent page = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CNLoginPageActivity.class, page).setup().get();
    }

    /**
     * The click only sends the request; callers must wait for its outcome themselves.
     */
    private static void signIn(final CNLoginPageActivity page, String account, String password) throws Exception {
        ((EditText) page.findViewById(R.id.cnloginsdk_login_account)).setText(account);
        ((EditText) page.findViewById(R.id.cnloginsdk_login_password)).setText(password);
        page.findViewById(R.id.cnloginsdk_login_btn).performClick();
    }

    private SwitchCompanyActivity companyPage(final CNLoginPageActivity page) throws Exception {
        final AtomicReference<Intent> next = new AtomicReference<>();
        // Polls on each pass, so the intent that ends the wait is the first one the login page
        // started.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next.set(shadowOf(page).getNextStartedActivity());
                return next.get() != null;
            }
        });
        // The login page finishes as it hands over to the company page.
        assertTrue(page.isFinishing());
        return Robolectric.buildActivity(SwitchCompanyActivity.class, next.get()).setup().get();
    }

    @Test
    public void loginThenPickACompanyGivesThatCompanysUser() throws Exception {
        CNLoginPageActivity page = startLogin();
        // The login reply gives sid 3001, account 2001 and employee 3001. Only this reply is set,
        // so the switch reply comes from what the store already holds.
        answers.put("mtop.milavan.cnloginsdk.session.login",
                "{\"sid\": \"test-v2-sid-3001\", \"cnAccountId\": 2001, \"employeeId\": 3001}");
        signIn(page, "13800000000", "secret-2");
        SwitchCompanyActivity companies = companyPage(page);

        // The service team (cpCode CN_FW) is filtered out; the first company is preselected.
        ListView list = (ListView) companies.findViewById(R.id.cnloginsdk_switchcompany_list);
        // Two companies remain after the CN_FW filter. Position 1, the second company, is picked
        // before switching.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        companies.findViewById(R.id.cnloginsdk_switchcompany_switchbtn).performClick();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn.get() != null || failed.get() != null;
            }
        });

        assertNull(failed.get());
        // Switching to the second company gives sid test-v2-sid-3002 and employee 3002, with
        // company 测试站点二 and cpCode CP_B.
        assertEquals("test-v2-sid-3002", loggedIn.get());
        assertEquals("test-v2-sid-3002", service.getSession());
        assertTrue(service.isLogin());
        assertEquals(1, switchBroadcasts.get());
        User user = service.getUserWithType(CNLoginService.TYPE_SESSION_DEFAULT);
        assertEquals("测试站点二", user.getCompany());
        assertEquals("3002", user.getUserId());
        assertEquals("CP_B", user.getCpCode());
        // The person user keeps cnAccountId 2001 from the login reply. getAllUserInfos counts 3
        // entries in total.
        User person = service.getUserWithType(CNLoginService.TYPE_SESSION_PERSON);
        assertEquals("PERSONAL_CP_MOBILE", person.getCpCode());
        assertEquals("2001", person.getUserId());
        assertEquals(3, service.getAllUserInfos().size());
    }

    @Test
    public void wrongPasswordKeepsThePageAndNobodyIsLoggedIn() throws Exception {
        final CNLoginPageActivity page = startLogin();
        // No login reply is set here, so the store's own reply for this API decides the outcome.
        signIn(page, "13800000000", "wrong");
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The last request shows that the form fields were sent as loginId and password.
        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cnloginsdk.session.login", sent.getApiName());
        assertEquals("13800000000", sent.dataParams.get("loginId"));
        assertEquals("wrong", sent.dataParams.get("password"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(service.isLogin());
        assertNull(loggedIn.get());

        // Leaving the page ends the login as cancelled.
        page.onBackPressed();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.get() != null;
            }
        });
        assertEquals("186011:取消登录", failed.get());
    }

    @Test
    public void failedSwitchReportsTheFailureAndKeepsTheFirstSession() throws Exception {
        CNLoginPageActivity page = startLogin();
        answers.put("mtop.milavan.cnloginsdk.session.login",
                "{\"sid\": \"test-v2-sid-3001\", \"cnAccountId\": 2001, \"employeeId\": 3001}");
        // With the switch reply removed, the call fails with code 200 and message "API不存在".
        answers.remove("mtop.milavan.cnloginsdk.session.switchCompany");
        signIn(page, "13800000000", "secret-2");
        SwitchCompanyActivity companies = companyPage(page);
        // No item is clicked, so the preselected first company is used. The request carries its
        // employeeId 3001 together with the login sid.
        companies.findViewById(R.id.cnloginsdk_switchcompany_switchbtn).performClick();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.get() != null;
            }
        });

        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("mtop.milavan.cnloginsdk.session.switchCompany", sent.getApiName());
        assertEquals("3001", sent.dataParams.get("employeeId"));
        assertEquals("test-v2-sid-3001", sent.dataParams.get("sid"));
        assertEquals("200:API不存在", failed.get());
        // A failed switch sends no broadcast, keeps the first sid and leaves the company page
        // open.
        assertEquals(0, switchBroadcasts.get());
        assertEquals("test-v2-sid-3001", service.getSession());
        assertFalse(companies.isFinishing());
    }

    @Test
    public void logoutAnswersWithABooleanEvenWhenTheServiceRefuses() throws Exception {
        CNLoginPageActivity page = startLogin();
        answers.put("mtop.milavan.cnloginsdk.session.login",
                "{\"sid\": \"test-v2-sid-3001\", \"cnAccountId\": 2001, \"employeeId\": 3001}");
        signIn(page, "13800000000", "secret-2");
        // The company page is opened but not used; isLogin is already true after the login step
        // alone.
        companyPage(page);
        assertTrue(service.isLogin());

        final AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        // With the logout reply removed, doLogout still answers onAction(false) rather than
        // onFail. The local session is dropped anyway: isLogin turns false and the person user
        // becomes null.
        answers.remove("mtop.milavan.cnloginsdk.session.logout");
        service.doLogout(new Action<Boolean>() {
            @Override
            public void onAction(Boolean done) {
                loggedOut.set(done);
            }

            @Override
            public void onFail(String code, String msg) {
                failed.set(code + ":" + msg);
            }
        });
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedOut.get() != null || failed.get() != null;
            }
        });
        assertEquals(Boolean.FALSE, loggedOut.get());
        assertEquals("test-v2-sid-3001", MtopBackend.lastRequest().dataParams.get("sid"));
        assertFalse(service.isLogin());
        assertNull(service.getUserWithType(CNLoginService.TYPE_SESSION_PERSON));
    }
}
