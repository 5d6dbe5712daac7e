/*
 * Calls the voice module's playLocalFile with three kinds of parameter through one recording
 * callback. It checks the success flag of each answer in call order. The module gets a Weex
 * instance on the application context before any call.
 */
package com.milavan.middleware.common.weex.extend.module;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZpbVoiceModuleTest {

    private final List<Object> mAnswers = new ArrayList<>();
    /**
     * Both invoke forms append, so each answer is counted whichever form the module uses.
     */
    private final JSCallback mCallback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            mAnswers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            mAnswers.add(data);
        }
    };

    /**
     * Zpbvoice plays the named local audio file and answers success; parameters that are not
     * JSON, or none, are answered with failure.
     */
    @Test
    public void namedFileIsPlayedBadParamsRefused() {
        ZpbVoiceModule module = new ZpbVoiceModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());

        // This is the URL-encoded form of {"name":"right.wav"}; the plain name and the empty
        // string that follow are not JSON.
        module.playLocalFile("%7B%22name%22%3A%22right.wav%22%7D", mCallback);
        module.playLocalFile("right.wav", mCallback);
        module.playLocalFile("", mCallback);

        // Three answers for three calls, so list position ties each success flag to the call that
        // produced it.
        assertEquals(3, mAnswers.size());
        assertEquals(Boolean.TRUE, answer(0).get("success"));
        assertEquals(Boolean.FALSE, answer(1).get("success"));
        assertEquals(Boolean.FALSE, answer(2).get("success"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(int index) {
        return (Map<String, Object>) mAnswers.get(index);
    }
}
