/*
 * Starts the real app under Robolectric and follows it from the splash through login to the home.
 * Answers are served from a temporary folder and keyed by API name. started() drives the main
 * looper in 200 ms steps until an activity of the wanted class is started, and each test builds
 * that activity itself from the captured intent. signIn answers both session calls and types the
 * account, then taps login. One test lets the TMS login pass and checks the home and module
 * routers; the other refuses it and checks the dialog. Session and user state are cleared after
 * each test.
 */
package com.milavan.android.zpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.main.activity.HomeWork;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.login.fragment.CN2TMSErrorDialog;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.ui.activity.CNLoginPageActivity;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.phoenix.Phoenix;
import com.milavan.sdk.router.Router;
import com.milavan.sdk.service.ServiceContainer;
import com.taobao.accs.ACCSClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as the launcher starts it: its Application from the manifest, then the splash. Drawn
 * natively, as the start draws it; that also keeps the started app's process-wide state (routers,
 * push, background sync) in a sandbox of its own, away from the tests that follow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Both API names are keys into the answers; TMS_LOGIN is answered only in the refusal test.
     */
    private static final String LOGIN = "mtop.milavan.cnloginsdk.session.login";
    private static final String TMS_LOGIN = "mtop.milavan.tms.portal.newlogin";

    /**
     * String ids of the five tab titles; each tab is found by its title used as the tag.
     */
    private static final int[] HOME_TABS = {
            com.milavan.android.cnwhapp.base.R.string.base_app_main_send_list,
            com.milavan.android.cnwhapp.base.R.string.base_app_main_work,
            com.milavan.android.cnwhapp.base.R.string.base_app_main_message_im,
            com.milavan.android.cnwhapp.base.R.string.base_app_main_message,
            com.milavan.android.cnwhapp.base.R.string.base_app_main_mine};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;

    @BeforeClass
    public static void localKeys() {
        // Set for the whole class and cleared in noKeys, so other test classes do not see it.
        System.setProperty("securityguard.static", Start.LOCAL_KEYS);
    }

    @AfterClass
    public static void noKeys() {
        System.clearProperty("securityguard.static");
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        // Grants every permission the manifest requests, so the start does not wait on a runtime
        // prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        Answers.clear();
        CNSessionManager.getInstance().clear();
        UserManager.clear(true);
    }

    /** Runs the app's clock until it starts that page. */
    private Intent started(final Class<? extends Activity> page) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each pass advances the app's clock by 200 ms before it looks for a started
                // activity.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                // getNextStartedActivity removes the intent it returns, so intents for other
                // activities are used up and skipped.
                Intent next = shadowOf(app).getNextStartedActivity();
                // Matches on the component's class name, so only the wanted page stops the wait.
                if (next != null && page.getName().equals(next.getComponent().getClassName())) {
                    started.set(next);
                }
                return started.get() != null;
            }
        });
        return started.get();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the splash through create, start and resume, as the launcher's start would.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private void signIn() throws Exception {
        // The sid here is what UserManager.getSession returns later, and getFullInfo supplies the
        // name 测试员.
        answers.put(LOGIN, "{\"sid\": \"test-v2-sid-3001\", \"cnAccountId\": 2001, \"employeeId\": 3001}");
        answers.put("mtop.milavan.cnloginsdk.session.getFullInfo",
                "{\"cnUserInfo\": {\"cnAccountId\": 2001, \"name\": \"测试员\"}, \"cnCompanyInfos\": []}");
        // The login page is built from the intent the splash started, not by hand.
        CNLoginPageActivity login = Robolectric.buildActivity(CNLoginPageActivity.class,
                started(CNLoginPageActivity.class)).setup().get();
        ((EditText) login.findViewById(com.milavan.cnloginsdk.R.id.cnloginsdk_login_account)).setText("13800000000");
        ((EditText) login.findViewById(com.milavan.cnloginsdk.R.id.cnloginsdk_login_password)).setText("secret-1");
        login.findViewById(com.milavan.cnloginsdk.R.id.cnloginsdk_login_btn).performClick();
    }

    /** The process start sets up the app and runs the app_up_init graph to its end. */
    @Test
    public void theProcessStartRunsTheStartUpGraph() throws Exception {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");

        // Robolectric built the Application named in the manifest, a CApplication.
        assertTrue(app instanceof CApplication);
        assertSame(app, config.application);
        assertEquals("local-online", config.appKey);
        // The ACCS default client's channel is the ttid string resource.
        assertEquals(app.getString(R.string.ttid), ACCSClient.getAccsClient("default").getChannel());
        assertEquals(config.evn, Router.CONFIG.env);
        assertTrue(Router.CONFIG.userAgent.length() > 0);
    }

    /**
     * The start: the splash shows, gives way to the login; the TMS login and the route
     * table that follow a login the mtop stand-in answers lead to the tabbed home.
     */
    @Test
    public void theSplashLeadsThroughTheLoginToTheHome() throws Exception {
        SplashActivity splash = launch();
        // The login parent on the splash is visible before the login page is started.
        assertEquals(View.VISIBLE, splash.findViewById(com.milavan.ntms.app.login.R.id.activity_login_parent).getVisibility());
        signIn();
        HomeWork home = Robolectric.buildActivity(HomeWork.class, started(HomeWork.class)).setup().get();

        // the splash graph's RouterInitTask set up every module's router manager
        for (RouterManager module : new RouterManager[]{ZPBRouterManager.getInstance(), ZYBRouterManager.getInstance(),
                ZFBRouterManager.getInstance(), MainRouterManager.getInstance()}) {
            // Each module's router manager holds the same Application instance.
            assertSame(app, module.getApplication());
        }
        assertEquals("测试员", UserManager.getUserInfo().getName());
        assertEquals("test-v2-sid-3001", UserManager.getSession());
        // The work_home route comes from the route table loaded after login.
        assertEquals("https://pages.test/work_home.js?wh_weex=true", Phoenix.getTargetMap().get("work_home").getPageUrl());
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        // A missing tab fails here, because getSpecByTag returns null for a tag it does not know.
        for (int name : HOME_TABS) {
            assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(name)));
        }
    }

    /** A TMS login the gateway refuses shows its message on the splash and opens no home. */
    @Test
    public void aRefusedTmsLoginShowsWhyAndStaysOnTheSplash() throws Exception {
        // The ret entry holds a code, then ::, then the message; the dialog shows only the part
        // after ::.
        answers.put(TMS_LOGIN, "{\"ret\": [\"FAIL_BIZ_NO_PERMISSION::该账号没有站点权限\"], \"data\": {}}");
        launch();
        signIn();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                // Waits until the newest dialog is the TMS error dialog, stepping the clock as
                // started() does.
                return ShadowDialog.getLatestDialog() instanceof CN2TMSErrorDialog;
            }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该账号没有站点权限", ((TextView) dialog.findViewById(com.milavan.ntms.app.login.R.id.tv_message)).getText().toString());
        // No activity was started after the refusal, so the app never opened the home.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
