/*
 * Opens SelectIntentAreaMapActivity with the Mine-menu origin after a sign-in session and a user
 * are set. It taps the centre of the map view and presses confirm, then reads the submit's
 * parameters from the stub backend's last request. An answer put through the Answers folder
 * replaces the default gateway answer, as the refusal case does. This class has no base class, so
 * setUp and tearDown set and clear the session, user and location listeners themselves.
 */
package com.milavan.ntms.app.zpb.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.map.LocationManager;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * From the Mine item, the courier taps a point on the map, which is marked with its 500 m
 * circle, and submits it; available.gis.upsert gets "longitude,latitude" of the point and the
 * page closes on success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectIntentAreaMapActivityTest {

    /**
     * Each test gets a fresh folder for its stub answers, and the rule deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Answers answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CourierTestSetup.initMtop(app);
        // Signed in: the sign-in SDK's session, the login's user.
        CnLoginInfo login = new CnLoginInfo();
        login.setSid("s-1");
        CNSessionManager.getInstance().init(app, false);
        CNSessionManager.getInstance().setSession(login);
        // userId 7001 is what the submit sends as cnEmployeeId.
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":7001}}", UserData.class));
        answers = new Answers(folder.newFolder("mtop"));
    }

    @After
    public void tearDown() {
        // Undoes setUp: the test's answers, the user, then the sign-in session.
        Answers.clear();
        UserManager.clear(false);
        CNSessionManager.getInstance().clear();
        // The map's location layer no longer waits for a fix.
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            LocationManager.getInstance().unRegisterLocationListener(l);
        }
    }

    /** The page as the Mine item's route (/zpb/select_intent_area, from 1) opens it. */
    private SelectIntentAreaMapActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectIntentAreaMapActivity.class);
        // FROM_MINE_MENU under KEY_FROM is the origin the Mine item's route passes.
        intent.putExtra(SelectIntentAreaMapActivity.KEY_FROM, SelectIntentAreaMapActivity.From.FROM_MINE_MENU);
        return Robolectric.buildActivity(SelectIntentAreaMapActivity.class, intent).setup().get();
    }

    /**
     * A down and up at one spot and one time, at the view's midpoint, is a tap rather than a drag.
     * Idling lets the map's posted work run before the caller confirms.
     */
    private static void tapCentre(View map) {
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedPointIsSubmittedAsTheWorkArea() throws Exception {
        final SelectIntentAreaMapActivity page = open();
        // The map opens on its camera's centre; a tap there marks that point.
        tapCentre(page.findViewById(R.id.map));

        page.findViewById(R.id.confirm_button).performClick();
        // Waiting for the success toast means the gateway's answer has been handled.
        Answers.waitFor(() -> "签约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mtop.milavan.td.courier.family.operation.available.gis.upsert", MtopBackend.lastRequest().getApiName());
        assertEquals("7001", MtopBackend.lastRequest().dataParams.get("cnEmployeeId"));
        // availableGis holds longitude, then latitude, joined by a comma. Each is compared within
        // 1e-6 to the camera's opening centre.
        String[] gis = MtopBackend.lastRequest().dataParams.get("availableGis").split(",");
        assertEquals(116.397428, Double.parseDouble(gis[0]), 1e-6);
        assertEquals(39.90923, Double.parseDouble(gis[1]), 1e-6);
        assertTrue(page.isFinishing());
    }

    /** Nothing marked: nothing is sent. A refused submit shows the gateway's message and stays. */
    @Test
    public void nothingMarkedOrARefusedSubmitKeepsThePage() throws Exception {
        SelectIntentAreaMapActivity page = open();
        // Held by identity: with no point marked, confirm must send nothing and only show the
        // toast.
        Object before = MtopBackend.lastRequest();
        page.findViewById(R.id.confirm_button).performClick();
        assertEquals("请选择至少一个位置", ShadowToast.getTextOfLatestToast());
        assertSame(before, MtopBackend.lastRequest());

        // The text after :: in the refusal envelope is the message the page is expected to show.
        answers.put("mtop.milavan.td.courier.family.operation.available.gis.upsert",
                "{\"ret\":[\"FAIL_BIZ_OUT_OF_RANGE::不在可签约范围\"],\"data\":{}}");
        // The same page now has a point marked, so confirm sends the request and gets the refusal.
        tapCentre(page.findViewById(R.id.map));
        page.findViewById(R.id.confirm_button).performClick();
        Answers.waitFor(() -> "不在可签约范围".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a success, a refusal leaves the page open.
        assertFalse(page.isFinishing());
    }
}
