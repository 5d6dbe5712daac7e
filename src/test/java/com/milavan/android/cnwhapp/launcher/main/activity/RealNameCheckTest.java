package com.milavan.android.cnwhapp.launcher.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.main.manager.HomeDataManager;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.MainTestSetup;

import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;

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

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The real-name check from the mine page: a debuggable build switched to the v1 login shows the
 * item; the login manager of the running process (v2) stays until a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameCheckTest {

    private static final String RP_TOKEN = "mtop.milavan.cboss.cnuser.get.verifyRP.token";
    private static final String GET_USER = "mtop.milavan.cboss.cnuser.session.getuser";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private Map<String, Target> routes;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        // a debuggable build switched to the v1 login, the one whose mine page has the item (the
        // login module, loaded first, keeps the v2 manager it picked at the start)
        XLoginMoudle.isV2();
        MainTestSetup.signIn("cn-sid-18");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SPUtils.instance().putBoolean(XLoginMoudle.KEY_LOGIN_V2, false);
        SharedPreferencesUtils.setSid(app, "sid-18");
        SharedPreferencesUtils.setSessionTime(app, new Date());
        routes = HomeTestSetup.applyTabRoutes();
        UserManager.setUserData(JSON.parseObject("{\"session\":\"sid-18\",\"userInfo\":{\"userId\":7018,\"name\":\"小李\"},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
    }

    @After
    public void tearDown() {
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        SPUtils.instance().putBoolean(XLoginMoudle.KEY_LOGIN_V2, true);
        Phoenix.apply(routes);
        CNSessionManager.getInstance().clear();
        Answers.clear();
    }

    /** Opens the mine page, which shows the real-name status the backend holds for the user. */
    private HomeMineActivity openMine(String status) throws Exception {
        answers.put(GET_USER, "{\"success\":true,\"data\":{\"cnUserId\":1001,\"verifyRPStatus\":\"" + status + "\"}}");
        final HomeMineActivity mine = Robolectric.buildActivity(HomeMineActivity.class).setup().get();
        final String shown = status.equals("0") ? AliAuthHelper.RPStatus.STATUS_IN_PROCESS.name
                : AliAuthHelper.RPStatus.STATUS_NOT_PASS.name;
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.equals(authRow(mine).getInfo());
            }
        });
        return mine;
    }

    private static void waitForToast() throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    /** The real-name row, after the page has shown the status the backend holds. */
    private static SettingItem authRow(HomeMineActivity mine) {
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.app_work_main_scroll);
        return findAuth(list);
    }

    private static SettingItem findAuth(RecyclerView list) {
        @SuppressWarnings("unchecked")
        List<Object> items = ((com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter) list.getAdapter()).getList();
        for (Object o : items) {
            if (o instanceof SettingItem && ((SettingItem) o).getType() == HomeDataManager.TYPE_AUTH) {
                return (SettingItem) o;
            }
        }
        return null;
    }

    private static void tapAuth(HomeMineActivity mine) throws Exception {
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.app_work_main_scroll);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        @SuppressWarnings("unchecked")
        List<Object> items = ((com.milavan.android.cnwhapp.launcher.mine.adapter.MainMineAdapter) list.getAdapter()).getList();
        int position = items.indexOf(findAuth(list));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The real-name item asks for a verify token of the session and hands it to the
     * real-person check, whose verdict is shown.
     */
    @Test
    public void theSessionsTokenGoesToTheCheckWhichPassesNobodyHere() throws Exception {
        HomeMineActivity mine = openMine("2");
        tapAuth(mine);
        waitForToast();

        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals(RP_TOKEN, sent.getApiName());
        assertEquals("sid-18", sent.dataParams.get("sessionId"));
        assertEquals("DMS_APP", sent.dataParams.get("scene"));
        // the stand-in check cannot see a face: the user is told it did not pass
        assertEquals("不通过", ShadowToast.getTextOfLatestToast());
    }

    /** A check under review is not started again. */
    @Test
    public void aPendingStatusStartsNoCheck() throws Exception {
        HomeMineActivity mine = openMine("0");
        tapAuth(mine);
        assertEquals(GET_USER, MtopBackend.lastRequest().getApiName());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A refused token ends with the gateway's message; an ended session starts nothing. */
    @Test
    public void aRefusedTokenShowsTheGatewaysMessageAndAnOldSessionLogsOut() throws Exception {
        answers.remove(RP_TOKEN);
        HomeMineActivity mine = openMine("2");
        tapAuth(mine);
        waitForToast();
        assertEquals(RP_TOKEN, MtopBackend.lastRequest().getApiName());
        assertEquals("API不存在", ShadowToast.getTextOfLatestToast());

        // an ended sign-in session asks for a new login and sends nothing
        ShadowToast.reset();
        CNSessionManager.getInstance().clear();
        MtopRequest before = MtopBackend.lastRequest();
        tapAuth(mine);
        waitForToast();
        assertEquals("账户信息同步出错,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(before == MtopBackend.lastRequest());
    }
}
