/*
 * Facade between the hosting activity and a rendering strategy. The constructor always creates a
 * CNWeexRenderController and passes itself and the listener to it, so render callbacks identify
 * this controller. Every public method forwards to that strategy after a null check. If no
 * strategy exists, the calls do nothing and onKeyUp returns false.
 */
package com.milavan.one.hybrid.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Map;

/**
 * combo的容器控制器
 *
 */
public class CNHybridController{
    private Activity mContext;
    /**
     * Assigned only in init, and always to a CNWeexRenderController.
     */
    private IRenderStrategy mRenderController;
    private IRenderListener mRenderListener;
    /**
     * Passed to the strategy, which uses it as the first argument of its Weex render calls.
     */
    private String pageName;

    public CNHybridController(Activity context, String pageName, boolean isDebug, IRenderListener renderListener){
        mContext = context;
        this.pageName = pageName;
        mRenderListener = renderListener;
        init(isDebug);
    }

    /**
     * isDebug is passed through so the Weex strategy can attach its debug analyzer.
     */
    private void init(boolean isDebug){
        mRenderController = new CNWeexRenderController(mContext
                ,pageName
                ,mRenderListener
                ,this
                ,isDebug);
    }


    /*
    * 页面加载
    */
    public void renderPage(String url, Map<String, Object> options){
        if(mRenderController != null){
            mRenderController.renderPage(url, options);
        }
    }

    /*
    * 页面刷新
    */
    public void refreshPage(Map<String, Object> options) {
        if(mRenderController != null){
            mRenderController.refreshPage(options);
        }
    }
    public void renderData(String data, Map<String, Object> options){
        if(mRenderController != null){
            mRenderController.renderData(data, options);
        }
    }

    public void setBundleUrl(String bundleUrl){
        if(mRenderController != null){
            mRenderController.setBundleUrl(bundleUrl);
        }
    }

    /*
     * JS事件，向页面发送
     * eventName 事件名称
     * params 传入的参数
     */
    public void sendEvent(String eventName, Map<String, Object> params){
        // Sends a page-wide event. The Weex strategy delivers it as a global event callback.
        if(mRenderController != null){
            mRenderController.sendEvent(eventName, params);
        }
    }

    /*
     * JS事件，向页面的绑定事件
     * ref
     * eventName 事件名称
     * params 传入的参数
     */
    public void sendEventToRef(String ref, String eventName, Map<String, Object> params){
        // Aims at the element named by ref. Weex fires it on that element, while the Nebula
        // strategy wraps it into an ordinary page event.
        if(mRenderController != null){
            mRenderController.sendEventToRef(ref, eventName, params);
        }
    }

    /*
     * 页面生命周期与容器绑定
     */

    public void onCreate(){
        // Each strategy turns a lifecycle call into a page event of the same name; for example,
        // onResume sends "onResume".
        if(mRenderController != null){
            mRenderController.onCreate();
        }
    }

    /*
        * 页面生命周期与容器绑定
        */

    public void onResume(){
        if(mRenderController != null){
            mRenderController.onResume();
        }
    }

    /*
        * 页面生命周期与容器绑定
        */
    public void onPause(){
        if(mRenderController != null){
            mRenderController.onPause();
        }
    }

    /*
        * 页面生命周期与容器绑定
        */
    public void onStart(){
        if(mRenderController != null){
            mRenderController.onStart();
        }
    }

    /*
        * 页面生命周期与容器绑定
        */
    public void onStop(){
        if(mRenderController != null){
            mRenderController.onStop();
        }
    }

    /*
        * 页面生命周期与容器绑定
        */
    public void onDestroy(){
        if(mRenderController != null){
            mRenderController.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mRenderController != null){
            mRenderController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(mRenderController != null){
            // Passed on unchanged. The Weex strategy gives it to its instance, and the Nebula
            // strategy ignores it.
            mRenderController.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    public void dispatchTouchEvent(MotionEvent ev) {
        if(mRenderController != null){
            mRenderController.dispatchTouchEvent(ev);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false when there is no strategy; otherwise the strategy decides whether it
        // consumed the key.
        return mRenderController != null && mRenderController.onKeyUp(keyCode, event);

    }

    public String getPageName(){
        return pageName;
    }
}
