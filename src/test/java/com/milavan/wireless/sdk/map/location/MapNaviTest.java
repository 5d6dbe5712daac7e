/*
 * Checks MapUtil's metre distance and its package checks against Robolectric's shadow package
 * manager. It also checks the route intent that startNavi sends to the installed map app, and that
 * TTSController speaks guidance only after its engine reports success. Note the argument order:
 * calcDistance takes longitude before latitude, while startNavi takes latitude then longitude.
 */
package com.milavan.wireless.sdk.map.location;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigating to a waybill's address: distance, the chosen map app's route intent, spoken guidance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapNaviTest {

    @Test
    public void distanceTakesLongitudeFirstAndNaviLatitudeFirst() {
        // 0.01 degree of latitude is about 1.11 km wherever you are.
        int metres = MapUtil.calcDistance(120.0, 30.0, 120.0, 30.01);
        // The metre count is the assertion message so a failure shows the value.
        assertTrue(String.valueOf(metres), metres > 1100 && metres < 1120);

        Application app = RuntimeEnvironment.getApplication();
        // A fresh test application has no map app, so the check is false until the package is
        // installed through the shadow.
        assertFalse(MapUtil.isInstalledAutoMap(app));
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapUtil.PACKAGE_AUTO_MAP;
        shadowOf(app.getPackageManager()).installPackage(amap);
        assertTrue(MapUtil.isInstalledNaviMap(app, MapUtil.PACKAGE_AUTO_MAP));
        assertFalse(MapUtil.isInstalledNaviMap(app, "com.example.other"));

        assertTrue(MapUtil.startNavi(app, MapUtil.PACKAGE_AUTO_MAP, "菜鸟驿站", 30.2, 120.1));
        // getNextStartedActivity removes the intent it returns from the shadow's queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MapUtil.PACKAGE_AUTO_MAP, intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("30.2", uri.getQueryParameter("lat"));
        assertEquals("120.1", uri.getQueryParameter("lon"));
        assertEquals("菜鸟驿站", uri.getQueryParameter("poiname"));
    }

    @Test
    public void guidanceIsSpokenOnceTheEngineIsReadyAndStopsOnDestroy() {
        TTSController controller = TTSController.getInstance(RuntimeEnvironment.getApplication());
        controller.init();
        controller.onGetNavigationText("前方路口右转");
        // Guidance sent before onInit(SUCCESS) is not in the spoken list below; only the text sent
        // after it is, giving a list of size one.
        controller.onInit(TextToSpeech.SUCCESS);
        controller.onGetNavigationText(1, "前方路口左转");
        // The last TextToSpeech created, which the assertions treat as the one the controller
        // speaks through.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("前方路口左转", shadowOf(engine).getLastSpokenText());
        assertEquals(1, shadowOf(engine).getSpokenTextList().size());
        controller.destroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
