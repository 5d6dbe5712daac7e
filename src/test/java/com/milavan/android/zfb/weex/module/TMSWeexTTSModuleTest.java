package com.milavan.android.zfb.weex.module;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.utils.TtsEngine;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Weex page asks the tts module to speak a text or play one of the named sounds; an empty
 * text or an unknown sound name is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TMSWeexTTSModuleTest {

    private final List<Object> mAnswers = new ArrayList<>();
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

    @Before
    public void setUp() {
        ZfbPages.setUp();
    }

    @After
    public void tearDown() {
        TtsEngine.instance().stopPlay();
        ZfbPages.tearDown();
    }

    @Test
    public void textAndNamedSoundsArePlayedOthersRefused() {
        TMSWeexTTSModule module = new TMSWeexTTSModule();

        module.playText(params("textToPlay", "请扫描下一件"), mCallback);
        module.playSound(params("playSoundType", "success"), mCallback);
        module.playText(params("textToPlay", ""), mCallback);
        module.playSound(params("playSoundType", "bell"), mCallback);

        assertEquals(4, mAnswers.size());
        assertEquals(Boolean.TRUE, answer(0).get("success"));
        assertEquals(Boolean.TRUE, answer(1).get("success"));
        assertEquals("播放内容为空", answer(2).get("errorMsg"));
        assertEquals("播放声音不存在", answer(3).get("errorMsg"));
    }

    /**
     * A named sound's file opens from the app's assets and reaches the engine's player; without
     * the file the engine fails with "file not found" while the page is still told success.
     */
    @Test
    public void namedSoundReachesThePlayer() throws InterruptedException {
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        // The engine is shared: what an earlier test left queued is dropped first.
        TtsEngine.instance().stopPlay();

        new TMSWeexTTSModule().playSound(params("playSoundType", "warn"), mCallback);
        // The engine opens the file on a worker thread of its own.
        for (int i = 0; i < 250 && played.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertEquals(Boolean.TRUE, answer(0).get("success"));
        assertEquals(1, played.size());
    }

    private static JSONObject params(String key, String value) {
        JSONObject params = new JSONObject();
        params.put(key, value);
        return params;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(int index) {
        return (Map<String, Object>) mAnswers.get(index);
    }
}
