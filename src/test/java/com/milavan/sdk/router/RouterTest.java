/*
 * Each test routes through the Router built in setUp, whose route tables are answered from a JSON
 * file that answer writes into a temporary directory named by the top.data.dir system property.
 * fetch calls Router.featchRoutes and polls the main looper until its callback hands back the
 * applied table. Each kind of outcome goes to its own list: web URLs reaching the http observer go
 * to webPages, keys taken by the router-key interceptor go to interceptedKeys, and scenes passed
 * to the account service go to scenes. tearDown clears the property and the router environment so
 * they do not carry into the next test.
 */
package com.milavan.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.android.zpb.ServiceConfig;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.phoenix.HttpTargetFoundObserver;
import com.milavan.phoenix.Target;
import com.milavan.sdk.common.security.BlackBoxes;
import com.milavan.sdk.common.webview.interceptor.H5Interceptor;
import com.milavan.sdk.router.api.RouterRequest;
import com.milavan.sdk.user.entity.User;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The router as RouterTask sets it up (a RouterRequestIntercepter with router-key calls, the H5
 * target interceptor, an http observer), its route table fetched through the TOP stand-in for the
 * logged-in users' cp codes, then goTo by router key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    private File dir;
    /**
     * URLs handed to the http observer, in the order goTo produced them.
     */
    private final List<String> webPages = new ArrayList<>();
    /**
     * Router keys, with their query strings, taken by an interceptor.
     */
    private final List<String> interceptedKeys = new ArrayList<>();
    private final List<String> scenes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh directory for each test, so an answer file written by one test is never read by
        // another.
        dir = Files.createTempDirectory("top").toFile();
        System.setProperty("top.data.dir", dir.getAbsolutePath());
        Router.CONFIG.env = SDKEnv.ONLINE;
        ServiceContainer.getInstance().registerService(ITopService.class, null);
        // Account reports a logged-in user with cp code A, and the answers' route_version_map is
        // keyed by that code.
        ServiceContainer.getInstance().registerService(IAccountService.class, new Account());
        ServiceFactory.initFactory(ServiceConfig.class.getName());
        BgxConfig config = new BgxConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.appKey = "test-key";
        config.evn = SDKEnv.ONLINE;
        config.blackBoxes = new BlackBoxes() {
            @Override
            public String sign(String appKey, TreeMap<String, String> params) {
                return null;
            }
        };
        ServiceFactory.getService(ITopService.class).init(config);

        RouterRequestIntercepter intercepter = new RouterRequestIntercepter();
        // Returning true marks the key as handled, which is why goTo for this key adds nothing to
        // webPages.
        intercepter.addInterceptor("zpb_pick_up_page", new RouterInterceptorCall() {
            @Override
            public boolean onRouteKey(RouterRequestIntercepter i, String key) {
                interceptedKeys.add(key);
                return true;
            }
        });
        // System.nanoTime gives the second argument a different value in every test.
        Router.init(RuntimeEnvironment.getApplication(), "test" + System.nanoTime(), intercepter,
                new H5Interceptor("H5"), new HttpTargetFoundObserver() {
                    @Override
                    public void onHandleURL(@NonNull Context context, @NonNull String url, @Nullable Integer flags) {
                        webPages.add(url);
                    }
                });
    }

    @After
    public void tearDown() {
        System.clearProperty("top.data.dir");
        Router.CONFIG.env = null;
    }

    @Test
    public void fetchedRoutesOpenByKeyAndInterceptorsTakeTheirKeys() throws Exception {
        // Route version 2 for cp code A, with one route stored without a scheme and a
        // daily-environment variant of it.
        answer("{\"r_response\":{\"result\":{\"success\":true,\"data\":{\"route_version_map\":\"{\\\"A\\\":\\\"2\\\"}\","
                + "\"routes\":[{\"key\":\"package_list_view\",\"handle_name\":\"H5\",\"page_url\":\"pages.test/list\"},"
                + "{\"key\":\"package_list_view_daily\",\"handle_name\":\"H5\",\"page_url\":\"https://daily.test/list\"}]}}}}");
        fetch();
        // the next start: the server sends the same version, the table comes from the cache
        Map<String, Target> table = fetch();
        assertEquals("pages.test/list", table.get("package_list_view").getPageUrl());

        Router.goTo(RuntimeEnvironment.getApplication(), "package_list_view?id=7");
        assertEquals(Collections.singletonList("https://pages.test/list?id=7"), webPages);

        // The interceptor receives the whole key, including its query, and no web page is opened.
        Router.goTo(RuntimeEnvironment.getApplication(), "zpb_pick_up_page?permissionCode=P1");
        assertEquals(Collections.singletonList("zpb_pick_up_page?permissionCode=P1"), interceptedKeys);
        assertEquals(1, webPages.size());

        // Under DAILY the same key is expected to resolve to the package_list_view_daily entry, so
        // the second recorded URL is its daily address.
        Router.CONFIG.env = SDKEnv.DAILY;
        Router.goTo(RuntimeEnvironment.getApplication(), "package_list_view");
        assertEquals("https://daily.test/list", webPages.get(1));

        // personal_info is not in the fetched table but is expected to reach Account.navByScene
        // with the scene UserInfo, while an unknown key makes goTo return false.
        Router.goTo(RuntimeEnvironment.getApplication(), "personal_info");
        assertEquals(Collections.singletonList("UserInfo"), scenes);
        assertFalse(Router.goTo(RuntimeEnvironment.getApplication(), "no_such_route"));
    }

    @Test
    public void aFailedOrUnchangedFetchKeepsTheRoutesAlreadyApplied() throws Exception {
        // With no answer file written yet, the fetch still calls back, with an empty table.
        Map<String, Target> table = fetch();
        assertTrue("no answer: only the preset routes", table.isEmpty());

        answer("{\"r_response\":{\"result\":{\"success\":true,\"data\":{\"route_version_map\":\"{\\\"A\\\":\\\"2\\\"}\","
                + "\"routes\":[{\"key\":\"k\",\"handle_name\":\"H5\",\"page_url\":\"https://pages.test/k\"}]}}}}");
        assertNotNull(fetch().get("k"));
        // Removing the answer file makes the next request fail.
        new File(dir, RouterRequest.API_NAME + ".json").delete();
        assertTrue("failed fetch: only the preset routes", fetch().isEmpty());
        // The route k applied by the earlier fetch still opens after the failed one.
        assertTrue(Router.goTo(RuntimeEnvironment.getApplication(), "k"));
        assertEquals(Collections.singletonList("https://pages.test/k"), webPages);
    }

    @Test
    public void aRouteUrlWithASchemeOpensByItsKey() throws Exception {
        answer("{\"r_response\":{\"result\":{\"success\":true,\"data\":{\"route_version_map\":\"{\\\"A\\\":\\\"2\\\"}\","
                + "\"routes\":[{\"key\":\"package_list_view\",\"handle_name\":\"H5\",\"page_url\":\"https://pages.test/list\"}]}}}}");
        fetch();
        // The tms scheme is dropped: the host and query form the key, and the query is appended to
        // the route's URL.
        Router.goTo(RuntimeEnvironment.getApplication(), "tms://package_list_view?id=7");
        assertEquals(Collections.singletonList("https://pages.test/list?id=7"), webPages);
        RouterRequestIntercepter intercepter = new RouterRequestIntercepter();
        // List.add returns true, so this lambda also reports every key as taken.
        intercepter.addInterceptor("zpb_pick_up_page", (i, key) -> interceptedKeys.add(key));
        // intercept is called directly with a Chain, and the recorded key is again host plus
        // query, without the scheme.
        intercepter.intercept(new com.milavan.phoenix.Chain(android.net.Uri.parse("tms://zpb_pick_up_page?permissionCode=P1")));
        assertEquals(Collections.singletonList("zpb_pick_up_page?permissionCode=P1"), interceptedKeys);
    }

    @Test
    public void aLaterAnswerWithChangedRoutesKeepsTheOthers() throws Exception {
        answer("{\"r_response\":{\"result\":{\"success\":true,\"data\":{\"route_version_map\":\"{\\\"A\\\":\\\"2\\\"}\","
                + "\"routes\":[{\"key\":\"k\",\"handle_name\":\"H5\",\"page_url\":\"https://pages.test/k\"}]}}}}");
        fetch();
        // Version 3 brings only k2, yet afterwards the table holds both k and k2, so a changed
        // answer is merged with the routes already applied.
        answer("{\"r_response\":{\"result\":{\"success\":true,\"data\":{\"route_version_map\":\"{\\\"A\\\":\\\"3\\\"}\","
                + "\"routes\":[{\"key\":\"k2\",\"handle_name\":\"H5\",\"page_url\":\"https://pages.test/k2\"}]}}}}");
        Map<String, Target> table = fetch();
        assertEquals("https://pages.test/k", table.get("k").getPageUrl());
        assertEquals("https://pages.test/k2", table.get("k2").getPageUrl());
    }

    private Map<String, Target> fetch() throws InterruptedException {
        // The callback may run on another thread, so the result is passed back through an
        // AtomicReference.
        final AtomicReference<Map<String, Target>> result = new AtomicReference<>();
        Router.featchRoutes(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), new FeatchCallBack() {
            @Override
            public void featchResult(Map<String, Target> maps) {
                result.set(maps);
            }
        });
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, so at least about five
        // seconds before giving up with a failure.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() == null) {
            fail("no route table");
        }
        return result.get();
    }

    private void answer(String body) throws Exception {
        // Overwrites the answer file named after RouterRequest.API_NAME with the body encoded as
        // UTF-8.
        FileOutputStream out = new FileOutputStream(new File(dir, RouterRequest.API_NAME + ".json"));
        out.write(body.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Account service for these tests: always logged in with session s and one user with id 1 and
     * cp code A, with navByScene recording the scene; the other calls do nothing.
     */
    private class Account implements IAccountService {
        @Override
        public void doLogin(Context context, Action<String> callback) {
        }

        @Override
        public void doLogout(Action<Boolean> callback) {
        }

        @Override
        public String getSession() {
            return "s";
        }

        @Override
        public boolean isLogin() {
            return true;
        }

        @Override
        public void refreshUserInfo(Context context, Action<Boolean> callback) {
        }

        @Override
        public List<User> getAllUserInfos() {
            User user = new User();
            user.setUserId("1");
            user.setCpCode("A");
            return Collections.singletonList(user);
        }

        @Override
        public User getUserWithType(String type) {
            // Any type gets the single user.
            return getAllUserInfos().get(0);
        }

        @Override
        public void navByScene(Context context, String sceneID) {
            scenes.add(sceneID);
        }
    }
}
