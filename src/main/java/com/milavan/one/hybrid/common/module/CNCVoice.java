/*
 * Bridges voice feedback and text-to-speech to Weex pages through @JSMethod calls and to H5 pages
 * through the action names from geH5PluginActions, which onH5Event routes. Short cues and plain
 * speech go to VoiceUtils, which the static block initializes once when the class loads. voicePlay
 * instead uses a per-instance TTSManager that it creates on first use and runs on a background
 * thread. destroy releases that manager, and the next voicePlay call builds a new one.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.utils.TTSManager;
import com.milavan.one.hybrid.common.utils.VoiceUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.utils.WXLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CNCHybridModule
public class CNCVoice extends BaseCNCHybridModule implements Destroyable {
    private static final String ACTION_TTS = "tts";
    private static final String ACTION_SUCCESS = "success";
    private static final String ACTION_ERROR = "error";
    private static final String ACTION_WARN = "warn";
    private static final String ACTION_MEDIA = "media";
    /**
     * Created lazily by voicePlay and cleared by destroy; null means no engine is currently held.
     */
    private TTSManager mTTSManager;

    static {
        // Runs once per class load, before any instance method reaches VoiceUtils, so every
        // instance shares one initialized helper.
        VoiceUtils.init(WeexSDKManager.getInstance().getContext());
    }

    @JSMethod
    public void tts(String text) {
        VoiceUtils.tts(text);
    }

    @JSMethod
    public void success() {
        VoiceUtils.success();
    }

    @JSMethod
    public void warn() {
        VoiceUtils.warn();
    }

    @JSMethod
    public void error() {
        VoiceUtils.error();
    }

    @JSMethod
    public void fail() {
        VoiceUtils.fail();

    }

    @JSMethod
    public void tip(){
        VoiceUtils.tip();
    }

    @JSMethod
    public void playFile(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                // The argument is URL-encoded JSON carrying a file key. A missing key makes
                // optString return an empty string, which is still passed to play. Any decode,
                // parse or playback exception is logged and swallowed.
                String decode = java.net.URLDecoder.decode(data, "utf-8");
                JSONObject obj = new JSONObject(decode);
                String file = obj.optString("file");
                VoiceUtils.play(mWXSDKInstance.getContext(), file);
            } catch (Exception e) {
                WXLogUtils.e("BaseCNCHybridModuleplay file error", e);
            }
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        // Each name listed here has a matching case in onH5Event; fail and tip are reachable only
        // from Weex.
        List<String> list = new ArrayList<>();
        list.add(ACTION_TTS);
        list.add(ACTION_SUCCESS);
        list.add(ACTION_WARN);
        list.add(ACTION_ERROR);
        list.add(ACTION_MEDIA);
        return list;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        // The method returns true for every action, including names that match no case.
        String action = getH5Method(event);
        switch (action) {
            case ACTION_TTS:
                tts(getStringFromH5Data(event, "text"));
                break;
            case ACTION_SUCCESS:
                success();
                break;
            case ACTION_WARN:
                warn();
                break;
            case ACTION_ERROR:
                error();
                break;
            case ACTION_MEDIA:
                // The H5 path reads the path straight from the event data and plays it against the
                // event's activity, skipping empty paths, with no URL decoding.
                String path = getStringFromH5Data(event, "file");
                if (!TextUtils.isEmpty(path))
                    VoiceUtils.play(event.getActivity(), path);
                break;
        }
        return true;
    }

    @JSMethod(uiThread = false)
    public void voicePlay(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Created on the first call that carries data, using the module's Weex context.
            if (mTTSManager == null) {
                mTTSManager = new TTSManager(mWXSDKInstance.getContext());
            }
            try {
                String decode = java.net.URLDecoder.decode(data, "utf-8");
                JSONObject obj = new JSONObject(decode);
                final String text = obj.optString("text");
                double rate = obj.optDouble("rate", 0.5);//语速
                // A rate of 0.5 is the neutral point: 0.5 gives speed 0, 1.0 gives 500 and 0.0
                // gives -500.
                final int speed = (int) ((rate - 0.5) * 1000);

                double pitch = obj.optDouble("pitch", 1);//音调
                double realpitch = (pitch - 1) / 0.75;
                // A pitch of 1 maps to 0, and each 0.75 away moves the value by 500, so 1.75 gives
                // 500 and 0.25 gives -500.
                final int pitchValue = (int) (realpitch * 500);

                double volume = obj.optDouble("volume", 1);//音量
                // Volume is scaled by 100, so the default of 1 gives 100 and 0.5 gives 50.
                final int realvolume = (int) (volume * 100);

                // The thread works on this local copy, so destroy clearing the field does not null
                // the reference that a running read uses.
                final TTSManager manager = mTTSManager;
                // Each call starts its own thread, so overlapping calls can read on the same
                // manager at the same time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        manager.readText(text, "pcm", realvolume, speed, pitchValue);
                    }
                }).start();
            } catch (UnsupportedEncodingException | JSONException e) {
                // Only decode and JSON errors are caught here, and nothing is spoken when they
                // occur.
                WXLogUtils.e("BaseCNCHybridModule", "params parse eror");
            }
        }
    }

    @Override
    public void destroy() {
        // Releasing and nulling the manager makes a later voicePlay build a fresh manager instead
        // of reusing a released one.
        if (mTTSManager != null) {
            mTTSManager.release();
            mTTSManager = null;
        }
    }
}
