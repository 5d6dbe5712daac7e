/*
 * Checks that TMSSystemModule reports the device locale: the test runs under the zh-rCN qualifier,
 * attaches a bare WXSDKInstance and collects the three answers in call order in a plain list.
 */
package com.milavan.android.weex.module;

import android.app.Application;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSSystemModuleTest {

    /** A page asks system-util for the system language and country. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void answersSystemLanguageAndCountry() {
        TMSSystemModule module = new TMSSystemModule();
        // Set by hand because no Weex page creates the module here.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        final List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        // The answers are read right after these calls, so indexes 0, 1 and 2 follow this call
        // order; under zh-rCN the expected answers are true, "zh" and "CN".
        module.isSystemChinese(callback);
        module.getLanguage(callback);
        module.getCountry(callback);
        assertEquals(true, answers.get(0));
        assertEquals("zh", answers.get(1));
        assertEquals("CN", answers.get(2));
    }
}
