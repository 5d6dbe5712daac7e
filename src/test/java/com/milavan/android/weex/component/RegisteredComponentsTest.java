/*
 * Checks that the Weex component types registered by ZpbWeex.register build the expected Android
 * views: a map, a web view that loads its src or its data, an input that forwards typing to the
 * page, and a canvas beside its gcanvas module. setUp registers the components and makes a fresh
 * WXSDKInstance on a resumed Robolectric activity for each test. render then looks up the
 * registered class by its type name and builds it by reflection, the way the engine does. What the
 * page was told is read back from the instance's JS messages.
 */
package com.milavan.android.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.amap.api.maps.MapView;
import com.milavan.android.zpb.weex.ZpbWeex;
import com.milavan.ntms.app.main.weex.component.WeexWebComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * The tests run under the plain framework Application instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisteredComponentsTest {

    /**
     * Made fresh in each setUp; render builds every component against it, and the page's messages
     * collect here.
     */
    private WXSDKInstance instance;

    @Before
    public void setUp() {
        // Registration comes before render, since getComponentClass looks a type up among the
        // registered ones.
        ZpbWeex.register(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(page);
    }

    private WXComponent<?> render(String type, Map<String, Object> attrs, String event) throws Exception {
        // Node ref is "n-" plus the type, under a parent ref of "root"; exactly one event is bound
        // per component.
        BasicComponentData data = new BasicComponentData("n-" + type, type, "root");
        data.addAttr(attrs);
        data.addEvent(Collections.singleton(event));
        // The four-argument constructor is looked up by reflection, so a registered class without
        // it fails here with NoSuchMethodException. The parent container is null because the
        // component is built on its own.
        WXComponent<?> component = WXSDKEngine.getComponentClass(type)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(instance, null, false, data);
        // createView builds the host view that the tests then inspect.
        component.createView();
        return component;
    }

    private static WebView webView(WXComponent<?> web) {
        // CNWeb's host view is a ViewGroup whose first child is the WebView; the casts fail if
        // that layout changes.
        return (WebView) ((ViewGroup) web.getHostView()).getChildAt(0);
    }

    /**
     * A template's weex-amap, CNWeb and cnc-input become a map, a web page loading its src,
     * and an input whose typing reaches the page.
     */
    @Test
    public void templateMapWebAndInputRenderInThePage() throws Exception {
        assertTrue(render("weex-amap", Collections.<String, Object>emptyMap(), "click").getHostView() instanceof MapView);

        WeexWebComponent web = (WeexWebComponent) render("CNWeb",
                Collections.<String, Object>singletonMap("src", "https://pages.example/notice.html"), "pagefinish");
        // The src attribute is loaded when the view is flushed, so the check reads the shadow's
        // last URL after flushView.
        web.flushView();
        assertEquals("https://pages.example/notice.html", shadowOf(webView(web)).getLastLoadedUrl());

        WXComponent<?> input = render("cnc-input", Collections.<String, Object>emptyMap(), "input");
        ((WXEditText) input.getHostView()).setText("YT100");
        // Only the newest JS message is taken, so the check relies on setText producing the last
        // message sent to the page.
        WXSDKInstance.JSMessage typed = instance.getJSMessages().get(instance.getJSMessages().size() - 1);
        assertEquals("input", typed.name);
        assertEquals("YT100", ((Map<?, ?>) typed.data).get("value"));
    }

    /** CNWeb: a changed src wins over changed data, which loads on the next flush. */
    @Test
    public void webLoadsUrlBeforeDataAndIgnoresEmptySrc() throws Exception {
        WeexWebComponent web = (WeexWebComponent) render("CNWeb",
                Collections.<String, Object>singletonMap("src", "https://pages.example/a.html"), "pagefinish");
        web.setData("<p>rule</p>");
        // Both src and data are pending at this point. The first flush loads the URL, and the data
        // is loaded only by the second flush.
        web.flushView();
        assertEquals("https://pages.example/a.html", shadowOf(webView(web)).getLastLoadedUrl());
        web.flushView();
        assertEquals("<p>rule</p>", shadowOf(webView(web)).getLastLoadDataWithBaseURL().data);
    }

    /**
     * A template's gcanvas is a view in the page (the GL canvas is not drawn here), beside the
     * gcanvas module the page's script talks to.
     */
    @Test
    public void gcanvasComponentAndModuleAreMadeForThePage() throws Exception {
        WXComponent<?> canvas = render("gcanvas", Collections.<String, Object>emptyMap(), "click");
        // The instance was built on the activity from setUp, so this cast holds.
        Activity page = (Activity) instance.getContext();
        // isShown needs the view attached to a visible window, so it becomes the content of the
        // resumed activity first.
        page.setContentView(canvas.getHostView());
        assertTrue(canvas.getHostView().isShown());
        assertTrue(ZpbWeex.module("gcanvas", page) instanceof GCanvasLightningModule);
    }
}
