package com.milavan.middleware.common.router.precheck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.middleware.common.router.SchemeUrlConstants;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * X7: the app's global precheck on the path router sends the Weex contact search page to the
 * native search page (search model 2); other pages go where they were routed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalPrecheckTest {

    public static class SearchActivity extends Activity {
    }

    public static class WeexActivity extends Activity {
    }

    @Test
    public void contactSearchScriptGoesToNativeSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Router router = Router.getInstance();
        router.init(new com.milavan.wireless.sdk.router.Config().application(app).schemeHost("tms", "zpb"));
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put(SchemeUrlConstants.Path.ZPB.SEARCH, RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class,
                        SchemeUrlConstants.Path.ZPB.SEARCH, "zpb", -1, Integer.MIN_VALUE));
                atlas.put("/zpb/wxtest", RouteMeta.build(RouteType.ACTIVITY, WeexActivity.class,
                        "/zpb/wxtest", "zpb", -1, Integer.MIN_VALUE));
            }
        });
        router.addGlobalPrecheckBehavior(new GlobalPrecheck());

        String search = "https://h5.example/page?wx_url=" + Uri.encode("https://cdn.example/dist/contacter/SearchStaff.js");
        assertTrue(router.build("tms://zpb/zpb/wxtest?url=" + Uri.encode(search)).route());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, new BundleWarp(started).getInt(SchemeUrlConstants.Param.KEY_SEARCH_MODEL, 0));

        String other = "https://h5.example/page?wx_url=" + Uri.encode("https://cdn.example/dist/other/Page.js");
        assertTrue(router.build("tms://zpb/zpb/wxtest?url=" + Uri.encode(other)).route());
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(other, new BundleWarp(started).getString("url", null));
    }
}
