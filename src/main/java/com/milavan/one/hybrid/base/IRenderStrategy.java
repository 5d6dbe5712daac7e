/*
 * Contract for a rendering engine behind CNHybridController. It covers loading a page by address
 * or template, refreshing, and sending page-wide or element-targeted events. It also receives the
 * host activity's lifecycle, result, permission, touch and key events, and the two boolean methods
 * report whether the engine consumed the event.
 */
package com.milavan.one.hybrid.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Map;

/**
 * 渲染策略
 */
public interface IRenderStrategy {
    //页面加载数据
    void renderPage(String uri, @Nullable Map<String, Object> params);
    void renderData(String template, @Nullable Map<String, Object> params);
    void refreshPage(Map<String, Object> options);

    //设置weex bundleUrl
    void setBundleUrl(String bundleUrl);

    //发送事件
    void sendEvent(String eventName, Map<String, Object> params);
    /**
     * ref names the target element, though an implementation may send a page-wide event instead.
     */
    void sendEventToRef(String ref, String eventName, Map<String, Object> params);

    //生命周期管理
    void onCreate();
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onDestroy();

    //activity事件
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    //事件绑定处理
    boolean dispatchTouchEvent(MotionEvent ev);
    boolean onKeyUp(int keyCode, KeyEvent event);

}
