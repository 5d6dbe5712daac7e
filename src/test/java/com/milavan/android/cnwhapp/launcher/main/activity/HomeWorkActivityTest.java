package com.milavan.android.cnwhapp.launcher.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorManager;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.logintest.Answers;

import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.MainTestSetup;

import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;

import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.RouterTestSetup;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.alibaba.android.arouter.facade.Postcard;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The work home of the older home layout, each tab an activity of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeWorkActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Map<String, Target> routes;
    private final List<Bundle> workPages = new ArrayList<>();
    private final Hook workDetail = new Hook("/zpb_home/work_detail/activity") {
        @Override
        public void hook(Postcard postcard) {
            workPages.add(postcard.getExtras());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Answers(folder.getRoot());
        MainTestSetup.startApp(app);
        MainTestSetup.init(app, folder.getRoot());
        // the routers as the start sets them up
        Router.getInstance().init(new com.milavan.wireless.sdk.router.Config().application(app));
        Router.getInstance().addDynamicHook(workDetail);
        ZPBRouterManager.getInstance().init(app);
        MainRouterManager.getInstance().init(app);
        routes = HomeTestSetup.applyTabRoutes();
        MainTestSetup.signIn("cn-sid-10");
        // the login grants one station tile, at two stations
        LoginManager.parseLoginInfo(JSON.parseObject("{\"session\":\"s-10\",\"userInfo\":{\"userId\":7010,\"name\":\"小郑\"},"
                + "\"distCenters\":[{\"id\":71,\"name\":\"上城站\",\"productId\":1},{\"id\":72,\"name\":\"余杭站\",\"productId\":1}],"
                + "\"permissions\":[{\"id\":\"1\",\"code\":\"doSiteArrived\",\"title\":\"到站\",\"productId\":1}]}", UserData.class));
        SPUtils.instance().putString("checkPrivacy_7010", "1");
        LoginManager.afterLoginStep = true;
    }

    @After
    public void tearDown() throws Exception {
        Router.getInstance().getDynamicHooks().remove(workDetail);
        RxJavaHooks.reset();
        UserManager.setCurrentProductId(-1);
        Phoenix.apply(routes);
        MainTestSetup.undo();
        Answers.clear();
        // Later tests register the managers they route with, in the start's order.
        java.lang.reflect.Field managers = RouterManager.class.getDeclaredField("sManagers");
        managers.setAccessible(true);
        List<?> list = (List<?>) managers.get(null);
        synchronized (list) {
            list.remove(ZPBRouterManager.getInstance());
            list.remove(MainRouterManager.getInstance());
        }
    }

    /**
     * The work home greets the user, lists the most used tiles and the products the login
     * grants; a product opens its work page.
     */
    @Test
    public void theWorkHomeGreetsAndOpensTheGrantedProduct() {
        // a tile used before is among the most used
        BehaviorManager.addClickBehavior(app, ZPBRouterManager.PRODUCT_STATION.getPermission("doSiteArrived"));
        HomeWorkActivity home = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();

        assertTrue(((TextView) home.findViewById(R.id.app_work_name_regards)).getText().toString().endsWith("小郑"));
        com.milavan.wireless.sdk.uikit.LinearListView common =
                (com.milavan.wireless.sdk.uikit.LinearListView) home.findViewById(R.id.app_work_common_listview);
        assertTrue(common.getAdapter().getCount() >= 1);
        // the tile shows the title that the login gives its code
        assertEquals("到站", ((TextView) common.getChildAt(0).findViewById(R.id.item_main_name)).getText().toString());

        GridView products = (GridView) home.findViewById(R.id.app_work_content_gridview);
        assertEquals(1, products.getAdapter().getCount());
        assertSame(ZPBRouterManager.PRODUCT_STATION, products.getAdapter().getItem(0));
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);

        assertEquals(1, workPages.size());
        assertSame(ZPBRouterManager.PRODUCT_STATION, workPages.get(0).getBundle(RouterManager.KEY_FRAGMENT_ARGS)
                .getParcelable(RouterManager.KEY_PRODUCT));
    }

    /**
     * A product's work page asks for its counts at the station its bar shows: the first at
     * first, and 余杭站 once it is chosen there.
     */
    @Test
    public void theWorkPageAsksAtTheStationItsBarShows() throws Exception {
        List<MtopRequest> sent = recordRequests();
        assertTheChosenStationIsAskedAt(Robolectric.buildActivity(HomeWorkActivity.class).setup().get(), sent);
    }

    /** The same from the native work home, opened by its route. */
    @Test
    public void theNativeWorkHomesWorkPageAsksAtTheStationItsBarShows() throws Exception {
        List<MtopRequest> sent = recordRequests();
        Router.getInstance().build("/zpb_home/worknative/activity").route();
        ShadowLooper.idleMainLooper();
        assertTheChosenStationIsAskedAt(Robolectric.buildActivity(HomeWorkNativeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get(), sent);
    }

    /** The home's product opens its work page, which asks at the first station, then at 余杭站 once chosen. */
    private void assertTheChosenStationIsAskedAt(Activity home, List<MtopRequest> sent) {
        GridView products = (GridView) home.findViewById(R.id.app_work_content_gridview);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        ShadowLooper.idleMainLooper();
        Activity page = Robolectric.buildActivity(WorkDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertAskedAt(page, "上城站", "71", sent);

        page.findViewById(R.id.app_work_detail_distcenter).performClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) page.findViewById(R.id.app_distcenter_recycleview)).getChildAt(1).performClick();
        assertAskedAt(page, "余杭站", "72", sent);
    }

    /**
     * The requests sent from here on, each as it reaches the backend (requests then run at once);
     * pages open for real from here on.
     */
    private List<MtopRequest> recordRequests() throws Exception {
        Router.getInstance().getDynamicHooks().remove(workDetail);
        RouterTestSetup.startFrom(app);
        final List<MtopRequest> sent = new ArrayList<>();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler io) {
                return Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable request) {
                        request.run();
                        if (MtopBackend.lastRequest() != null) {
                            sent.add(MtopBackend.lastRequest());
                        }
                    }
                });
            }
        });
        return sent;
    }

    /** Once the page has settled, its bar shows the station, and its last ask for the counts went out for it. */
    private static void assertAskedAt(Activity page, String station, String id, List<MtopRequest> sent) {
        ShadowLooper.idleMainLooper();
        assertEquals(station, ((TextView) page.findViewById(R.id.app_work_detail_distcenter_name)).getText().toString());
        MtopRequest counts = null;
        for (MtopRequest request : sent) {
            if ("mtop.milavan.sms.practice.site.getindexnum".equals(request.getApiName())) {
                counts = request;
            }
        }
        assertEquals(id, counts.dataParams.get("disSiteId"));
    }

    /**
     * The home's tab bar (the Weex work home's too) opens each tab's page: 消息 its fragment,
     * the others their Weex pages in the home Weex page, selected as that tab.
     */
    @Test
    public void theTabBarOpensEachTabsPage() {
        HomeWorkActivity home = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        assertWorkChosenAtTheFoot(home);
        // the Weex work home, opened by its route, shows the same bar
        Router.getInstance().build("/zpb_home/workweex/activity").route();
        ShadowLooper.idleMainLooper();
        assertWorkChosenAtTheFoot(Robolectric.buildActivity(HomeWorkWeexActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get());
        // a tap on 工作 opens nothing, a tap on any other tab (寄件 too) opens its page
        shadowOf(app).clearNextStartedActivities();
        String[] pages = {"delivery_list.js", "work_home.js", null, "diLife.js", "profile.js"};
        Intent tab = null;
        for (int i = 0; i < pages.length; i++) {
            ((ViewGroup) home.findViewById(R.id.home_bottom_bar)).getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            tab = shadowOf(app).getNextStartedActivity();
            if (i == 1) {
                assertEquals(null, tab);
            } else if (pages[i] == null) {
                assertEquals(DefaultActivity.class.getName(), tab.getComponent().getClassName());
                assertEquals(HomeMessageFragment.class, tab.getSerializableExtra("key_fragment_class"));
            } else {
                assertWeexTab(tab, pages[i], i);
            }
        }

        // the 我的 tab's page marks its tab; its 寄件 tab opens the delivery list
        HomeWeexActivity mine = Robolectric.buildActivity(HomeWeexActivity.class, tab).setup().get();
        ViewGroup bar = (ViewGroup) mine.findViewById(R.id.home_bottom_bar);
        assertTrue(bar.getChildAt(4).isSelected());
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertWeexTab(shadowOf(app).getNextStartedActivity(), pages[0], 0);
    }

    /**
     * On a phone-sized window the page's tab bar lies at the window's foot, all five tabs in it,
     * 工作 chosen, its word in a colour of its own.
     */
    private static void assertWorkChosenAtTheFoot(Activity page) {
        ViewGroup homeBar = (ViewGroup) page.findViewById(R.id.home_bottom_bar);
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        homeBar.getLocationInWindow(at);
        assertEquals(1920, at[1] + homeBar.getHeight());
        assertTrue(homeBar.getHeight() > 0);
        assertEquals(5, homeBar.getChildCount());
        assertTrue(homeBar.getChildAt(1).isSelected());
        int chosen = ((TextView) homeBar.getChildAt(1)).getCurrentTextColor();
        for (int i = 0; i < homeBar.getChildCount(); i++) {
            if (i != 1) {
                assertNotEquals(chosen, ((TextView) homeBar.getChildAt(i)).getCurrentTextColor());
            }
        }
    }

    private static void assertWeexTab(Intent tab, String page, int index) {
        assertEquals(HomeWeexActivity.class.getName(), tab.getComponent().getClassName());
        String wxUrl = Uri.parse(tab.getStringExtra("url")).getQueryParameter("wx_url");
        assertTrue(wxUrl, wxUrl.endsWith("/" + page));
        assertEquals(index, tab.getIntExtra("key_home_weex", -1));
    }
}
