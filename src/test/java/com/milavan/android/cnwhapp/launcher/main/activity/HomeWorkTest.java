/*
 * Robolectric tests drive the tabbed home activity and its simpler variant after a scripted
 * sign-in. They check the tabs, the blocked-account and task-tip dialogs, the permission and
 * privacy start-up paths, the routed Weex pages and two items on the mine page. setUp starts the
 * app and the router, swaps in tab routes, signs in, parses a login answer for user 7009 and marks
 * that user's privacy notice as read, so each test starts past the privacy gate unless it undoes
 * that mark. Backend replies are queued by API name in an Answers store kept in a temporary
 * folder. Tests poll with waitFor until asynchronous dialogs or fragments appear. tearDown hands
 * the saved routes back to Phoenix.apply and clears the session and the queued replies.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.permission.PermissionHelper;
import com.milavan.middleware.common.utils.permission.PermissionsActivity;
import com.milavan.ntms.app.main.MainTestSetup;

import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;

import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.RouterTestSetup;
import com.milavan.wireless.sdk.uikit.dialog.CNImageDialog;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The tabbed home the login opens, with the checks it runs once the user is in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeWorkTest {

    /**
     * API names used as keys in answers; a JSON reply put under one of them is what the home gets
     * for that request.
     */
    private static final String ALERTS = "mtop.milavan.tms.wireless.facade.api.task.getAlterMessages";
    private static final String BLOCK = "mtop.milavan.tms.wireless.facade.api.quotation.alterBlockedMsg";

    /**
     * Gives Answers a fresh directory for each test, which JUnit deletes once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    /**
     * Map returned by applyTabRoutes, kept so tearDown can pass it back to Phoenix.apply.
     */
    private Map<String, Target> routes;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        // The router is initialised with the application before RouterTestSetup.startFrom and
        // applyTabRoutes use it.
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        RouterTestSetup.startFrom(app);
        routes = HomeTestSetup.applyTabRoutes();
        // signed in, the login answer taken, its privacy notice read earlier
        MainTestSetup.signIn("cn-sid-9");
        // The parsed answer gives user id 7009, which the privacy key on the next line is built
        // from, plus one centre with productId 1 and an empty permission list.
        LoginManager.parseLoginInfo(JSON.parseObject("{\"session\":\"s-9\",\"userInfo\":{\"userId\":7009,\"name\":\"小周\"},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
        // Marks user 7009's privacy notice as read; theUnreadPrivacyNoticeComesFirst overwrites
        // this value to reach the notice.
        SPUtils.instance().putString("checkPrivacy_7009", "1");
        // Static flag set directly on LoginManager; tearDown does not reset it.
        LoginManager.afterLoginStep = true;
    }

    @After
    public void tearDown() {
        // Restores the routes saved in setUp, then empties the session and the static reply store
        // so that no test sees the previous test's state.
        Phoenix.apply(routes);
        CNSessionManager.getInstance().clear();
        Answers.clear();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in that order, so the activity is
     * already resumed once on return.
     */
    private ActivityController<HomeWork> open() {
        return Robolectric.buildActivity(HomeWork.class).setup();
    }

    /** The login checks run each time the user comes back to the home. */
    private static void comeBack(ActivityController<HomeWork> home) {
        // A second onResume after the one in setup() is what triggers the checks the tests wait
        // for.
        home.pause().resume();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Wraps Answers.waitFor so the anonymous Callables and lambdas in the tests read alike.
        Answers.waitFor(done);
    }

    /**
     * After login the home shows its tabs (send list, work, messages, Dilife, mine); back on
     * it, the postman's task alert is asked for and shown.
     */
    @Test
    public void theHomeShowsItsTabsAndThePostmansTaskAlert() throws Exception {
        final ActivityController<HomeWork> home = open();
        TabHost tabs = (TabHost) home.get().findViewById(android.R.id.tabhost);
        // The test expects each tab's tag to equal its title string; getSpecByTag returns null for
        // a missing tab, which fails the assertion.
        for (int name : new int[]{R.string.base_app_main_send_list, R.string.base_app_main_work,
                R.string.base_app_main_message_im, R.string.base_app_main_message, R.string.base_app_main_mine}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(name)));
        }

        comeBack(home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The task alert is a platform fragment, so it is found through
                // getFragmentManager, unlike the support-library dialogs in the later tests.
                return home.get().getFragmentManager().findFragmentByTag("task_dialog") != null;
            }
        });
        // Checks the type as well as presence; waitFor has already seen the fragment non-null.
        assertTrue(home.get().getFragmentManager().findFragmentByTag("task_dialog") instanceof CNImageDialog);
    }

    /** A blocked account is told why and can only log out; unfinished tasks are counted. */
    @Test
    public void aBlockedAccountCanOnlyLogOutAndUnfinishedTasksAreCounted() throws Exception {
        // needBlocked is sent as the string "true", not as a JSON boolean.
        answers.put(BLOCK, "{\"data\":{\"detailMsg\":\"账号已冻结，请联系站长\",\"needBlocked\":\"true\"}}");
        // One message of type NOT_FINISHED_TASK_NUM with content 3 is what makes the task tip
        // dialog appear next to the block dialog.
        answers.put(ALERTS, "{\"data\":{\"messageInfoVos\":[{\"messageType\":\"NOT_FINISHED_TASK_NUM\",\"content\":\"3\"}]}}");
        final ActivityController<HomeWork> home = open();
        comeBack(home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both tags, because either dialog can be added first.
                return home.get().getSupportFragmentManager().findFragmentByTag("AlterBlockDialog") != null
                        && home.get().getSupportFragmentManager().findFragmentByTag("PostmanTaskTipDialog") != null;
            }
        });
        Fragment blocked = home.get().getSupportFragmentManager().findFragmentByTag("AlterBlockDialog");
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, which leaves
        // the confirm button as the only way out.
        assertFalse(((ConfirmDialogFragmentV2) blocked).isCancelable());
        ConfirmDialogFragmentV2 tasks = (ConfirmDialogFragmentV2) home.get().getSupportFragmentManager().findFragmentByTag("PostmanTaskTipDialog");
        assertNotNull(tasks);

        ((ConfirmDialogFragmentV2) blocked).getDialog().findViewById(com.milavan.wireless.sdk.uikit.R.id.ll_scan_confirm_yes).performClick();
        // After confirm, the user info is gone and the newest broadcast carries the logout action.
        assertNull(UserManager.getUserInfo());
        assertEquals(XCommonManager.ACTION_LOGOUT, lastBroadcast().getAction());
    }

    /** The simple work home, too, tells a blocked account why, and it can only log out. */
    @Test
    public void theSimpleWorkHomeTellsABlockedAccountWhyAndLogsItOut() throws Exception {
        answers.put(BLOCK, "{\"data\":{\"detailMsg\":\"账号已冻结，请联系站长\",\"needBlocked\":\"true\"}}");
        final ActivityController<SimpleHomeWorkActivity> home = Robolectric.buildActivity(SimpleHomeWorkActivity.class).setup();
        // The same pause and resume as comeBack, written inline because comeBack only takes a
        // HomeWork controller.
        home.pause().resume();
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("AlterBlockDialog") != null);
        ConfirmDialogFragmentV2 blocked = (ConfirmDialogFragmentV2) home.get().getSupportFragmentManager().findFragmentByTag("AlterBlockDialog");
        assertFalse(blocked.isCancelable());

        blocked.getDialog().findViewById(com.milavan.wireless.sdk.uikit.R.id.ll_scan_confirm_yes).performClick();
        assertNull(UserManager.getUserInfo());
        assertEquals(XCommonManager.ACTION_LOGOUT, lastBroadcast().getAction());
    }

    /**
     * Location refused at the first start: the permission page answers before the home's tabs are
     * on screen, and the home stays up and then shows its tab.
     */
    @Test
    public void thePermissionPagesAnswerBeforeTheTabsAreShownLeavesTheHomeUp() {
        // Denying location sends the home's permission request to PermissionsActivity.
        shadowOf(app).denyPermissions(PermissionHelper.PERMISSION_LOCATIONS);
        // Built step by step and stopped before visible(), so the permission result arrives before
        // the tabs are on screen.
        ActivityController<HomeWork> home = Robolectric.buildActivity(HomeWork.class).create().start().postCreate(null).resume();
        // Delivers RESULT_CANCELED as if the user had refused on the permission page.
        shadowOf(home.get()).receiveResult(new Intent(home.get(), PermissionsActivity.class), Activity.RESULT_CANCELED, null);

        home.visible();
        // Runs the main-looper work posted by the result and by visible() before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(home.get().isFinishing());
        TabHost tabs = (TabHost) home.get().findViewById(android.R.id.tabhost);
        // The current tab's tag must name an attached support fragment, which shows the tab was
        // filled after all.
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()));
    }

    /** A user who has not read the privacy notice is shown it first. */
    @Test
    public void theUnreadPrivacyNoticeComesFirst() {
        // Overwrites the read mark set in setUp for user 7009, so the first activity the home
        // starts is the privacy page.
        SPUtils.instance().putString("checkPrivacy_7009", "");
        open();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertTrue(privacy.toUri(0), privacy.toUri(0).contains("privacy.html"));
    }

    /**
     * The contacts and Dilife pages, opened by their routes, show their Weex pages above the
     * home's tab bar, whose message tab opens the messages.
     */
    @Test
    public void theContactsAndDilifePagesShowTheirWeexPagesAboveTheTabs() throws Exception {
        // Each pair holds a route and the Weex bundle path that the routed page must load.
        String[][] pages = {{"/zpb_home/contact/activity", "contacter/index.js"}, {"/zpb_home/dilife/activity", "zpbhr/diLife.js"}};
        for (String[] route : pages) {
            Router.getInstance().build(route[0]).route();
            ShadowLooper.idleMainLooper();
            // Routing only records the started intent, so the test builds that activity itself
            // from the component class name.
            Intent started = shadowOf(app).getNextStartedActivity();
            final FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            // The Weex fragment is attached later, so the container is polled until it holds one.
            waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof WeexPageFragment);
            Fragment weex = page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
            String url = weex.getArguments().getString(WeexPageFragment.FRAGMENT_ARG_BUNDLE_URL);
            assertTrue(url, url.contains(route[1]));

            ((ViewGroup) page.findViewById(R.id.home_bottom_bar)).getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            Intent tab = shadowOf(app).getNextStartedActivity();
            assertEquals(DefaultActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(HomeMessageFragment.class, tab.getSerializableExtra("key_fragment_class"));
        }
    }

    /** The page that the mine page's item of this type opens. */
    private DefaultActivity openMineItem(int type) {
        HomeMineActivity mine = Robolectric.buildActivity(HomeMineActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.app_work_main_scroll);
        // Measure and layout make the RecyclerView bind its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The adapter's list mixes item kinds, so each one is checked with instanceof before its
        // type is read.
        List<Object> items = ((MainMineAdapter) list.getAdapter()).getList();
        int item = 0;
        // Stops at the first SettingItem of the wanted type; if there is none, the index runs past
        // the list and get throws.
        while (!(items.get(item) instanceof SettingItem) || ((SettingItem) items.get(item)).getType() != type) {
            item++;
        }
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // The click only records an intent; building DefaultActivity from that intent opens the
        // page the item leads to.
        Intent started = shadowOf(app).getNextStartedActivity();
        DefaultActivity page = Robolectric.buildActivity(DefaultActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The mine page's version item opens the version page, which shows the installed version. */
    @Test
    public void theMinePagesVersionItemShowsTheVersion() {
        DefaultActivity page = openMineItem(HomeDataManager.TYPE_VERSION);
        TextView shown = (TextView) page.findViewById(com.milavan.ntms.app.main.R.id.tv_version_name);
        // Expects the version prefix followed by the installed version name.
        assertEquals("版本:8.88.88", shown.getText().toString());
    }

    /** The mine page's GPS item opens the bind page, its field saying what to give it. */
    @Test
    public void theMinePagesGpsItemOpensTheBindPageWithItsHint() {
        DefaultActivity page = openMineItem(HomeDataManager.TYPE_GPS);
        TextView field = (TextView) page.findViewById(com.milavan.middleware.common.R.id.et_base_scan_input);
        // String.valueOf turns a null hint into "null", so a missing hint fails the assertion
        // instead of throwing.
        assertEquals("请扫描或输入设备号", String.valueOf(field.getHint()));
    }

    /**
     * Returns the newest broadcast the shadow application recorded; with none recorded, get(-1)
     * throws.
     */
    private Intent lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
