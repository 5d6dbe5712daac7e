/*
 * Checks the CNOrange Weex module against a config group kept in a file. setUp writes a group
 * named zpb_delivery into a temporary folder and points the orange.dir system property at that
 * folder before the module is made through ZpbWeex.module. Each module call puts its answer into
 * the shared JsResults in call order, and the tests read the answers back by index. tearDown
 * clears the property so a later test in the same JVM does not read this folder.
 */
package com.milavan.android.zpb.weex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.weex.module.JsResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** A page reads remote config through CNOrange, a whole group or one key of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNOrangeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CNOrange orange;
    private final JsResults page = new JsResults();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZpbWeex.register(app);
        File group = new File(folder.getRoot(), "zpb_delivery");
        // The group file is a JSON object of string values, so the first test expects max back as
        // the string "20" and not as a number.
        Files.write(group.toPath(), "{\"smart_call\":\"on\",\"max\":\"20\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("orange.dir", folder.getRoot().getPath());
        orange = ZpbWeex.module("CNOrange", app);
    }

    @After
    public void tearDown() {
        System.clearProperty("orange.dir");
    }

    @Test
    public void aGroupComesAsAnObjectAndAKeyAsItsValue() {
        // Two calls on one page: answer 0 is the whole group as an object, and answer 1 is the
        // value of the single key.
        orange.getCustomizedConfig("{\"group_name\":\"zpb_delivery\"}", page);
        orange.getKeyValueConfig("{\"group_name\":\"zpb_delivery\",\"key\":\"smart_call\"}", page);

        Map<?, ?> group = (Map<?, ?>) page.get(0);
        assertEquals(true, group.get("success"));
        assertEquals("20", ((JSONObject) group.get("data")).getString("max"));
        Map<?, ?> value = (Map<?, ?>) page.get(1);
        assertEquals(true, value.get("success"));
        assertEquals("on", value.get("data"));
    }

    @Test
    public void aKeyWithoutItsGroupOrAParamThatIsNoJsonFails() {
        // One call names a key but no group_name, and the other passes a form-style string that is
        // not JSON; both must give the same map with success false and the same fixed error text.
        orange.getKeyValueConfig("{\"key\":\"smart_call\"}", page);
        orange.getCustomizedConfig("group_name=zpb_delivery", page);

        for (Object answer : page.all) {
            assertEquals(false, ((Map<?, ?>) answer).get("success"));
            assertEquals("配置获取失败", ((Map<?, ?>) answer).get("error"));
        }
        // The size check proves that each failing call answered exactly once; without it the loop
        // above would also pass on an empty list.
        assertEquals(2, page.all.size());
    }
}
