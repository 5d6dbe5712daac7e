/*
 * Runs the Octopus rule engine end to end under Robolectric. Rule config goes in through
 * setConfigData or the orange directory. Events come in through the EventManager's observable
 * adapters for push, user info and app lifecycle. Outcomes are read from recorded log hits,
 * navigator urls, posted notifications, started activities, window brightness and the show counts
 * kept by SharedPreferencesHelper. setUp wipes those stored counts and reinitialises the singleton
 * with a recording navigator and log. Results can arrive after the triggering call returns, so
 * most checks poll with 20 ms sleeps for up to about four seconds.
 */
package com.milavan.octopussdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.milavan.android.zpb.TaskGenerator;
import com.milavan.android.zpb.weex.ZpbWeex;
import com.milavan.bgx.accsmodule.BgxPushListenerTest;
import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.sdk.user.push.OctopusListener;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.push.PushAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OctopusRuleTest {

    /**
     * Holds the orange folder of the float-ball test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Each log hit is kept as the trimmed event name, a colon and the content_id param, empty when
     * there are no params, so a check is a plain string lookup. The lists are copy-on-write so
     * they can be read while the engine adds to them.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<String> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Show counts left from earlier runs would make show_times checks fail, so they are wiped
        // before init.
        new SharedPreferencesHelper(app).clear();
        OctopusConfig config = new OctopusConfig.OctopusBuilder()
                .setNavigator(new INavigator() {
                    @Override
                    public void open(String url) {
                        opened.add(url);
                    }
                })
                .setOctopusLog(new IOctopusLog() {
                    @Override
                    public void hit(String page, String event, Map<String, String> params) {
                        hits.add(event.trim() + ":" + (params == null ? "" : params.get("content_id")));
                    }
                }).build();
        Octopus.getInstance().init(app, config);
    }

    @After
    public void tearDown() {
        // The float-ball test points the config loader at its temp folder through this property;
        // clearing it keeps later tests from reading that folder.
        System.clearProperty("orange.dir");
    }

    /**
     * Polls up to 200 times at 20 ms and returns quietly on timeout, so the caller's own assert
     * reports a miss.
     */
    private void waitForHit(String hit) throws InterruptedException {
        for (int i = 0; i < 200 && !hits.contains(hit); i++) {
            Thread.sleep(20);
        }
    }

    /** The bundled local rule turns an order push into a notification with the push's texts. */
    @Test
    public void localRuleShowsNotificationForOrderPush() throws Exception {
        // An Orange update with an empty dynamic rule publishes the local rules alone.
        Octopus.getInstance().setConfigData("octopus_dynamic_rule", "");
        // The push arrives through the listener that login registers on the push channel.
        BgxPushData data = new BgxPushData();
        // messageType 1 with a notify model and a task list: the alert_title is expected as ticker
        // text, and the first require_order_id fills the detail route.
        data.setData("{\"messageType\":1,\"notifyDataModel\":{\"alert_title\":\"New order\","
                + "\"alert_content\":\"Pick up at gate 3\"},\"taskList\":{\"taskDto\":[{\"require_order_id\":\"A1\"}]}}");
        new OctopusListener().onData(data);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The hit carries the rule's content_id, which is how the test knows the bundled local
        // rule fired.
        assertTrue(hits.contains("Octous-Content-RuleTriggered:local_sender_order_push"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("New order", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
        // The order-detail placeholder becomes the route to the push's first order.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("taking_sender_detail?order_id=A1", tap.getStringExtra("routerKey"));
        // A tap opens that order's page through the app's router.
        assertEquals(Collections.singletonList("https://pages.test/sender?order_id=A1"),
                BgxPushListenerTest.tap(shadowOf(nm).getAllNotifications().get(0), "taking_sender_detail", "https://pages.test/sender"));
    }

    @Test
    public void pushOfAnotherTypeShowsNothing() throws Exception {
        // Only local rules are live here, and the push goes straight into the push adapter rather
        // than through the listener.
        Octopus.getInstance().setConfigData("octopus_dynamic_rule", "");
        EventManager.getInstance().getObservable(PushAdapter.class)
                .setPushData("{\"messageType\":7,\"notifyDataModel\":{\"alert_title\":\"x\"}}");
        // When no rule fires there is nothing to wait for, so a fixed pause gives the engine time
        // before the hit is checked absent.
        Thread.sleep(300);
        assertFalse(hits.contains("Octous-Content-RuleTriggered:local_sender_order_push"));
    }

    /**
     * One dynamic rule: shown on home to users with cp code CP1 and city ALL, at most once, as a
     * mask layer of two items, the second without an image.
     */
    private static final String MASK_RULE = "{\"configs\":[{\"content_id\":\"mask1\","
            + "\"rule\":{\"cp_code\":[\"CP1\"],\"city\":[\"ALL\"],\"enter_page\":\"home\"},"
            + "\"lifecycle\":{\"show_times\":\"1\"},"
            + "\"interact_ui\":{\"type\":\"MaskLayer\",\"content\":{\"appear_duration\":\"5\","
            + "\"items\":[{\"img_url\":\"http://127.0.0.1/a.png\",\"forward_url\":\"route_a\"},{\"forward_url\":\"no_image\"}]}}}]}";

    /**
     * Sends an open event for a page key, with an activity that is built but not set up, wrapped
     * in the WeakReference LifeCycleMessage takes.
     */
    private void openPage(String key) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppLifeCycleAdapter lifeCycle = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        lifeCycle.setMessage(new LifeCycleMessage("open", key, new WeakReference<>(activity)));
        lifeCycle.notifyObserver();
    }

    /** A dynamic mask-layer rule shows on its page for its cp code, then its show_times stops it. */
    @Test
    public void maskLayerRuleMatchesUserAndPageAndCountsShows() throws Exception {
        Octopus.getInstance().setConfigData("octopus_dynamic_rule", MASK_RULE);
        UserInfoAdapter user = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        // CP2 is not in the rule's cp_code list, so opening home must not trigger it.
        user.setUserInfo("CP2", "330100");
        openPage("home");
        Thread.sleep(300);
        assertFalse(hits.contains("Octous-Content-RuleTriggered:mask1"));

        // No second page open follows: changing the user info alone is expected to re-run the rule
        // for the page already open.
        user.setUserInfo("CP1", "330100");
        waitForHit("Octous-Content-UIShowed:mask1");
        Intent started = null;
        // getNextStartedActivity pops the queue, so this loop both waits for the carousel start
        // and consumes it. The later assertNull then sees only new starts.
        for (int i = 0; i < 200 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(CarouselActivity.class.getName(), started.getComponent().getClassName());
        // The count is written after the show, so it is polled on its own.
        for (int i = 0; i < 200 && new SharedPreferencesHelper(app).get("mask1") == null; i++) {
            Thread.sleep(20);
        }
        // The stored count reads back as the string "1".
        assertEquals("1", new SharedPreferencesHelper(app).get("mask1").value);

        // show_times 1 is used up: the next page open shows nothing.
        hits.clear();
        openPage("home");
        Thread.sleep(300);
        assertFalse(hits.contains("Octous-Content-RuleTriggered:mask1"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dynamicRulesComeBeforeLocalOnesAndStaticRulesAreStored() {
        // An observer on the config adapter captures what each setConfigData call publishes. got
        // is read straight after the call, so delivery is expected to be synchronous.
        ConfigAdapter adapter = EventManager.getInstance().getObservable(ConfigAdapter.class);
        final List<Object> got = new CopyOnWriteArrayList<>();
        adapter.registerObserver(new com.milavan.octopussdk.observer.Observer() {
            @Override
            public void update(com.milavan.octopussdk.observer.IMessage message) {
                got.add(message);
            }
        });
        Octopus.getInstance().setConfigData("octopus_dynamic_rule", MASK_RULE);
        // A dynamic update is published as one RichConfigMessage holding the merged list: dynamic
        // mask1 first, then the bundled local_sender_order_push.
        List<ConfigMessage> list = ((com.milavan.octopussdk.event.config.RichConfigMessage) got.get(0)).getConfigMessageList();
        assertEquals(2, list.size());
        assertEquals("mask1", list.get(0).content_id);
        assertEquals("local_sender_order_push", list.get(1).content_id);

        got.clear();
        // The static entry is published as a ConfigMessage whose type is its key, and the raw text
        // is saved under octopus_static_rule.
        Octopus.getInstance().setConfigData("octopus_static_rule", "{\"yunhu_banner\":{\"content_id\":\"y1\",\"type\":\"other\"}}");
        assertEquals("yunhu_banner", ((ConfigMessage) got.get(0)).type);
        assertNotNull(new SharedPreferencesHelper(app).get("octopus_static_rule"));
    }

    @Test
    public void showTimesAndIntervalRules() {
        // Built by hand so checkShowTimes runs without any rule run: a limit of 2, and at most one
        // show per hour.
        ConfigMessage config = new ConfigMessage();
        config.content_id = "c1";
        config.lifecycle = new ConfigMessage.Lifecycle();
        config.lifecycle.show_times = "2";
        config.lifecycle.interval = "1";
        config.lifecycle.interval_unit = "hour";
        // Never shown: passes.
        assertTrue(RuleCheck.checkShowTimes(app, config));
        // Shown once just now: below the limit but the hour has not passed.
        SharedPreferencesHelper sp = new SharedPreferencesHelper(app);
        sp.put("c1", 1);
        assertFalse(RuleCheck.checkShowTimes(app, config));
        // With interval 0 the same single show passes, so the failure above came from the hour,
        // not the count.
        config.lifecycle.interval = "0";
        assertTrue(RuleCheck.checkShowTimes(app, config));
        // Limit reached.
        sp.put("c1", 2);
        assertFalse(RuleCheck.checkShowTimes(app, config));
        // A negative limit is unlimited.
        config.lifecycle.show_times = "-1";
        assertTrue(RuleCheck.checkShowTimes(app, config));
    }

    /** An interval that is not a whole number fails the check instead of stopping the rule run. */
    @Test
    public void fractionalIntervalFailsTheCheck() {
        ConfigMessage config = new ConfigMessage();
        config.content_id = "c2";
        config.lifecycle = new ConfigMessage.Lifecycle();
        config.lifecycle.show_times = "3";
        config.lifecycle.interval = "1.5";
        // One show of three is recorded, so the count alone would pass and the false must come
        // from the interval.
        new SharedPreferencesHelper(app).put("c2", 1);
        assertFalse(RuleCheck.checkShowTimes(app, config));
    }

    /**
     * A Command rule for scan_page only, with no user condition, asking for screenHighLight at
     * brightnessValue 255, shown once.
     */
    private static final String HIGHLIGHT_RULE = "{\"configs\":[{\"content_id\":\"hl1\","
            + "\"rule\":{\"enter_page\":\"scan_page\"},\"lifecycle\":{\"show_times\":\"1\"},"
            + "\"interact_ui\":{\"type\":\"Command\",\"content\":{\"action\":\"screenHighLight\",\"brightnessValue\":\"255\"}}}]}";

    /** Highlight: entering the named page turns the screen to full brightness, once per show_times. */
    @Test
    public void highlightRuleBrightensNamedPageUpToShowTimes() throws Exception {
        Octopus.getInstance().setConfigData("octopus_dynamic_rule", HIGHLIGHT_RULE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppLifeCycleAdapter lifeCycle = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        lifeCycle.setMessage(new LifeCycleMessage("open", "scan_page", new WeakReference<>(page)));
        lifeCycle.notifyObserver();
        // The show count appears once the command has run. The main looper is then idled so a
        // window change posted to it is applied before reading.
        for (int i = 0; i < 200 && new SharedPreferencesHelper(app).get("hl1") == null; i++) {
            Thread.sleep(20);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The 255 requested is expected as the window's full brightness, 1.0.
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0.001f);

        // show_times 1 is used up: another visit leaves the brightness alone.
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        lifeCycle.setMessage(new LifeCycleMessage("open", "scan_page", new WeakReference<>(again)));
        lifeCycle.notifyObserver();
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // -1 is the window's default brightness override, so the second page was never changed.
        assertEquals(-1f, again.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("1", new SharedPreferencesHelper(app).get("hl1").value);
    }

    /**
     * Float ball: a FloatBall rule of the remote config, which the start's Octopus task loads, floats
     * its titled notices over the opened page.
     */
    @Test
    public void floatBallRuleFloatsNoticesOverPage() throws Exception {
        // The rule file is named after the config key and placed in the folder that orange.dir
        // names.
        File orange = folder.newFolder("orange");
        Files.write(new File(orange, "octopus_dynamic_rule").toPath(), ("{\"configs\":[{\"content_id\":\"fb1\",\"rule\":{},\"lifecycle\":{\"show_times\":\"-1\"},"
                + "\"interact_ui\":{\"type\":\"FloatBall\",\"content\":{\"items\":[{\"title\":\"新规上线\"}]}}}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("orange.dir", orange.getPath());
        ZpbWeex.register(app);
        // Weex is registered before the OCTOPUS task runs. Here the task, not setConfigData, is
        // what reads the orange folder.
        new TaskGenerator().createTask(TaskGenerator.OCTOPUS).run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        EventManager.getInstance().getObservable(UserInfoAdapter.class).setUserInfo("CP1", "330100");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppLifeCycleAdapter lifeCycle = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        lifeCycle.setMessage(new LifeCycleMessage("open", "home", new WeakReference<>(page)));
        lifeCycle.notifyObserver();
        // Searches the page's content view. Each pass idles the main looper so the ball's views
        // can be added, and stops once R.id.tv_notice is found.
        android.view.ViewGroup content = (android.view.ViewGroup) page.findViewById(android.R.id.content);
        android.widget.TextView title = null;
        for (int i = 0; i < 200 && title == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            title = (android.widget.TextView) content.findViewById(R.id.tv_notice);
            Thread.sleep(20);
        }
        assertNotNull(title);
        assertEquals("新规上线", title.getText().toString());
    }

    /** The app's home page, known to the lifecycle events by its simple name. */
    public static class HomeActivity extends Activity {
    }

    /**
     * A splash page that opened the home stops under it: the app stays in the foreground, and only
     * a return after every page stopped is a "foreground" event.
     */
    @Test
    public void splashStoppingUnderHomeKeepsAppInForeground() {
        final List<String> statuses = new CopyOnWriteArrayList<>();
        EventManager.getInstance().getObservable(AppLifeCycleAdapter.class).registerObserver(new com.milavan.octopussdk.observer.Observer() {
            @Override
            public void update(com.milavan.octopussdk.observer.IMessage message) {
                // Records every status the lifecycle adapter publishes, in order.
                statuses.add(((LifeCycleMessage) message).getStatus());
            }
        });
        ActivityController<Activity> splash = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home is set up before the splash stops, so at no point is every page stopped.
        splash.pause().stop();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Home stops while the third page is still started, again leaving one page running.
        home.pause().stop();
        assertTrue(statuses.contains("start"));
        assertFalse(statuses.contains("foreground"));

        // Now every page is stopped, so home's restart is a return to the foreground.
        page.pause().stop();
        home.restart();
        assertTrue(statuses.contains("foreground"));
    }
}
