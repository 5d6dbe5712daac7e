package com.milavan.android.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNaviView;
import com.milavan.android.weex.R;
import com.milavan.android.weex.module.JsResults;
import com.milavan.android.zpb.weex.ZpbWeex;
import com.milavan.wireless.sdk.map.location.TTSController;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexMapNaviComponentTest {

    private WXSDKInstance instance;
    private TMSWeexMapNaviComponent navi;
    private final JsResults page = new JsResults();

    @Before
    public void setUp() throws Exception {
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        BasicComponentData data = new BasicComponentData("navi1", "weex-amap-navi", "root");
        data.addEvent(new HashSet<>(Arrays.asList("onCalculateRouteFailure", "onCalculateRouteSuccess", "onStartNavi")));
        navi = (TMSWeexMapNaviComponent) WXSDKEngine.getComponentClass("weex-amap-navi")
                .getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(instance, null, false, data);
        navi.createView();
    }

    @After
    public void tearDown() {
        // The navigator and the speech controller are process-wide; the page's end releases them.
        navi.onActivityDestroy();
    }

    /** What the page heard of that event: the value under that key of each. */
    private List<Object> heard(String event, String key) {
        List<Object> values = new ArrayList<>();
        for (WXSDKInstance.JSMessage m : instance.getJSMessages()) {
            if (event.equals(m.name)) {
                values.add(((Map<?, ?>) m.data).get(key));
            }
        }
        return values;
    }

    private Map<?, ?> answer(int index) {
        return (Map<?, ?>) page.get(index);
    }

    /**
     * A page's weex-amap-navi asks for a drive route between two points; the page hears that the
     * route is calculated, and navigation on it starts.
     */
    @Test
    public void driveRouteIsCalculatedAndNavigationStarts() {
        assertTrue(navi.getHostView().findViewById(R.id.amnv_navi) instanceof AMapNaviView);

        navi.startCalculate(JSONObject.parseObject(
                "{\"routeType\":1,\"startList\":[\"120.1,30.2\"],\"endList\":[\"120.2,30.3\"]}"), page);
        assertEquals(true, answer(0).get("success"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard("onCalculateRouteSuccess", "routeIds").size());
        assertTrue(heard("onCalculateRouteFailure", "errorInfo").isEmpty());

        navi.startNavi(page);
        assertEquals(true, answer(1).get("success"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard("onStartNavi", "type").size());
    }

    /** Without a readable end point no route is asked for; unreadable arguments are reported. */
    @Test
    public void missingEndPointOrBadArgumentsFailWithoutARouteRequest() {
        navi.startCalculate(JSONObject.parseObject("{\"routeType\":3,\"endList\":[\"120.2,\",\"a,b\"]}"), page);
        assertEquals(false, answer(0).get("success"));
        assertEquals(null, answer(0).get("errorMsg"));

        navi.startCalculate(JSONObject.parseObject("{\"routeType\":\"drive\",\"endList\":[\"120.2,30.3\"]}"), page);
        assertEquals(false, answer(1).get("success"));
        assertEquals("计算路径执行失败", answer(1).get("errorMsg"));

        ShadowLooper.idleMainLooper();
        assertTrue(heard("onCalculateRouteSuccess", "routeIds").isEmpty());
    }

    /**
     * Guidance the navigator hands to its listeners (here given as the navigator would) is spoken
     * by the TTSController the component registered, once the speech engine is up; leaving the
     * page silences it.
     */
    @Test
    public void guidanceIsSpokenAndStopsWhenThePageLeaves() {
        ShadowLooper.idleMainLooper();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        TTSController voice = TTSController.getInstance(RuntimeEnvironment.getApplication());
        assertSame(voice, shadowOf(engine).getOnInitListener());

        // Before the engine reports it is ready nothing is spoken.
        voice.onGetNavigationText(1, "前方100米左转");
        assertEquals(null, shadowOf(engine).getLastSpokenText());
        voice.onInit(TextToSpeech.SUCCESS);
        voice.onGetNavigationText(1, "前方200米右转");
        assertEquals("前方200米右转", shadowOf(engine).getLastSpokenText());

        navi.onActivityPause();
        assertTrue(shadowOf(engine).isStopped());
        navi.onActivityDestroy();
        assertTrue(shadowOf(engine).isShutdown());
    }
}
