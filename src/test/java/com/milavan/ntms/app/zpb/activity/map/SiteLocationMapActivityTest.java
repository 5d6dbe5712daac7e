package com.milavan.ntms.app.zpb.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.milavan.android.weex.module.TMSWeexNavigatorModule;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * A Weex page opens /zpb/map with a site's place: the site is marked there under its name, and
 * one's own position once the device has a fix, the map centred on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteLocationMapActivityTest extends StationScanTestBase {

    private Object mEarlierManager;

    @Before
    public void router() throws Exception {
        // The lifecycle manager keeps the first Application it is given; each test has its own.
        Field instance = AppLifecycleManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        mEarlierManager = instance.get(null);
        instance.set(null, null);
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        // The page that calls the navigator (a Weex page's activity), on top.
        host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
    }

    @After
    public void earlierRouter() throws Exception {
        Field instance = AppLifecycleManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, mEarlierManager);
    }

    /** The page as the Weex navigator's openMap routes to it. */
    private SiteLocationMapActivity openMap(String location) {
        new TMSWeexNavigatorModule().openMap(location);
        Intent opened = shadowOf(host).getNextStartedActivity();
        SiteLocationMapActivity page = Robolectric.buildActivity(SiteLocationMapActivity.class, opened).setup().get();
        idle();
        return page;
    }

    /** A marker the page holds. */
    private static Marker marker(SiteLocationMapActivity page, String name) throws Exception {
        Field field = SiteLocationMapActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Marker) field.get(page);
    }

    @Test
    public void theSiteAndOnesOwnPositionAreMarked() throws Exception {
        SiteLocationMapActivity page = openMap("{\"latitude\":30.28,\"longitude\":120.15,\"address_name\":\"西湖站\"}");
        Marker site = marker(page, "mSiteMarker");
        assertEquals(30.28, site.getPosition().latitude, 1e-9);
        assertEquals(120.15, site.getPosition().longitude, 1e-9);
        assertEquals("西湖站", site.getTitle());
        assertNull(marker(page, "mMyMarker"));

        fixAt(30.25, 120.16);
        idle();
        Marker me = marker(page, "mMyMarker");
        assertEquals(30.25, me.getPosition().latitude, 1e-9);
        assertEquals(120.16, me.getPosition().longitude, 1e-9);
        CameraPosition camera = ((MapView) page.findViewById(R.id.map)).getMap().getCameraPosition();
        assertEquals(30.25, camera.target.latitude, 1e-9);
        assertEquals(12f, camera.zoom, 0f);
    }

    /** No place given marks no site; a failed fix marks nothing of one's own. */
    @Test
    public void noPlaceAndNoFixMarkNothing() throws Exception {
        SiteLocationMapActivity page = openMap("");
        assertNull(marker(page, "mSiteMarker"));
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(false, null);
        }
        idle();
        assertNull(marker(page, "mMyMarker"));
    }
}
