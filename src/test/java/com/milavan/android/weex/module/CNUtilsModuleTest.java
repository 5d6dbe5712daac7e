package com.milavan.android.weex.module;

import android.app.Activity;
import android.app.Application;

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
}
