/*
 * Hands the stored user to an H5 page through UserService. The test gives UserManager a parsed
 * login answer and calls the static service methods with a WindVane callback. It then reads the
 * callback's latest JSON result. Once the user is cleared, the same call must fail.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.google.gson.Gson;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.HybridTestSetup;
import com.milavan.sdk.common.util.ContextUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserServiceTest {

    /**
     * Includes a phone number, and a single centre, so the site id handed to the page can only be
     * 11.
     */
    private static final String LOGIN_ANSWER = "{\"validDate\":0,"
            + "\"userInfo\":{\"userId\":1001,\"loginId\":\"zhangsan\",\"name\":\"张三\",\"phone\":\"13800000001\",\"cpCode\":\"CP01\"},"
            + "\"distCenters\":[{\"id\":11,\"name\":\"站点A\",\"productId\":1}],"
            + "\"permissions\":[{\"id\":\"5\",\"code\":\"arriveSite\",\"productId\":1}]}";

    @Before
    public void setUp() {
        // Records the application in ContextUtil and sets up mtop, as start-up does.
        HybridTestSetup.initMtop(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The user and ContextUtil are process-wide, so both are cleared even if the test failed
        // midway.
        UserManager.clear(true);
        ContextUtil.setContext(null);
    }

    /**
     * A page asks for the signed-in user: it gets the user's name, login, phone and company,
     * and the site the user works at; with nobody signed in the call fails.
     */
    @Test
    public void signedInUserIsHandedToThePage() throws Exception {
        UserManager.setUserData(new Gson().fromJson(LOGIN_ANSWER, UserData.class));
        WVCallBackContext callback = new WVCallBackContext(null, "1");

        UserService.getLoginData(callback);
        assertTrue(callback.isLastSuccess());
        JSONObject answer = new JSONObject(callback.getLastResult());
        JSONObject user = answer.getJSONObject("userInfo");
        assertEquals("张三", user.getString("name"));
        assertEquals("zhangsan", user.getString("loginId"));
        assertEquals("13800000001", user.getString("phone"));
        assertEquals("CP01", user.getString("cpCode"));
        // siteId is the id of the user's only centre.
        assertEquals(11L, answer.getLong("siteId"));

        UserService.getUserData(callback);
        // The whole user comes back as a JSON string under userData, so the result is parsed twice
        // to reach the name.
        assertEquals("张三", new JSONObject(new JSONObject(callback.getLastResult()).getString("userData")).getJSONObject("userInfo").getString("name"));

        UserManager.clear(true);
        // Once the user is cleared, the page hears a failure on the same callback.
        UserService.getLoginData(callback);
        assertFalse(callback.isLastSuccess());
    }
}
