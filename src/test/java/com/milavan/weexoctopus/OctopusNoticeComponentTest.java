/*
 * Each test builds the octopus-notice Weex component in setUp, after clearing the preference store
 * and initialising Octopus with a logger that records event names, and then applies FLOAT_RULE
 * through setConfigData. shows() collects the payloads of show messages sent to the Weex instance,
 * and hitsOf picks recorded log events by name. The tests check the banner title, the count stored
 * under the rule's content_id after a close, and that a user whose cp code the rule does not list
 * gets no show message at all.
 */
package com.milavan.weexoctopus;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.OctopusConfig;
import com.milavan.octopussdk.R;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Runs under Robolectric with a plain Application; each test gets its own Weex instance and
 * component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OctopusNoticeComponentTest {

    /**
     * Limits the notice to cp code CP1 and one showing, and offers two items of which only the
     * first has a title; notice1 is the preference key for the shown count.
     */
    private static final String FLOAT_RULE = "{\"home_float\":{\"content_id\":\"notice1\","
            + "\"rule\":{\"cp_code\":[\"CP1\"]},\"lifecycle\":{\"show_times\":\"1\"},"
            + "\"interact_ui\":{\"type\":\"FloatBall\",\"content\":{\"items\":["
            + "{\"sub_id\":\"a\",\"title\":\"今日派件截止 18:00\",\"forward_url\":\"notice_detail\"},{\"sub_id\":\"b\"}]}}}}";

    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private WXSDKInstance instance;
    private WXComponent component;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing stored counts keeps a close in one test from hiding the notice in the next.
        new SharedPreferencesHelper(app).clear();
        Octopus.getInstance().init(app, new OctopusConfig.OctopusBuilder().setOctopusLog(new IOctopusLog() {
            @Override
            public void hit(String page, String event, Map<String, String> params) {
                // Names are trimmed because hitsOf compares them exactly.
                hits.add(event.trim());
            }
        }).build());
        // Called before the component class is looked up by the octopus-notice name.
        OctopusWeex.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        BasicComponentData data = new BasicComponentData("n1", "octopus-notice", "root");
        // The show event is added to the component data; shows() reads messages of that name.
        data.addEvent(Collections.singleton("show"));
        // The component is built reflectively, with a null parent container.
        component = WXSDKEngine.getComponentClass("octopus-notice")
                .getConstructor(WXSDKInstance.class, com.taobao.weex.ui.component.WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(instance, null, false, data);
        component.createView();
        // Idling runs whatever the view setup posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private List<Object> shows() {
        List<Object> shows = new ArrayList<>();
        for (WXSDKInstance.JSMessage m : instance.getJSMessages()) {
            if ("show".equals(m.name)) {
                // Keeps the value stored under show in each show message, in the order the
                // messages were sent.
                shows.add(((Map<?, ?>) m.data).get("show"));
            }
        }
        return shows;
    }

    /** A float-notice rule shows its titled items in a Weex page's notice banner. */
    @Test
    public void staticFloatRuleShowsNoticeInWeexPage() {
        Octopus.getInstance().setConfigData("octopus_static_rule", FLOAT_RULE);
        // One show message, carrying true.
        assertEquals(Collections.<Object>singletonList(true), shows());
        View host = component.getHostView();
        TextView title = (TextView) host.findViewById(R.id.tv_notice);
        assertEquals("今日派件截止 18:00", title.getText().toString());
        // One kept item (the untitled one is dropped): one trigger and one shown hit.
        assertEquals(Collections.singletonList("Octous-Content-RuleTriggered"), hitsOf("Octous-Content-RuleTriggered"));
    }

    /** Closing the notice counts toward show_times; once used up the banner stays empty. */
    @Test
    public void closedNoticeIsNotShownAgainPastShowTimes() {
        Octopus.getInstance().setConfigData("octopus_static_rule", FLOAT_RULE);
        component.getHostView().findViewById(R.id.rly_close).performClick();
        // Closing stores the count 1 under the content_id notice1.
        assertEquals("1", new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).get("notice1").value);

        Octopus.getInstance().setConfigData("octopus_static_rule", FLOAT_RULE);
        List<Object> shows = shows();
        // With show_times at 1 and already used, the latest show message carries false.
        assertEquals(Boolean.FALSE, shows.get(shows.size() - 1));
    }

    /** A user of another company does not get the notice. */
    @Test
    public void cpCodeRuleKeepsNoticeFromOtherCompanies() {
        // CP9 is not in the rule's cp_code list, so no show message is sent, not even a false one.
        EventManager.getInstance().getObservable(UserInfoAdapter.class).setUserInfo("CP9", "330100");
        Octopus.getInstance().setConfigData("octopus_static_rule", FLOAT_RULE);
        assertEquals(Collections.emptyList(), shows());
    }

    /**
     * Returns the recorded events equal to name, keeping duplicates.
     */
    private List<String> hitsOf(String name) {
        List<String> out = new ArrayList<>();
        for (String h : hits) {
            if (h.equals(name)) {
                out.add(h);
            }
        }
        return out;
    }
}
