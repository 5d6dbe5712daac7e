/*
 * Logs a user in as the app does and reads them back through UserManager's static getters. The
 * sign-in SDK is given a session, Gson reads a login answer into UserData, and UserManager is
 * given that data and saves the session. The test then checks the session, the user's fields and
 * the grouped centre list, and finally that clear(true) empties what the getters return.
 */
package com.milavan.middleware.common.entity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.middleware.common.XCommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The user that login stores is read back: session, user, distribution centres in groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    /**
     * The answer lists two centres under two product ids. The centre with productId 0 comes first
     * here, so the grouped order checked below is not simply the order of this array.
     */
    private static final String LOGIN_ANSWER = "{\"validDate\":0,"
            + "\"userInfo\":{\"userId\":1001,\"loginId\":\"zhangsan\",\"name\":\"张三\",\"cpCode\":\"CP01\"},"
            + "\"distCenters\":[{\"id\":21,\"name\":\"分拨中心B\",\"productId\":0},{\"id\":11,\"name\":\"站点A\",\"productId\":1}],"
            + "\"permissions\":[{\"id\":\"5\",\"code\":\"arriveSite\",\"productId\":1}]}";

    @Test
    public void loggedInUserIsReadBackAndClearedOnLogout() {
        // XCommonManager gets the application before any UserManager call is made.
        XCommonManager.init(RuntimeEnvironment.getApplication());
        // The sign-in SDK keeps the session it signed in with.
        CnLoginInfo login = new CnLoginInfo();
        login.setSid("s-7f3a");
        // The session manager is initialised before setSession is called on it.
        CNSessionManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
        CNSessionManager.getInstance().setSession(login);
        // The login answer is read with Gson, as AppMtopManager reads every answer.
        UserData data = new Gson().fromJson(LOGIN_ANSWER, UserData.class);
        UserManager.setUserData(data);
        // Saving stores the SDK's sid where getLocalSession reads it, which is why both getters
        // below return the same value.
        UserManager.saveSession();

        assertEquals("s-7f3a", UserManager.getSession());
        assertEquals("s-7f3a", UserManager.getLocalSession());
        // The session is not reported expired, although the answer's validDate is 0.
        assertFalse(UserManager.isSessionExpire());
        assertEquals(1001L, UserManager.getUserId());
        assertEquals("CP01", UserManager.getCpCode());
        assertEquals("张三", UserManager.getUserName());

        // The centres come back in groups, each under its product's title, station first.
        List<DistCenter> all = UserManager.getAllDistCenter();
        // Two centres become four entries, one group title before each centre: [title of product
        // 1, 站点A, title of product 0, centre 21].
        assertEquals(4, all.size());
        assertTrue(all.get(0).isGroup());
        assertEquals("站点", all.get(0).getName());
        assertEquals("站点A", all.get(1).getName());
        assertEquals("分拨", all.get(2).getName());
        assertEquals(21L, all.get(3).getId());
        // The default is 11, the centre of the first group, not 21, which comes first in the
        // answer's array.
        assertEquals(11L, UserManager.getDefaultDistCenterId());

        // With true, the stored session is cleared as well; afterwards the user id reads as 0
        // because there is no user data.
        UserManager.clear(true);
        assertNull(UserManager.getLocalSession());
        assertNull(UserManager.getUserData());
        assertEquals(0L, UserManager.getUserId());
    }
}
