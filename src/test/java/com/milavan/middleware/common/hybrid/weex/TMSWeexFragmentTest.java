package com.milavan.middleware.common.hybrid.weex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A Weex page opened by its router key renders the bundle WeexPageManager gives for that key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TMSWeexFragmentTest {

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    @Test
    public void pageOpenedByKeyRendersItsBundle() {
        String key = "/zpb/wxPageArriveBatch";
        String url = WeexPageManager.instance().getWxPageUrl(key);
        assertEquals("https://cdn.courier.example/courier-products/tms-bz/1.1.07041400/b2c-take-package/tms-scan-to-take.js?biz=sea_food_arrival", url);

        // started, not resumed: the page is not reported to the tracker as the current page
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create().start();
        Host host = controller.get();
        TMSWeexFragment fragment = new TMSWeexFragment.WeexFragmentBuilder(key).build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        assertNotNull(fragment.getWXSDKInstance());
        assertEquals(url, fragment.getWXSDKInstance().getBundleUrl());
        controller.stop().destroy();
    }
}
