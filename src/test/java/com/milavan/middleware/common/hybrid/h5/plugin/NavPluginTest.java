/*
 * Exercises the navigator plugin's actions as an H5 page would call them. The first test opens a
 * real WindVane screen and goes through HybridTestSetup.call. Each call comes back as [token,
 * success, answer], and the view or the started intent is checked after it. The second test calls
 * execute on a plugin it builds itself and reads the error texts from a callback that keeps only
 * its latest result.
 */
package com.milavan.middleware.common.hybrid.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.hybrid.HybridTestSetup;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NavPluginTest {

    /**
     * Kept so tearDown can take the screen down even when an assertion fails part-way.
     */
    private ActivityController<TMSWindvaneActivity> mScreen;

    @Before
    public void setUp() {
        // The application the app records at start-up, which opens new H5 windows.
        HybridTestSetup.commonContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Null in the test that builds its plugin without a screen.
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
        HybridTestSetup.commonContext(null);
    }

    /**
     * An H5 page in the WindVane screen calls TMSNavigatorHandler over its bridge: it sets the
     * right item, hides the title bar, reads the device data, opens a new window on its decoded url
     * and closes its own window.
     */
    @Test
    public void pageDrivesItsWindowThroughTheNavigatorPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mScreen = HybridTestSetup.openPage(app, "https://page.example/a");
        TMSWindvaneActivity screen = mScreen.get();
        WindvaneFragment page = HybridTestSetup.page(screen);

        // Index 1 of the reply is the success flag.
        assertTrue(HybridTestSetup.call(screen, NavPlugin.PLUGIN_NAME, "SetRightNavItem", "{\"title\":\"保存\"}").getBoolean(1));
        // The right item shows the title it was given and is made visible.
        TextView right = (TextView) page.getView().findViewById(R.id.windvane_right);
        assertEquals("保存", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());

        // false hides the title bar altogether (GONE), not just its contents.
        assertTrue(HybridTestSetup.call(screen, NavPlugin.PLUGIN_NAME, "setTitleBarVisibility", "{\"titleBarVisibility\":false}").getBoolean(1));
        assertEquals(View.GONE, page.getView().findViewById(R.id.windvane_title_bar).getVisibility());

        JSONArray device = HybridTestSetup.call(screen, NavPlugin.PLUGIN_NAME, "devicedata", null);
        // Index 2 is the answer, itself a JSON string, which is parsed to read the platform.
        assertEquals("android", new JSONObject(device.getString(2)).getString("platform"));

        HybridTestSetup.call(screen, NavPlugin.PLUGIN_NAME, "pushwindow", "{\"url\":\"https%3A%2F%2Fpage.example%2Fb%3Fx%3D1\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TMSWindvaneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://page.example/b?x=1", opened.getStringExtra("url"));

        HybridTestSetup.call(screen, NavPlugin.PLUGIN_NAME, "popwindow", null);
        // popwindow closes the page's own screen.
        assertTrue(screen.isFinishing());
    }

    /** Wrong or missing parameters are answered with an error, and nothing opens. */
    @Test
    public void badParametersAreAnsweredWithErrors() throws Exception {
        NavPlugin plugin = new NavPlugin();
        plugin.initialize(RuntimeEnvironment.getApplication(), null);
        // One callback serves every call, so each assertion reads the result of the call just
        // before it.
        WVCallBackContext callback = new WVCallBackContext(null, "2");

        // Parameters that hold a title but no url are refused with url is empty.
        plugin.execute("pushwindow", "{\"title\":\"没有地址\"}", callback);
        assertFalse(callback.isLastSuccess());
        assertEquals("url is empty", callback.getLastResult());
        // Null parameters get their own message, no param.
        plugin.execute("SetRightNavItem", null, callback);
        assertEquals("no param", callback.getLastResult());
        // These parameters are valid, yet the call fails; this plugin was initialised outside any
        // H5 screen.
        plugin.execute("setTitleBarVisibility", "{\"titleBarVisibility\":true}", callback);
        assertFalse(callback.isLastSuccess());
        // An action the plugin does not know makes execute return false rather than answer through
        // the callback.
        assertFalse(plugin.execute("unknown", "{}", callback));
        // None of the refused calls started an activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
