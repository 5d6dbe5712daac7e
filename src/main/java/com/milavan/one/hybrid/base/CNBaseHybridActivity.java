/*
 * Base activity that hosts a hybrid page. It reads the page address and query parameters from the
 * data URI of the launching intent, builds a CNHybridController from them, and forwards lifecycle,
 * activity-result, key and touch events to that controller. The controller reports rendering
 * progress back through the IRenderListener methods here, and each of them hides the loading
 * indicator. Subclasses supply the layout and may override the loading, debug and page-name hooks.
 * Nothing is rendered until renderPage is called.
 */
package com.milavan.one.hybrid.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.util.ParameterUtils;
import com.milavan.ui.BaseActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 内容容器Activity
 */
public abstract class CNBaseHybridActivity extends BaseActivity implements IRenderListener{
    private final String TAG = "CNBaseHybridActivity";
    protected String mPageUrl;//页面路径
    /**
     * Filled by parseParams from the intent query. It stays null when the intent has no data URI,
     * and renderPage and refreshPage allow for that.
     */
    protected Map<String, String> mParamMap;//页面参数
    /**
     * Null until onCreate builds it, which is why every forwarding method checks it first.
     */
    protected CNHybridController mHybridController;//容器


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResrouce());
        showLoading();
        // parseIntent must run before the controller is built, because the default getPageName
        // returns mPageUrl. With no intent data mPageUrl stays null, and string concatenation then
        // gives the prefix followed by "null".
        parseIntent();
        mHybridController = new CNHybridController(this
                , getPagePreName() + getPageName()
                , isDebug()
                , this);
    }

    /**
     * Defaults to the url query value. onCreate joins it after getPagePreName to form the name
     * given to the controller.
     */
    protected String getPageName(){
        return mPageUrl;
    }

    protected abstract int getLayoutResrouce();

    protected boolean isDebug(){
        return false;
    }

    protected void showLoading(){

    }

    protected void hideLoading(){

    }

    /**
     * Uri.getQueryParameter returns the decoded "url" value. A missing value becomes "", which
     * makes renderPage skip rendering. Parameters are parsed only when a data URI exists.
     */
    protected void parseIntent() {
        Uri uri = getIntent().getData();

        if (uri != null) {
            mPageUrl = uri.getQueryParameter("url");
            if(mPageUrl == null){
                mPageUrl = "";
            }

            parseParams();
        }
    }

    protected String getPagePreName(){
        return "";
    }

    /**
     * 解析参数
     *
     */
    private void parseParams() {
        // Builds mParamMap from scratch. Every value except "url" goes through URLDecoder.decode,
        // which also turns "+" into a space. The "url" value is stored as returned, and its own
        // query parameters are merged in by injectParam. A parse failure is only logged and leaves
        // the map empty.
        mParamMap = new HashMap<>();

        Uri uri = getIntent().getData();
        Map<String, String> parameterMap = null;
        try {
            parameterMap = ParameterUtils.encodedQueryParameters(getIntent().getData());
        } catch (Exception e) {
            CNLog.e(TAG, "ParameterMaps encodedQueryParameters error:" + uri);
        }

        if (parameterMap != null) {
            Set<String> keys = parameterMap.keySet();
            for (String key : keys) {
                if (key.equals("url")) {
                    injectParam(parameterMap, key);
                    mParamMap.put(key, parameterMap.get(key));
                } else {
                    mParamMap.put(key, URLDecoder.decode(parameterMap.get(key)));
                }
            }
        }
    }

    /**
     * Decodes the url value once, parses it as a URI, and copies each query parameter found by
     * ParameterUtils into mParamMap without decoding it again.
     */
    private void injectParam(Map<String, String> parameterMap, String key) {
        if (mParamMap != null) {
            Uri uri = Uri.parse(URLDecoder.decode(parameterMap.get(key)));
            Map<String, String> map = ParameterUtils.encodedQueryParameters(uri);
            Set<String> keys = map.keySet();
            for (String tmpKey : keys) {
                mParamMap.put(tmpKey, map.get(tmpKey));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mHybridController != null){
            mHybridController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mHybridController != null){
            mHybridController.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mHybridController != null){
            mHybridController.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mHybridController != null){
            mHybridController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the indicator here as well, so it does not outlive the page when no render
        // callback arrived.
        hideLoading();
        if(mHybridController != null){
            mHybridController.onDestroy();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mHybridController != null){
            mHybridController.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It goes to the page as a "back" event with an empty map and
        // never reaches super, so the default back handling does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mHybridController != null){
                mHybridController.sendEvent("back",new HashMap<String, Object>());
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every render callback, whether it reports success, refresh or failure, just hides the
     * loading indicator.
     */
    @Override
    public void onViewCreated(CNHybridController hybridController, View view) {
        hideLoading();
    }

    @Override
    public void onRenderSuccess(CNHybridController hybridController) {
        hideLoading();
    }

    @Override
    public void onRenderException(CNHybridController hybridController, String code, String msg) {
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(CNHybridController hybridController) {
        hideLoading();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The controller only observes the touch. Its result is ignored and normal dispatch always
        // continues.
        if(mHybridController != null){
            mHybridController.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller sees the key first. super.onKeyUp runs only when the controller is absent
        // or returns false.
        return (mHybridController != null && mHybridController.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    protected void renderPage(){
        // An empty or missing url skips rendering entirely. No render callback then fires to hide
        // the loading indicator.
        if(!TextUtils.isEmpty(mPageUrl)){
            if(mHybridController != null){
                // Copied into a new Map<String, Object> because the controller takes Object
                // values; mParamMap itself is never handed over.
                Map<String, Object> params = new HashMap<>();
                if(mParamMap != null) {
                    params.putAll(mParamMap);
                }
                mHybridController.renderPage(mPageUrl, params);
            }
        }
    }

    protected void refreshPage(){
        if(mHybridController != null){
            // Unlike renderPage, this does not check mPageUrl before refreshing.
            Map<String, Object> params = new HashMap<>();
            if(mParamMap != null) {
                params.putAll(mParamMap);
            }
            mHybridController.refreshPage(params);
        }
    }
}
