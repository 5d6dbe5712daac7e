package com.milavan.ntms.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.logintest.Answers;

import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.middleware.common.permission.PermissionManager;

import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.wireless.cdss.AppLifecycle;
import com.milavan.wireless.locus.Locus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/** Location tracking while on duty, as a station product opened from the home starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationConfigParserTest {

    private static final String PARAMS = "mtop.milavan.sms.practice.site.getparamete";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        // as the start does: the main module's set-up and the routers
        MainTestSetup.init(app, folder.getRoot());
        // the push channel the start opens (tracking binds the user to it)
        OctansManager.initAccs(app);
        MainRouterManager.getInstance().init(app);
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-20\",\"userInfo\":{\"userId\":7020},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"东站\",\"productId\":1}],\"permissions\":[]}", UserData.class));
        UserManager.setDistCenter(1, UserManager.getDistCenter(1));
        UserManager.setIsAggregate(false);
    }

    @After
    public void tearDown() {
        Locus.endTrack(app);
        // opening the channel brought the app to the foreground of the data sync
        AppLifecycle.enterBackground();
        MainTestSetup.undo();
        Answers.clear();
    }

    /** Opens the station product from the home and waits for the site's tracking parameters. */
    private void openStation() throws Exception {
        final MtopRequest before = MtopBackend.lastRequest();
        RouterManager.showProductFragment(app, ZPBRouterManager.PRODUCT_STATION, null);
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MtopRequest last = MtopBackend.lastRequest();
                return last != before && last != null && PARAMS.equals(last.getApiName());
            }
        });
        // the answer reaches the parser on the main looper
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.isAggregate() == aggregateAnswered;
            }
        });
    }

    private boolean aggregateAnswered;

    private void answer(boolean collect, String span, boolean aggregate) throws Exception {
        aggregateAnswered = aggregate;
        answers.put(PARAMS, "{\"isCollection\":" + collect + ",\"timeSpan\":\"" + span + "\",\"aggregate\":" + aggregate
                + ",\"colFrequency\":60,\"uploadFrequency\":120,\"minDistance\":30}");
    }

    /** Inside the day's tracking hours the courier's position is tracked for the station. */
    @Test
    public void insideTheHoursTheCourierIsTracked() throws Exception {
        answer(true, "0000#2359", true);
        openStation();

        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("7020", sent.dataParams.get("postmanId"));
        assertEquals("11", sent.dataParams.get("disSiteId"));
        assertTrue(Locus.isTracking());
    }

    /** Collection switched off, or a day's hours that are over, stop the tracking. */
    @Test
    public void collectionOffOrHoursOverStopTracking() throws Exception {
        // (each answer flips the aggregate flag, which tells that it has been taken)
        answer(true, "0000#2359", true);
        openStation();
        assertTrue(Locus.isTracking());
        answer(false, "0000#2359", false);
        openStation();
        assertFalse(Locus.isTracking());

        answer(true, "0000#2359", true);
        openStation();
        assertTrue(Locus.isTracking());
        answer(true, "2359#0000", false);
        openStation();
        assertFalse(Locus.isTracking());
    }

    /**
     * A transport user who also holds courier work is tracked as well: when the site's answer turns
     * collection off, that tracking stops too.
     */
    @Test
    public void aTransportUserWithCourierWorkStopsBeingTracked() throws Exception {
        UserData transport = JSON.parseObject("{\"session\":\"s-21\",\"userInfo\":{\"userId\":7021},"
                + "\"distCenters\":[{\"id\":21,\"name\":\"北线\",\"productId\":2}],"
                + "\"permissions\":[{\"id\":\"5\",\"code\":\"" + ZPBRouterManager.PAGE_SEND.getCode()
                + "\",\"title\":\"配送\",\"productId\":1}]}", UserData.class);
        PermissionManager.setPermission(transport.getPermissions());
        UserManager.setUserData(transport);
        UserManager.setCurrentProductId(2);
        try {
            answer(true, "0000#2359", true);
            requestAfterLogin();
            assertTrue(Locus.isTracking());
            answer(false, "0000#2359", false);
            requestAfterLogin();
            assertFalse(Locus.isTracking());
        } finally {
            UserManager.setCurrentProductId(-1);
            PermissionManager.clearPermission();
        }
    }

    /** As the home does after the login: asks for the tracking parameters and waits for the answer. */
    private void requestAfterLogin() throws Exception {
        LocationConfigParser.instance.requestPosParamete();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.isAggregate() == aggregateAnswered;
            }
        });
    }
}
