package com.milavan.ntms.app.zpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.weex.TMSWeexActivity;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.ApplyFragment;
import com.milavan.phoenix.HttpTargetFoundObserver;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.RouterTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The courier home's Weex, H5 and goTo-only tiles, tapped as the work home does
 * (RouterManager.showPermissionFragment from its activity): a Weex tile opens the Weex container on
 * its page bundle, an H5 tile the web page of the chosen centre, a goTo tile the page its router
 * key has in the route table, and the transport registration tile its ApplyFragment, whose item
 * opens the registration's Weex page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridTilesTest extends StationScanTestBase {

    private final List<String> mWebPages = new ArrayList<>();
    private final HttpTargetFoundObserver mWeb = new HttpTargetFoundObserver() {
        @Override
        public void onHandleURL(@NonNull Context context, @NonNull String url, @Nullable Integer flags) {
            mWebPages.add(url);
        }
    };
    private int mHooksBefore;
    private Map<String, Target> mRoutesBefore;
    private ActivityController<DefaultActivity> mContainer;

    @Before
    public void setUpTiles() throws Exception {
        signIn();
        // Its page routes stay registered for later tests.
        WeexPageManager.instance();
        mHooksBefore = Router.getInstance().getDynamicHooks().size();
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        ZPBRouterManager.getInstance().init(app);
        // The route table the splash fetched, with the goTo key's page.
        mRoutesBefore = Phoenix.getTargetMap();
        Phoenix.apply(Collections.singletonMap("scan_to_take", new Target("H5", "https://pages.test/scan_to_take")));
        Phoenix.configuration().addHttpTargetFoundObserver(mWeb);
        RouterTestSetup.startFrom(app);
    }


    @After
    public void tearDownTiles() throws Exception {
        if (mContainer != null) {
            mContainer.pause().stop().destroy();
        }
        List<Hook> hooks = Router.getInstance().getDynamicHooks();
        while (hooks.size() > mHooksBefore) {
            hooks.remove(hooks.size() - 1);
        }
        Phoenix.apply(mRoutesBefore);
        Field observers = Phoenix.Configuration.class.getDeclaredField("httpObservers");
        observers.setAccessible(true);
        ((List<?>) observers.get(Phoenix.configuration())).remove(mWeb);
        Field managers = RouterManager.class.getDeclaredField("sManagers");
        managers.setAccessible(true);
        List<?> list = (List<?>) managers.get(null);
        synchronized (list) {
            list.remove(ZPBRouterManager.getInstance());
        }
    }

    private Intent tap(Permission tile, Class<?> opens) {
        assertTrue(tile.getCode(), RouterManager.showPermissionFragment(host, tile, null));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(tile.getCode(), opens.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String weexPage(Intent weex) {
        return Uri.parse(weex.getStringExtra("url")).getQueryParameter("wx_url");
    }

    @Test
    public void weexAndH5TilesOpenTheirContainers() {
        // A filter entry: the realtime tile opens its Weex page by tag.
        assertEquals("https://g.static.example/cntms-weex/zpb-weex/0.0.28/dist/disInTime/Order.js",
                weexPage(tap(ZPBRouterManager.PAGE_START, TMSWeexActivity.class)));
        // The permission list's realtime codes: historyOrder is the history page, siteMapOrder the site map.
        assertEquals("https://g.static.example/cntms-weex/zpb-weex/0.0.28/dist/disInTime/HistoryOrder.js",
                weexPage(tap(ZPBRouterManager.PRODUCT_REALTIME.getPermission("historyOrder"), TMSWeexActivity.class)));
        assertEquals("https://g.static.example/cntms-weex/zpb-weex/0.0.28/dist/disInTime/SiteMap.js",
                weexPage(tap(ZPBRouterManager.PRODUCT_REALTIME.getPermission("siteMapOrder"), TMSWeexActivity.class)));
        // A TMSWeexFragment entry: its code's page from the manager's page map.
        assertEquals("https://g.static.example/cntms-weex/zpb-weex/0.0.94/dist/zpbhr/customerCodPayment.js",
                weexPage(tap(ZPBRouterManager.PAGE_COD_LIST, TMSWeexActivity.class)));
        // The H5 tile: the vehicle arrival page of the chosen station.
        assertEquals("https://page.example/mcn/zpb-vehicle-arrival/index.html#/?distCenterId=1001",
                tap(ZPBRouterManager.PAGE_VEHICLE_ARRIVAL, TMSWindvaneActivity.class).getStringExtra("url"));
    }

    @Test
    public void goToAndRegistrationTilesOpenTheirPages() {
        assertTrue(RouterManager.showPermissionFragment(host, ZPBRouterManager.PAGE_HANDOVER_TRANSPORT_DO_ARRIVED, null));
        assertEquals(Collections.singletonList("https://pages.test/scan_to_take?biz=take_arrival_scan_service"), mWebPages);

        Intent container = tap(ZPBRouterManager.PAGE_APPLY, DefaultActivity.class);
        assertEquals(ApplyFragment.class, container.getSerializableExtra("key_fragment_class"));
        mContainer = Robolectric.buildActivity(DefaultActivity.class, container).setup();
        host = mContainer.get();
        idle();
        ApplyFragment apply = top(ApplyFragment.class);
        assertEquals("西湖站", text(apply, R.id.app_work_detail_distcenter_name));
        apply.getView().findViewById(R.id.item_work_main_parent).performClick();
        idle();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(TMSWeexActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("https://cdn.courier.example/courier-products/tms-bz/1.1.07041400/transport_registration/transport_registration.js",
                weexPage(form));
    }
}
