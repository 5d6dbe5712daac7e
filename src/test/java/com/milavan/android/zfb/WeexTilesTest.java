/*
 * Checks that three tiles of the distribution centre module open the Weex container at
 * "/hybrid/weex" with their own bundles. setUp prepares the shared ZfbPages state, initialises the
 * router and adds a hook that records the decoded url extra of each postcard for that path. Each
 * tile is opened through RouterManager from a FragmentActivity, and the recorded urls are checked
 * in tile order. tearDown removes the hooks added since setUp and then tears ZfbPages down.
 */
package com.milavan.android.zfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weex-only tiles (retail sorting, whole-truck unload, lock a vehicle) open the Weex
 * container on their own page bundles, taken from the page table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeexTilesTest {

    private final List<String> mOpened = new ArrayList<>();
    private int mHooksBefore;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        // The hook count before this test adds its own, so tearDown removes only hooks added after
        // this point.
        mHooksBefore = Router.getInstance().getDynamicHooks().size();
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(RuntimeEnvironment.getApplication()));
        Router.getInstance().addDynamicHook(new Hook("/hybrid/weex") {
            @Override
            public void hook(Postcard postcard) {
                // Decoded so the bundle path checks match plain text rather than the encoded url.
                mOpened.add(Uri.decode(postcard.getExtras().getString("url")));
            }
        });
    }

    @After
    public void tearDown() {
        // The page table's routes and this test's hook go, so later tests route as before.
        List<Hook> hooks = Router.getInstance().getDynamicHooks();
        // Removing from the end keeps the hooks that were there before the test: with 2 before and
        // 3 now, only the last one goes.
        while (hooks.size() > mHooksBefore) {
            hooks.remove(hooks.size() - 1);
        }
        ZfbPages.tearDown();
    }

    @Test
    public void eachTileOpensItsWeexPage() {
        FragmentActivity work = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        open(work, ZFBRouterManager.PAGE_COMMON_SORTING);
        open(work, ZFBRouterManager.PAGE_LST_UNLOAD);
        open(work, ZFBRouterManager.PAGE_LOCK_VEHICLE);

        assertEquals(3, mOpened.size());
        // The url is also the failure message, so a mismatch shows what was opened.
        assertTrue(mOpened.get(0), mOpened.get(0).contains("dist/zfb/index.js"));
        assertTrue(mOpened.get(1), mOpened.get(1).contains("dist/zfb/unload.js"));
        assertTrue(mOpened.get(2), mOpened.get(2).contains("dist/zfb/seal.js"));
    }

    private static void open(FragmentActivity work, Permission tile) {
        // showPermissionFragment returns whether the tile opened something; the tile's code is the
        // failure message.
        assertTrue(tile.getCode(), RouterManager.showPermissionFragment(work, tile, null));
    }
}
