/*
 * Drives the hybrid services the way an H5 container would. setUp gives mtop and the recorded
 * application what start-up gives them, points the Router at the application, adds a hook that
 * catches Weex routes, and registers each service interface against its implementation. The test
 * pushes two pages, pops one, and reads the model info. tearDown takes the added hooks off the
 * shared Router and clears the recorded application so the next test starts clean.
 */
package com.milavan.middleware.common.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.wireless.hybrid.service.HybridLogService;
import com.milavan.wireless.hybrid.service.HybridNavigatorService;
import com.milavan.wireless.hybrid.service.HybridUIService;
import com.milavan.wireless.hybrid.service.ModelInfoService;
import com.milavan.wireless.hybrid.service.manager.CNHybridServiceManager;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridNavigatorServiceImplTest {

    /**
     * Each url the Weex route is given, in order, caught by the hook so no Weex container is
     * started.
     */
    private final List<String> mWeexPages = new ArrayList<>();
    /**
     * How many dynamic hooks the Router held before setUp, so tearDown removes only the ones this
     * test added.
     */
    private int mHooksBefore;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        HybridTestSetup.initMtop(app);
        HybridTestSetup.commonContext(app);
        mHooksBefore = Router.getInstance().getDynamicHooks().size();
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        // Catches every route to /hybrid/weex and keeps the url extra the navigator put on it.
        Router.getInstance().addDynamicHook(new Hook("/hybrid/weex") {
            @Override
            public void hook(Postcard postcard) {
                mWeexPages.add(postcard.getExtras().getString("url"));
            }
        });
        // As the start-up registers them (LowPriorityInitTask.registerNewHybridApi).
        CNHybridServiceManager.getInstance().attachApplicationContext(app);
        // Each service is registered under its interface's name with its implementation's class
        // name; getService below looks it up by that interface.
        CNHybridServiceManager.getInstance().registerService(HybridUIService.class.getName(), HybridUIServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(HybridLogService.class.getName(), HybridLogServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(ModelInfoService.class.getName(), HybridModelInfoServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(HybridNavigatorService.class.getName(), HybridNavigatorServiceImpl.class.getName());
    }

    @After
    public void tearDown() {
        // Hooks are appended, so removing from the end until the size recorded in setUp comes back
        // drops exactly this test's hook.
        List<Hook> hooks = Router.getInstance().getDynamicHooks();
        while (hooks.size() > mHooksBefore) {
            hooks.remove(hooks.size() - 1);
        }
        // The recorded application and ContextUtil's context are process-wide, so both are set
        // back to null.
        HybridTestSetup.commonContext(null);
        ContextUtil.setContext(null);
    }

    /**
     * An H5 container asks the hybrid services: a pushed http page opens in the WindVane
     * screen, a page marked navtype=weex in the Weex container, a pop hands the result back and
     * closes the window; the model info gives the environment and the app's version.
     */
    @Test
    public void containerPushesAndPopsWindowsThroughTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A real, set-up activity to push from and pop, so its result and finishing state can be
        // read.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HybridNavigatorService navigator = CNHybridServiceManager.getInstance().getService(HybridNavigatorService.class);

        navigator.pushWindow("{\"url\":\"https://page.example/list\"}", from);
        // A plain https url opens the WindVane screen directly, with the url passed through
        // unchanged.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TMSWindvaneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://page.example/list", opened.getStringExtra("url"));

        // The navtype=weex query sends the page down the Weex route instead; no screen is started
        // for it.
        navigator.pushWindow("{\"url\":\"https://page.example/w.js?navtype=weex\"}", from);
        assertEquals(1, mWeexPages.size());
        assertTrue(mWeexPages.get(0), mWeexPages.get(0).startsWith("tms://weex?wx_url="));

        // The pop returns the JSON string exactly as given, in the resultData extra with
        // RESULT_OK, and finishes the activity.
        navigator.popWindow("{\"done\":true}", from);
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        assertEquals("{\"done\":true}", shadowOf(from).getResultIntent().getStringExtra("resultData"));
        assertTrue(from.isFinishing());

        ModelInfoService info = CNHybridServiceManager.getInstance().getService(ModelInfoService.class);
        // The build environment is global, so the old value is saved and restored in the finally
        // block, even when the assertion fails.
        int env = com.milavan.middleware.common.config.Config.getBuildEnv();
        try {
            com.milavan.middleware.common.config.Config.setBuildEnv(com.milavan.middleware.common.config.Config.getMtopDailyIndex());
            assertEquals(ModelInfoService.Stage.DAILY, info.getCurrentEnv());
        } finally {
            com.milavan.middleware.common.config.Config.setBuildEnv(env);
        }
        // The version name the model info reports in this test setup.
        assertEquals("8.88.88", info.getAppVerName());
    }
}
