/*
 * Checks the CNCConfig module with the local app-key file that Start.LOCAL_KEYS names set as
 * securityguard.static before register runs. The four module calls answer into one JsResults in
 * call order, so answer(0) to answer(3) are the config info, the environment, the app key and the
 * BGX flag. tearDown clears the property afterwards.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavan.android.weex.module.JsResults;
import com.milavan.android.zpb.Start;
import com.milavan.android.zpb.weex.model.CNConfigInfo;
import com.milavan.android.zpb.weex.model.CNEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A page asks CNCConfig for the app's config: environment, app key, the BGX flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNWXConfigModuleTest {

    private CNWXConfigModule config;
    private final JsResults page = new JsResults();

    @Before
    public void setUp() throws Exception {
        // Set unconditionally here, before register, whereas Start's class setup only sets it when
        // no value is given.
        System.setProperty("securityguard.static", Start.LOCAL_KEYS);
        Application app = RuntimeEnvironment.getApplication();
        ZpbWeex.register(app);
        config = ZpbWeex.module("CNCConfig", app);
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.static");
    }

    private Map<?, ?> answer(int index) {
        return (Map<?, ?>) page.get(index);
    }

    @Test
    public void theOnlineBuildAnswersItsEnvironmentAndAppKeyAndIsNoBgxApp() {
        config.getConfigInfo(page);
        config.getEnv(page);
        config.getAppKey(page);
        config.isBGX(page);

        // In this build the environment reads "online" and the app key from the local file reads
        // "local-online". The BGX query is expected to answer success false, not success true with
        // a false value.
        CNConfigInfo info = (CNConfigInfo) answer(0).get("data");
        assertEquals("online", info.getEnv());
        assertEquals("local-online", info.getAppKey());
        assertEquals("online", ((CNEnv) answer(1).get("data")).getEnv());
        assertEquals("local-online", ((CNWXConfigModule.CNAppKey) answer(2).get("data")).getAppKey());
        assertEquals(false, answer(3).get("success"));
    }
}
