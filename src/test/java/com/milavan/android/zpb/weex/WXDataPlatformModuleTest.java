/*
 * Checks dataPlatformModule's A/B gray-range query against answers registered by API name in an
 * Answers store rooted in a temporary folder. CourierTestSetup.initMtop runs before register and
 * before the module is made. The module answers asynchronously, so each test waits on page.await
 * before reading. tearDown clears the registered answers.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavan.android.weex.module.JsResults;
import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.one.hybrid.common.base.HybridResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page asks dataPlatformModule whether the user is in an A/B scene's gray range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXDataPlatformModuleTest {

    /**
     * The API name under which the answers below are registered for the gray query.
     */
    private static final String GRAY = "mtop.milavan.td.courier.family.operation.gray.app.judge";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Answers answers;
    private WXDataPlatformModule platform;
    private final JsResults page = new JsResults();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        CourierTestSetup.initMtop(app);
        ZpbWeex.register(app);
        platform = ZpbWeex.module("dataPlatformModule", app);
    }

    @After
    public void tearDown() {
        Answers.clear();
    }

    @Test
    public void theGatewaysAnswerIsTheHit() throws Exception {
        // The gateway's data value true must come back to the page unchanged as the response data.
        answers.put(GRAY, "{\"success\": true, \"data\": true}");

        platform.getABTestScene("{\"scene\":\"face_verify\",\"actionKey\":\"verify\"}", page);
        page.await();

        HybridResponse response = (HybridResponse) page.get(0);
        assertTrue(response.success);
        assertEquals(true, response.data);
    }

    @Test
    public void anAnswerWithoutTheSwitchOrAFailedCallFails() throws Exception {
        // A gateway answer with success false must pass its errorMsg text through unchanged to the
        // page.
        answers.put(GRAY, "{\"success\": false, \"errorMsg\": \"场景不存在\"}");
        platform.getABTestScene("{\"scene\":\"nope\",\"actionKey\":\"verify\"}", page);
        page.await();
        HybridResponse noSwitch = (HybridResponse) page.get(0);
        assertFalse(noSwitch.success);
        assertEquals("场景不存在", noSwitch.errorMsg);

        // With no answer registered the call fails. page.clear drops the earlier answer, so get(0)
        // below is this call's answer.
        answers.remove(GRAY);
        page.clear();
        platform.getABTestScene("{\"scene\":\"face_verify\",\"actionKey\":\"verify\"}", page);
        page.await();
        assertFalse(((HybridResponse) page.get(0)).success);
    }
}
