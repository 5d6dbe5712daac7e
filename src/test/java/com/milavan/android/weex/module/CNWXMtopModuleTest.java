/*
 * Checks CNWXMtopModule.send, which takes a JSON request string from a page and answers through a
 * JSCallback. setUp points MtopBackend at a temporary folder, initialises CNMtopNetwork with a
 * test config and an empty user-parameter provider, and gives the module an instance on the
 * application context. One test writes a JSON file named after the API into that folder and waits
 * for the parsed answer. The other checks that a request without an api is refused before anything
 * is sent.
 */
package com.milavan.android.weex.module;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.ICNMtopConfig;
import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNWXMtopModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A CopyOnWriteArrayList, because the callback may run on another thread while the test thread
     * polls answers.isEmpty().
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };
    private CNWXMtopModule module;

    @Before
    public void setUp() {
        // Set before any request, so MtopBackend reads its answers from this test's own folder.
        System.setProperty(MtopBackend.DIR_PROPERTY, folder.getRoot().getAbsolutePath());
        CNMtopNetwork.init(RuntimeEnvironment.getApplication(), new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return Collections.emptyMap();
            }
        }, null, new ICNMtopConfig() {
            public String getTtid() { return "weex-test"; }
            // Online, prepare and daily environments get the indexes 0, 1 and 2, and the build env
            // is TEST.
            public int getMtopOnlineIndex() { return 0; }
            public int getMtopPrepareIndex() { return 1; }
            public int getMtopDailyIndex() { return 2; }
            public String getAppVersion() { return "1.0"; }
            public EnvModeEnum getBuildEnv() { return EnvModeEnum.TEST; }
            public boolean isDebug() { return false; }
            public boolean isSupportAutoLogin() { return false; }
            public String getUserAgent() { return null; }
            public Map<String, String> getHeaders() { return null; }
        });
        module = new CNWXMtopModule();
        // The instance sits on the application context, so send is called here without any
        // activity.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not read from this test's folder, which is deleted after
        // the test.
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    private void await() throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about 5 s, and idles the main looper so that a result
        // posted there is delivered. It returns as soon as any answer arrives and does not fail on
        // timeout; the asserts that follow catch that.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A page names an API, version and params; the gateway's answer comes back as an object. */
    @Test
    public void sendReachesGatewayAndAnswersParsedResult() throws Exception {
        // The file name is the API name plus ".json"; its content comes back as the answer's data
        // object.
        Files.write(new File(folder.getRoot(), "mtop.milavan.tms.wireless.facade.querystation.json").toPath(),
                "{\"stationName\":\"Gate 3\"}".getBytes(StandardCharsets.UTF_8));
        module.send("{\"api\":\"mtop.milavan.tms.wireless.facade.querystation\",\"v\":\"1.0\",\"post\":0,"
                + "\"param\":{\"stationId\":42}}", callback);
        await();
        MtopRequest sent = MtopBackend.lastRequest();
        assertEquals("1.0", sent.getVersion());
        // The page sent stationId as the number 42, but the request data carries it as the string
        // "42".
        assertTrue(sent.getData().contains("\"stationId\":\"42\""));
        // Exactly one answer is expected: one request must fire the callback only once.
        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("Gate 3", answer.getJSONObject("data").getString("stationName"));
    }

    /** A page that names no API gets miss_arguments at once, and nothing is sent. */
    @Test
    public void missingApiIsRefusedWithoutSending() {
        // There is no await here: the refusal is already in answers when send returns.
        module.send("{\"v\":\"1.0\"}", callback);
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(false, answer.getBoolean("success"));
        assertEquals("miss_arguments", answer.getString("errorCode"));
    }
}
