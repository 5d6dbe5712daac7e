/*
 * Checks that TMSWeexPhoneNumberModule reads the signed-in account's mobile number and opens the
 * account page to change it. setUp builds, in order, the config, context, preferences, the login
 * module, a sign-in and an activity. Each test first asks the account service to refresh the user
 * info and waits until it succeeds or fails; with that API's answer removed the fetch fails, and
 * the module then reports result true with no number. tearDown clears the session and the answers
 * so one test's sign-in is not seen by the next.
 */
package com.milavan.android.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.milavan.android.login.XLoginMoudle;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.main.MainTestSetup;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.sdk.common.util.ContextUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class TMSWeexPhoneNumberModuleTest {

    /**
     * Holds this test's answer files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private Activity page;
    private final JsResults results = new JsResults();
    /**
     * The same JsResults seen as a JSCallback, so whatever the module answers lands in results.
     */
    private final JSCallback callback = results;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Answers is built over this test's temporary folder; its remove call in the second test
        // changes what the account fetch gets.
        answers = new Answers(folder.getRoot());
        Config.init(app);
        ContextUtil.setContext(app);
        SPUtils.instance().init(app);
        // the login module as the start creates it: it offers its manager as the user service
        XLoginMoudle.onCreate(app, null);
        // Signs in before the page exists, so the account refresh runs for a signed-in user.
        MainTestSetup.signIn("cn-sid-5");
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CNSessionManager.getInstance().clear();
        Answers.clear();
    }

    private TMSWeexPhoneNumberModule module() {
        TMSWeexPhoneNumberModule module = new TMSWeexPhoneNumberModule();
        // Built on the activity rather than the application, so the account page started by
        // changeMobileNumber is recorded on that activity's shadow.
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }

    /** The account's full info, fetched by the app's account service as after a sign-in. */
    private void refreshAccount() throws Exception {
        // Collects the refresh's outcome, either "ok" or the failure code.
        final List<String> done = new CopyOnWriteArrayList<>();
        ServiceContainer.getInstance().getService(IAccountService.class).refreshUserInfo(app, new Action<Boolean>() {
            @Override
            public void onAction(Boolean ok) {
                done.add("ok");
            }

            @Override
            public void onFail(String code, String msg) {
                done.add(code);
            }
        });
        // Either outcome ends the wait, so a refused fetch still lets the test go on.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !done.isEmpty();
            }
        });
    }

    /** A page reads the account's mobile number, then asks to change it on the account page. */
    @Test
    public void thePageReadsTheNumberAndOpensTheAccountPageToChangeIt() throws Exception {
        refreshAccount();
        // Read right after the call with no wait, so the answer has to arrive during the call.
        module().getMobileNumber(callback);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) results.get(0)).get("result"));
        assertEquals("13800000000", ((Map<?, ?>) results.get(0)).get("mobileNumber"));

        module().changeMobileNumber(callback);
        // The next activity started on the page's shadow is the one changeMobileNumber launched.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Without the account's info (its fetch refused) the page is told of no number. */
    @Test
    public void withoutTheAccountsInfoThereIsNoNumber() throws Exception {
        // With this API's answer removed, the account refresh fails and refreshAccount returns
        // with the failure code.
        answers.remove("mtop.milavan.cnloginsdk.session.getFullInfo");
        refreshAccount();
        module().getMobileNumber(callback);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) results.get(0)).get("result"));
        assertNull(((Map<?, ?>) results.get(0)).get("mobileNumber"));
    }
}
