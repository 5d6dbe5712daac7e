package com.milavan.android.weex.module;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNUtilsModuleTest {

    private final List<Object> answers = new ArrayList<>();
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

    /** A page saves a screenshot of its screen; the answer says it was saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotOfPageIsSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNUtilsModule module = new CNUtilsModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        module.screenshot(callback);
        assertEquals("true", ((JSONObject) answers.get(0)).getString("success"));
    }

    /** Without a screen (a non-activity context) the page gets null. */
    @Test
    public void screenshotWithoutActivityAnswersNull() {
        CNUtilsModule module = new CNUtilsModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.screenshot(callback);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    /** A page shares a link; its callback hears that the share went out. */
    @Test
    public void shareAnswersThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CNUtilsModule module = new CNUtilsModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        // As the Weex bridge calls it: the script's object becomes the first parameter's type, and
        // the script's function goes only to a JSCallback parameter.
        Method share = null;
        for (Method m : CNUtilsModule.class.getMethods()) {
            if (m.getName().equals("shareWeixin")) {
                share = m;
            }
        }
        Class<?>[] types = share.getParameterTypes();
        share.invoke(module, JSON.parseObject("{\"title\":\"运单\",\"link\":\"https://example.com/w\"}", types[0]),
                types[1] == JSCallback.class ? callback : null);
        assertEquals("true", ((JSONObject) answers.get(0)).getString("success"));
    }
}
