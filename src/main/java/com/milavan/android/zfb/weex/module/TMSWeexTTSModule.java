/*
 * Weex module exposing three JS methods that speak text or play a named sound through the
 * TtsEngine singleton. Each method validates its parameter map, calls the engine, and reports a
 * success or failure map through the callback.
 */
package com.milavan.android.zfb.weex.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.android.zfb.utils.TtsEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class TMSWeexTTSModule extends TMSWeexBaseModule {

  /**
   * Sound types accepted by playSound, mapped to the file names passed to TtsEngine. For example,
   * right gives right.wav, while right_chenggong gives right.mp3.
   */
  private static Map<String,String> sSoundMap = new HashMap<>();

  static {
    sSoundMap.put("duplicate","duplicate.mp3");
    sSoundMap.put("error","error.wav");
    sSoundMap.put("guipin","guipin.mp3");
    sSoundMap.put("intercept","intercept.mp3");
    sSoundMap.put("intercept_change","intercept_change.mp3");
    sSoundMap.put("rejected_change","rejected_change.mp3");
    sSoundMap.put("right","right.wav");
    sSoundMap.put("success","success.wav");
    sSoundMap.put("warn","warn.wav");
    sSoundMap.put("ok","ok.wav");
    sSoundMap.put("warn_appointment","warn_appointment.mp3");
    sSoundMap.put("warn_dwd","warn_dwd.mp3");
    sSoundMap.put("app_guipin","app_guipin.mp3");
    sSoundMap.put("right_chenggong","right.mp3");
  }

  private static final String KEY_TEXT_TO_PLAY = "textToPlay";

  private static final String KEY_PLAY_SOUND_TYPE = "playSoundType";

  @JSMethod
  public void playText(JSONObject params, JSCallback callback){
    String msg = "参数错误";
    String textToPlay;
    // Null params or a missing textToPlay key report the generic parameter error. A value that is
    // present but null or empty reports the empty-content message instead.
    if(params != null && params.containsKey(KEY_TEXT_TO_PLAY)) {
      textToPlay = params.getString(KEY_TEXT_TO_PLAY);
      if(!TextUtils.isEmpty(textToPlay)) {
        TtsEngine.instance().playText(textToPlay);
        // Success is reported directly, and only when a callback is given; failures go through
        // invokeCallBack.
        if (callback != null) {
          callback.invoke(CallbackUtils.buildResultMap(true, null));
        }
        return;
      } else {
        msg = "播放内容为空";
      }
    }

    invokeCallBack(callback, CallbackUtils.buildResultMap(false, msg));
  }

  @JSMethod
  public void playSound(JSONObject params, JSCallback callback){
    String msg = "参数错误";
    String type;
    if(params != null && params.containsKey(KEY_PLAY_SOUND_TYPE)) {
      type = params.getString(KEY_PLAY_SOUND_TYPE);
      // Unknown and empty types share the not-found message, so a type such as beep fails without
      // playing anything.
      if(!TextUtils.isEmpty(type) && sSoundMap.containsKey(type)) {
        String fileName = sSoundMap.get(type);
        TtsEngine.instance().playAudioFile(fileName);
        if (callback != null) {
          callback.invoke(CallbackUtils.buildResultMap(true,null));
        }
        return;
      } else {
        msg = "播放声音不存在";
      }
    }
    invokeCallBack(callback, CallbackUtils.buildResultMap(false, msg));
  }

  @JSMethod
  public void playTextPerChar(JSONObject params, JSCallback callback){
    String msg = "参数错误";
    String textToPlay;
    if(params != null && params.containsKey(KEY_TEXT_TO_PLAY)) {
      textToPlay = params.getString(KEY_TEXT_TO_PLAY);
      if(!TextUtils.isEmpty(textToPlay)) {
        // Same validation as playText, but the text goes to the engine's per-character playback.
        TtsEngine.instance().playTextPerChar(textToPlay);
        if (callback != null) {
          callback.invoke(CallbackUtils.buildResultMap(true, null));
        }
        return;
      } else {
        msg = "播放内容为空";
      }
    }

    invokeCallBack(callback, CallbackUtils.buildResultMap(false, msg));
  }
}
