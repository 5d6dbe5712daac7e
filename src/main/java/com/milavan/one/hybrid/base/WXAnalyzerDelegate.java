package com.milavan.one.hybrid.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * Debug hooks of a Weex page (made only when the container runs in debug mode). The Weex
 * analyzer tool is not part of this app, so the hooks leave the page as it is: the created view
 * is shown unchanged and no key is consumed.
 */
public class WXAnalyzerDelegate {

    private final Context mContext;

    public WXAnalyzerDelegate(Context context) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
    }

    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    public View onWeexViewCreated(WXSDKInstance instance, View view) {
        return view;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onReceiveTouchEvent(MotionEvent ev) {
    }
}
