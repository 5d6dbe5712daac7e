package com.milavan.ntms.app.zyb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.weex.module.JsResults;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.weex.module.WeexCnNavigatorModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A zyb Weex page (its script is not in the repository, and the Weex stand-in runs none): the
 * calls its JS makes on the zyb navigator module are made here as the Weex runtime makes them,
 * on a module bound to the page's instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeexPageActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XCommonManager.init(app);
    }

    /** The navigator module of a page's instance, as the runtime makes it for the page's JS. */
    private static WeexCnNavigatorModule navigator(WXSDKInstance page) {
        WeexCnNavigatorModule module = new WeexCnNavigatorModule();
        module.mWXSDKInstance = page;
        return module;
    }

    /** A page pushes the script with these push params; the intent opens what the manifest routes it to. */
    private WeexPageActivity push(String params) {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsResults pushed = new JsResults();
        navigator(new WXSDKInstance(from)).push(params, pushed);
        assertEquals("WX_SUCCESS", pushed.get(0));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WeexPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        WeexPageActivity page = Robolectric.buildActivity(WeexPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The instance that rendered into the page. */
    private static WXSDKInstance instanceOf(WeexPageActivity page) {
        View root = ((ViewGroup) page.findViewById(R.id.page_container)).getChildAt(0);
        for (WXSDKInstance instance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
            if (instance.getRootView() == root) {
                return instance;
            }
        }
        throw new AssertionError("nothing rendered into the page");
    }

    /**
     * A page opened with a toolbar renders its script under it; the page's JS retitles the
     * bar and sets its menu, and a tap on a menu item goes back to the page with the item's id.
     */
    @Test
    public void thePagesScriptDrivesTheToolbarAndHearsItsMenu() {
        WeexPageActivity page = push("{\"url\":\"weex/mine/index.js\",\"actionBar\":{\"show\":true,\"title\":\"我的\"}}");
        Toolbar bar = (Toolbar) page.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("我的", bar.getTitle().toString());
        WXSDKInstance instance = instanceOf(page);
        assertTrue(instance.getBundleUrl().endsWith("weex/mine/index.js"));

        WeexCnNavigatorModule navigator = navigator(instance);
        JsResults titled = new JsResults();
        navigator.setNavBarTitle("{\"title\":\"个人中心\"}", titled);
        assertEquals("WX_SUCCESS", titled.get(0));
        assertEquals("个人中心", bar.getTitle().toString());

        JsResults tapped = new JsResults();
        navigator.setNavBarMenu("{\"menu\":[{\"id\":\"refresh\",\"text\":\"刷新\",\"showAsAction\":\"always\"},"
                + "{\"id\":\"help\",\"text\":\"帮助\"}]}", tapped);
        ShadowLooper.idleMainLooper();
        Menu menu = bar.getMenu();
        assertEquals(2, menu.size());
        assertEquals("帮助", menu.getItem(1).getTitle().toString());
        ArrayList<View> shown = new ArrayList<>();
        bar.findViewsWithText(shown, "刷新", View.FIND_VIEWS_WITH_TEXT);
        shown.get(0).performClick();
        assertEquals("{\"id\":\"refresh\"}", String.valueOf(tapped.get(0)));
    }

    /** A page pushed with a bar that gives no "show" opens with the bar hidden. */
    @Test
    public void aBarWithoutShowIsHidden() {
        WeexPageActivity page = push("{\"url\":\"weex/mine/index.js\",\"actionBar\":{\"title\":\"我的\"}}");
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
    }

    /**
     * The page's JS may take the bar's back arrow away, and a hidden bar takes the status-bar space
     * with it; menu entries without an
     * id, or with neither text nor image, are left out, and an empty menu clears the bar's; a page
     * that is not a zyb Weex page is answered that its title cannot be set.
     */
    @Test
    public void backArrowHiddenBarMenuEntriesLeftOutAndAPageWithoutABar() {
        WeexPageActivity page = push("{\"url\":\"weex/driver/driverHome.js\",\"actionBar\":{\"show\":true,\"title\":\"司机\"}}");
        WeexCnNavigatorModule navigator = navigator(instanceOf(page));
        Toolbar bar = (Toolbar) page.findViewById(R.id.toolbar);

        JsResults set = new JsResults();
        navigator.setNavBarMenu("{\"menu\":[{\"text\":\"无编号\"},{\"id\":\"blank\"},{\"id\":\"scan\",\"text\":\"扫码\"}]}", set);
        ShadowLooper.idleMainLooper();
        assertEquals(1, bar.getMenu().size());
        assertEquals("扫码", bar.getMenu().getItem(0).getTitle().toString());
        navigator.setNavBarMenu("{\"menu\":[]}", set);
        ShadowLooper.idleMainLooper();
        assertEquals(0, bar.getMenu().size());

        assertNotNull(bar.getNavigationIcon());
        navigator.setNavBarBack("{\"showBack\":false}", set);
        assertNull(bar.getNavigationIcon());
        navigator.setNavBar("{\"actionBar\":{\"show\":false}}", set);
        assertEquals("WX_SUCCESS", set.get(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.v_statusbar_placeholder).getVisibility());

        JsResults elsewhere = new JsResults();
        navigator(new WXSDKInstance(app)).setNavBarTitle("{\"title\":\"x\"}", elsewhere);
        assertEquals("MSG_FAILED", elsewhere.get(0));
    }
}
