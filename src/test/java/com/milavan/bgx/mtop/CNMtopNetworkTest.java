/*
 * Sends mtop requests through CNMtopNetwork to a file-backed MtopBackend and checks what comes
 * back to the listener. The backend reads its answers from the temporary directory named by
 * MtopBackend.DIR_PROPERTY, where each answer file is named after its API. CNMtopNetwork.init must
 * run before send, with a user-info provider and a fixed config. The listener writes "ok:" plus
 * the body, or "fail:" plus the code, into one AtomicReference, and await polls that reference
 * while draining the main looper, where the answers are delivered.
 */
package com.milavan.bgx.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.stub.MtopBackend;

/**
 * Mtop through the bgx network (as the Weex mtop module and the config centre send): the
 * user's parameters go with the request's own (which win), the answer body reaches onSuccess on
 * the main thread; an API the gateway does not know comes back to onFail with its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNMtopNetworkTest {

    @After
    public void tearDown() {
        // The directory property is process-wide, so it is cleared after each test to keep one
        // test's answer directory away from the next.
        System.clearProperty(MtopBackend.DIR_PROPERTY);
    }

    @Test
    public void requestCarriesUserParamsAndAnswersOnSuccess() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        System.setProperty(MtopBackend.DIR_PROPERTY, dir.getAbsolutePath());
        // The file name is the API name plus ".json", so this file answers the echo request built
        // below.
        FileOutputStream out = new FileOutputStream(new File(dir, "mtop.milavan.test.echo.json"));
        out.write("{\"result\":\"pong\"}".getBytes("UTF-8"));
        out.close();

        // Both the provider and the request carry "city", so the test can check which value wins;
        // "defaultUserId" comes only from the provider, so its presence proves the user parameters
        // were merged in.
        CNMtopNetwork.init(RuntimeEnvironment.getApplication(), new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("defaultUserId", "7");
                params.put("city", "user-city");
                return params;
            }
        }, null, new TestConfig());

        Map<String, String> data = new HashMap<>();
        data.put("city", "request-city");
        CNMtopRequest request = new CNMtopRequest.Builder().setApi("mtop.milavan.test.echo").setVersion("1.0")
                .setDataParam(data).build();
        final AtomicReference<String> answer = new AtomicReference<>();
        ICNNetWorkResultListener<String> listener = new ICNNetWorkResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                answer.set("ok:" + result);
            }

            @Override
            public void onFail(String errorCode, String msg, String body) {
                answer.set("fail:" + errorCode);
            }
        };
        // This request is sent with false and the second with true; both are expected to answer
        // through the same listener.
        new CNMtopNetwork().send(RuntimeEnvironment.getApplication(), request, listener, false);
        await(answer);
        assertTrue(answer.get(), answer.get().startsWith("ok:"));
        // substring(3) strips the "ok:" prefix, and the file's JSON is expected to come back
        // nested under "data", as in {"data":{"result":"pong"}}.
        JSONObject body = JSON.parseObject(answer.get().substring(3));
        assertEquals("pong", body.getJSONObject("data").getString("result"));
        assertEquals("7", MtopBackend.lastRequest().dataParams.get("defaultUserId"));
        // The request's "request-city" overrides the provider's "user-city".
        assertEquals("request-city", MtopBackend.lastRequest().dataParams.get("city"));

        // Reset so that await waits for the second answer and does not return at once on the
        // first.
        answer.set(null);
        // No answer file exists for this API, so the backend reports FAIL_SYS_API_NOT_FOUNDED and
        // the listener's onFail records it.
        CNMtopRequest unknown = new CNMtopRequest.Builder().setApi("mtop.milavan.test.unknown").setVersion("1.0").build();
        new CNMtopNetwork().send(RuntimeEnvironment.getApplication(), unknown, listener, true);
        await(answer);
        assertEquals("fail:FAIL_SYS_API_NOT_FOUNDED", answer.get());
    }

    /**
     * Polls up to 500 times, each round idling the main looper and then sleeping 10 ms, so it
     * waits about 5 seconds before failing with "no answer".
     */
    private static void await(AtomicReference<String> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (ref.get() == null) {
            fail("no answer");
        }
    }

    /**
     * Fixed config values: environment indexes 0, 1 and 2, an ONLINE build env, debug and
     * auto-login off, a null user agent and empty headers.
     */
    private static class TestConfig implements ICNMtopConfig {
        @Override
        public String getTtid() {
            return "ttid";
        }

        @Override
        public int getMtopOnlineIndex() {
            return 0;
        }

        @Override
        public int getMtopPrepareIndex() {
            return 1;
        }

        @Override
        public int getMtopDailyIndex() {
            return 2;
        }

        @Override
        public String getAppVersion() {
            return "1.0";
        }

        @Override
        public EnvModeEnum getBuildEnv() {
            return EnvModeEnum.ONLINE;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public boolean isSupportAutoLogin() {
            return false;
        }

        @Override
        public String getUserAgent() {
            return null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return new HashMap<>();
        }
    }
}
