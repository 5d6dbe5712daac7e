/*
 * Checks TMSWeexUserModule's login refresh, station lookup and logout. setUp starts the app,
 * initialises AliWeex with TmsUserModuleAdapter, signs in and attaches a bare WXSDKInstance;
 * tearDown clears the session, the user data and Answers so each test starts signed out. The
 * refresh goes through mtop and is awaited through JsResults, while the station lookups are read
 * right after their calls. A refused refresh or an unknown product yields null, which JsResults
 * keeps as the string "null".
 */
package com.milavan.android.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.milavan.android.weex.adapter.TmsUserModuleAdapter;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.main.MainTestSetup;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;

import com.milavan.one.hybrid.WeexSDKManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexUserModuleTest {

    /**
     * The login API whose answer each test puts or removes.
     */
    private static final String NEW_LOGIN = "mtop.milavan.tms.portal.newlogin";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;
    private TMSWeexUserModule module;
    private final JsResults results = new JsResults();
    private final JSCallback callback = results;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Answers over this test's folder; put and remove change what the login API returns.
        answers = new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        // the adapter as the start hands it to AliWeex
        WeexSDKManager.getInstance().initializeWithAliWeex(app, false, "TM", "CNGroup", null, new TmsUserModuleAdapter());
        // This session id is what the refresh sends in its request, checked after the refresh.
        MainTestSetup.signIn("cn-sid-2");
        module = new TMSWeexUserModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
    }

    @After
    public void tearDown() {
        CNSessionManager.getInstance().clear();
        UserManager.clear(true);
        Answers.clear();
    }

    /**
     * A page refreshes the login with the sign-in session, gets the user data, and then the
     * station it works in: the first of the login's stations of the site product.
     */
    @Test
    public void aRefreshedLoginGivesThePageItsUserAndStation() throws Exception {
        // Three stations: product 2 has id 31, listed first, and product 1 has ids 11 then 12.
        answers.put(NEW_LOGIN, "{\"session\":\"s-2\",\"userInfo\":{\"userId\":7002,\"name\":\"小王\"},"
                + "\"distCenters\":[{\"id\":31,\"name\":\"干线一\",\"productId\":2},{\"id\":11,\"name\":\"东站\",\"productId\":1},"
                + "{\"id\":12,\"name\":\"西站\",\"productId\":1}],\"permissions\":[]}");
        module.asyncLoginInfo(callback);
        results.await();

        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals(NEW_LOGIN, sent.getApiName());
        // The parameter key is spelled seesionid in the request, so the test reads it under that
        // key.
        assertEquals("cn-sid-2", sent.dataParams.get("seesionid"));
        UserData user = (UserData) results.get(0);
        assertEquals("小王", user.getUserInfo().getName());

        results.clear();
        // The expected answer is station 11, the first of product 1 in list order: station 31
        // comes first in the list but is of product 2, and 12 comes after 11.
        module.getSelectDistCenter(callback);
        assertEquals("东站", ((DistCenter) results.get(0)).getName());
        results.clear();
        // The product is passed as the string "2"; its only station, id 31, is the expected
        // answer.
        module.getSelectDistCenterByProduct("2", callback);
        assertEquals("干线一", ((DistCenter) results.get(0)).getName());
    }

    /** A refused refresh answers null; a product the login has no station of gives none. */
    @Test
    public void aRefusedRefreshAndAnUnknownProductAnswerNothing() throws Exception {
        answers.remove(NEW_LOGIN);
        module.asyncLoginInfo(callback);
        results.await();
        // A failed refresh calls back with null, which JsResults stores as "null".
        assertEquals("null", results.get(0));

        results.clear();
        // User data is set directly with a single product-1 station, so product "9" finds nothing.
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-2\",\"userInfo\":{\"userId\":7002},\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],"
                + "\"permissions\":[]}", UserData.class));
        module.getSelectDistCenterByProduct("9", callback);
        assertEquals("null", results.get(0));
    }

    /** A page's logout ends the login and asks the app to go back to its login screen. */
    @Test
    public void logoutClearsTheUserAndAsksForTheLoginScreen() {
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-2\",\"userInfo\":{\"userId\":7002},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
        // The assertions read state right after the call, so logout has to clear the user and
        // broadcast during it.
        module.logout(callback);

        assertNull(UserManager.getUserInfo());
        assertTrue(UserManager.isForceLogin());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The logout broadcast is expected as the last intent the application sent, since earlier
        // broadcasts may be in the list.
        assertEquals(XCommonManager.ACTION_LOGOUT, sent.get(sent.size() - 1).getAction());
    }
}
