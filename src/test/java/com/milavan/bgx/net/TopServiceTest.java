/*
 * Sends a route-table request through the TOP service and checks the parsed answer, the signed
 * parameters and the error paths. topService() gets the service from ServiceFactory set up with
 * ServiceConfig, then initialises it with a BgxConfig whose BlackBoxes copies every parameter it
 * is asked to sign into the `signed` map. Gateway answers are files in a temporary directory named
 * by the "top.data.dir" property, written by write() as the API name plus ".json". Callbacks fill
 * an AtomicReference, which await polls while draining the main looper.
 */
package com.milavan.bgx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavan.android.zpb.ServiceConfig;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.phoenix.Target;
import com.milavan.sdk.common.security.BlackBoxes;
import com.milavan.sdk.router.api.RouterRequest;
import com.milavan.sdk.router.api.RouterResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The TOP gateway: TopService as the app gets it (ServiceFactory over ServiceConfig), a request
 * signed by the config's black boxes, answered by the stand-in gateway and parsed into the
 * request's response class; a gateway error reaches onFail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopServiceTest {

    private File dir;
    /**
     * A new map for each test, because JUnit creates a new instance for each test method; it holds
     * whatever the last sign call received.
     */
    private final TreeMap<String, String> signed = new TreeMap<>();

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("top").toFile();
        // The property is cleared in tearDown so that it does not outlive the test.
        System.setProperty("top.data.dir", dir.getAbsolutePath());
        com.milavan.bgx.ware.ServiceContainer.getInstance().registerService(ITopService.class, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("top.data.dir");
    }

    private ITopService topService() {
        // The factory is initialised by class name, and assertSame checks that repeated lookups
        // return one shared instance.
        ServiceFactory.initFactory(ServiceConfig.class.getName());
        ITopService service = ServiceFactory.getService(ITopService.class);
        assertSame(service, ServiceFactory.getService(ITopService.class));
        BgxConfig config = new BgxConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.appKey = "test-key";
        config.evn = SDKEnv.DAILY;
        // Returns the fixed string "signed-by-test", so the assertions check only which parameters
        // went into the signature, not its value.
        config.blackBoxes = new BlackBoxes() {
            @Override
            public String sign(String appKey, TreeMap<String, String> params) {
                signed.putAll(params);
                return "signed-by-test";
            }
        };
        service.init(config);
        return service;
    }

    /**
     * Same polling as the mtop test, up to 500 rounds of idle plus 10 ms sleep, but generic so it
     * can wait for a RouterResponse or a failure string.
     */
    private static <T> void await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (ref.get() == null) {
            fail("no answer");
        }
    }

    @Test
    public void routeTableRequestIsAnsweredAndParsed() throws Exception {
        // route_version_map is itself a JSON string inside the answer, and routes has a single
        // entry, keyed package_list_view.
        write(RouterRequest.API_NAME, "{\"milavan_yima_router_table_get_response\":{\"result\":{\"success\":true,"
                + "\"data\":{\"route_version_map\":\"{\\\"zpb_A\\\":\\\"3\\\"}\",\"routes\":["
                + "{\"key\":\"package_list_view\",\"handle_name\":\"H5\",\"page_url\":\"https://pages.test/list\"}]}}}}");
        final AtomicReference<RouterResponse> answer = new AtomicReference<>();
        // The first argument "zpb_A" is expected back as the "cp_codes" parameter of the signed
        // request.
        topService().sendAsync(new RouterRequest("zpb_A", "{\"zpb_A\":\"0\"}", "{}"), new Action<RouterResponse>() {
            @Override
            public void onAction(RouterResponse response) {
                answer.set(response);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                fail(errorCode + " " + errorMsg);
            }
        });
        await(answer);
        // The version map stays the raw string {"zpb_A":"3"} and is not parsed into a map.
        assertEquals("{\"zpb_A\":\"3\"}", answer.get().route_version_map);
        // toRuleMap keys each route by its "key" and carries handle_name and page_url into the
        // Target.
        Map<String, Target> routes = answer.get().toRuleMap();
        assertEquals("https://pages.test/list", routes.get("package_list_view").getPageUrl());
        assertEquals("H5", routes.get("package_list_view").getHandleName());
        // The signed parameters include method, cp_codes, app_key and timestamp, but not "sign",
        // so the signature is computed before "sign" is added.
        assertEquals(RouterRequest.API_NAME, signed.get("method"));
        assertEquals("zpb_A", signed.get("cp_codes"));
        assertEquals("test-key", signed.get("app_key"));
        assertTrue(signed.containsKey("timestamp"));
        assertNull(signed.get("sign"));
    }

    @Test
    public void gatewayErrorsReachOnFail() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<>();
        Action<RouterResponse> callback = new Action<RouterResponse>() {
            @Override
            public void onAction(RouterResponse response) {
                fail("no answer file, yet an answer");
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                failure.set(errorCode + "|" + errorMsg);
            }
        };
        // No answer file is written yet, so the gateway answers with code 22 and "Invalid method",
        // passed to onFail as "22|Invalid method".
        topService().sendAsync(new RouterRequest("zpb_A", "{}", "{}"), callback);
        await(failure);
        assertEquals("22|Invalid method", failure.get());

        failure.set(null);
        // When an error_response carries sub_code and sub_msg, onFail gets those and not the
        // top-level code 15 and msg.
        write(RouterRequest.API_NAME, "{\"error_response\":{\"code\":15,\"msg\":\"Remote service error\","
                + "\"sub_code\":\"isv.route-missing\",\"sub_msg\":\"no table\"}}");
        topService().sendAsync(new RouterRequest("zpb_A", "{}", "{}"), callback);
        await(failure);
        assertEquals("isv.route-missing|no table", failure.get());

        failure.set(null);
        // A body that is not JSON ends in onFail with NET_WORK_ERROR as the code; only that prefix
        // is checked, because the message is not fixed.
        write(RouterRequest.API_NAME, "not json");
        topService().sendAsync(new RouterRequest("zpb_A", "{}", "{}"), callback);
        await(failure);
        assertTrue(failure.get(), failure.get().startsWith("NET_WORK_ERROR|"));
    }

    /**
     * The config has no blackBoxes; the expected IllegalArgumentException may come from init or
     * from getHttpEngin, and either one satisfies the annotation.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aConfigWithoutBlackBoxesIsRefused() {
        TopService service = new TopService();
        BgxConfig config = new BgxConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.evn = SDKEnv.ONLINE;
        service.init(config);
        service.getHttpEngin();
    }

    private void write(String api, String body) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, api + ".json"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }
}
