/*
 * Exercises CNCVoice through both entry points. The Weex voicePlay call is checked against
 * Robolectric's text-to-speech shadow, and the H5 event handler against its tone generator shadow.
 * Each test gets a fresh module from newModule, which first initialises the Weex SDK and then
 * binds the module to a Weex instance over an activity that is built but not set up.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.app.Application;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNCVoiceTest {

    /**
     * Accepts every result and error without recording them, for tests that look only at
     * handleEvent's return value and the tones played.
     */
    private static final H5BridgeContext NO_ANSWER = new H5BridgeContext() {
        @Override
        public boolean sendBridgeResult(JSONObject result) {
            return true;
        }

        @Override
        public boolean sendError(int code, String message) {
            return true;
        }
    };

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private CNCVoice newModule() {
        WeexSDKManager.getInstance().initializeWithAliWeex(RuntimeEnvironment.getApplication(), false, "TM", "CNGroup", null, null);
        CNCVoice voice = new CNCVoice();
        voice.mWXSDKInstance = new WXSDKInstance(activity);
        return voice;
    }

    /** A page's voicePlay reads the text aloud at the volume it asked for. */
    @Test
    public void voicePlaySpeaksTextAtRequestedVolume() throws Exception {
        CNCVoice voice = newModule();
        // voicePlay takes its options as URL-encoded JSON text. The volume 0.5 is expected back as
        // the engine's KEY_PARAM_VOLUME parameter.
        voice.voicePlay(URLEncoder.encode("{\"text\":\"请扫描下一件\",\"volume\":0.5}", "utf-8"));
        TextToSpeech tts = null;
        // The last engine instance is polled every 20 ms, up to 200 tries, until it has spoken
        // text.
        for (int i = 0; i < 200; i++) {
            tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull(tts);
        assertEquals("请扫描下一件", shadowOf(tts).getLastSpokenText());
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0.001f);
        voice.destroy();
        // destroy must shut the engine down, which the shadow records.
        assertTrue(shadowOf(tts).isShutdown());
    }

    /** Cues from H5: listed actions are played; an action the module does not list is refused. */
    @Test
    public void h5ActionsAreDispatchedByName() {
        CNCVoice voice = newModule();
        assertTrue(voice.handleEvent(new H5Event("success", new JSONObject(), activity), NO_ANSWER));
        assertTrue(voice.handleEvent(new H5Event("error", new JSONObject(), activity), NO_ANSWER));
        // One tone per accepted action, in call order: success plays the ACK tone, error the NACK
        // tone.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(1).type());

        // "tip" is a Weex method only, not one of the H5 actions.
        assertFalse(voice.handleEvent(new H5Event("tip", new JSONObject(), activity), NO_ANSWER));
        // The refused action plays nothing, so the count stays at two.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }
}
