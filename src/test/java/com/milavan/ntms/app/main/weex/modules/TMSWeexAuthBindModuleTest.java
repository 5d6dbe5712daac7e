/*
 * Drives the Weex auth-bind module against canned network answers and checks what each call
 * reports through the JS callback. setUp copies stub data into a temporary folder and points the
 * top.data.dir property at it. It then initialises config, context and shared preferences,
 * registers the login module, and signs in. tearDown undoes the auth answer, the property, the
 * setup and the canned answers. Each step builds a fresh module over a Robolectric activity, and
 * JsResults serves as the callback, collecting results and letting the test await those that
 * arrive later.
 */
package com.milavan.ntms.app.main.weex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.weex.module.JsResults;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.weex.TMSWeexActivity;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.MainTestSetup;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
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

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class TMSWeexAuthBindModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private File top;
    /**
     * The same JsResults object is the collector here and the JSCallback below. clear() between
     * steps makes get(0) the result of the latest call.
     */
    private final JsResults results = new JsResults();
    private final JSCallback callback = results;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.newFolder("mtop"));
        top = folder.newFolder("top");
        // Copies each stub file into the per-test folder, which TemporaryFolder deletes after the
        // test. The relative path resolves against the test run's working directory.
        for (File f : new File("stubs/data/top").listFiles()) {
            Files.copy(f.toPath(), new File(top, f.getName()).toPath());
        }
        // The property is set only after the copy, so code reading it finds a filled folder.
        System.setProperty("top.data.dir", top.getPath());
        Config.init(app);
        ContextUtil.setContext(app);
        SPUtils.instance().init(app);
        // as the start does: the login module offers the account service, the main module the auth SDK
        XLoginMoudle.onCreate(app, null);
        MainTestSetup.init(app, folder.getRoot());
        // Signs in with a session id so calls that need a session find one. The last test clears
        // it to reach the no-session branch.
        MainTestSetup.signIn("cn-sid-3");
    }

    @After
    public void tearDown() {
        // Null drops the consent answer a test may have set, so it cannot reach the next test.
        AuthTask.setAnswerForTest(null);
        System.clearProperty("top.data.dir");
        MainTestSetup.undo();
        Answers.clear();
    }

    /**
     * Makes a new module each time and ties it to the given activity through a new WXSDKInstance.
     */
    private TMSWeexAuthBindModule module(Activity page) {
        TMSWeexAuthBindModule module = new TMSWeexAuthBindModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }


    /**
     * A page asks for the account's real-name state and wallet: the account's info is fetched
     * again, and its wallet account and face check come back; the wallet counts as bound.
     */
    @Test
    public void thePageGetsTheWalletAndTheRealNameState() throws Exception {
        // The canned full info has RPVerify true and a payment DTO with a masked account. The
        // asserts expect RPVerify true to arrive as the status string "1" and the masked account
        // to pass through unchanged.
        answers.put("mtop.milavan.cnloginsdk.session.getFullInfo", "{\"cnUserInfo\":{\"cnAccountId\":2003,\"mobile\":\"13800000003\","
                + "\"cnAccountVerifyDTO\":{\"RPVerify\":true},"
                + "\"cnAccountPaymentDTO\":{\"alipayId\":\"2088003\",\"alipayAccount\":\"138****0003\"}},\"cnCompanyInfos\":[]}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module(page).getAuthInfo(callback);
        results.await();
        MtopGetRPInfo.Response.DataBeanX.DataBean info = (MtopGetRPInfo.Response.DataBeanX.DataBean) results.get(0);
        assertEquals("138****0003", info.alipayAccount);
        assertEquals("1", info.verifyRPStatus);

        // isBind is checked right after, with no await, so it must answer at once from the info
        // that getAuthInfo just fetched.
        results.clear();
        module(page).isBind(callback);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) results.get(0)).get("result"));
    }

    /** The account's info cannot be fetched again: the page hears that it failed. */
    @Test
    public void aFailedRefreshIsReportedToThePage() throws Exception {
        // With the answer removed the fetch fails, and the page receives a map with result false
        // instead of an info bean.
        answers.remove("mtop.milavan.cnloginsdk.session.getFullInfo");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module(page).getAuthInfo(callback);
        results.await();
        assertEquals(Boolean.FALSE, ((Map<?, ?>) results.get(0)).get("result"));
    }

    /** Binding and the real-person check are done on the account page; an account without a wallet is not bound. */
    @Test
    public void bindOpensTheAccountPageAndNoWalletIsNotBound() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // bind only starts the account activity, which the test reads back from the activity's
        // Robolectric shadow.
        module(page).bind(callback);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), opened.getComponent().getClassName());

        // the default account info holds no wallet
        module(page).getAuthInfo(callback);
        results.await();
        results.clear();
        module(page).isBind(callback);
        assertEquals(Boolean.FALSE, ((Map<?, ?>) results.get(0)).get("result"));
    }

    /**
     * Unbinding from a Weex page needs the wallet app's consent: refused, the page hears why;
     * given, the wallet is unbound.
     */
    @Test
    public void unbindNeedsTheWalletsConsent() throws Exception {
        // The host is a TMSWeexActivity, unlike the plain Activity used in the other tests,
        // because unbinding is exercised from a Weex page.
        TMSWeexActivity page = Robolectric.buildActivity(TMSWeexActivity.class).setup().get();
        // No consent answer is set yet, so the auth step ends as cancelled and the module reports
        // failure with its cancel message.
        module(page).unbind(callback);
        results.await();
        assertEquals(Boolean.FALSE, ((Map<?, ?>) results.get(0)).get("result"));
        assertEquals("解绑出错:用户取消", ((Map<?, ?>) results.get(0)).get("msg"));

        results.clear();
        // A consent answer with a status and a result string that carries an auth code.
        // setAnswerForTest makes the auth SDK return it instead of asking the wallet app.
        Map<String, String> consent = new HashMap<>();
        consent.put("resultStatus", "9000");
        consent.put("result", "success=true&result_code=200&auth_code=ac-3");
        AuthTask.setAnswerForTest(consent);
        // isCNAuth is set true first, so the assertFalse after unbinding shows that the module
        // cleared it.
        XMainManager.getInstance().isCNAuth = true;
        module(page).unbind(callback);
        results.await();
        assertEquals("解绑成功", ((Map<?, ?>) results.get(0)).get("msg"));
        assertFalse(XMainManager.getInstance().isCNAuth);

        // no sign-in session: nothing is asked
        results.clear();
        // Clearing the session makes unbind answer at once with a sign-in-again message, which is
        // why no await comes before the check.
        CNSessionManager.getInstance().clear();
        module(page).unbind(callback);
        assertEquals("账户信息同步出错,请重新登录", ((Map<?, ?>) results.get(0)).get("msg"));
    }
}
