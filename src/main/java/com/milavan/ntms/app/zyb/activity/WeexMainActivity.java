/*
 * Shows a Weex page as the main screen. onSetupView finds the container, and onInitData picks the
 * page path and starts an update check before loading that path. The activity is its own render
 * listener, so the rendered root view arrives in onViewCreated and is added to the container,
 * while render errors become toasts.
 */
package com.milavan.ntms.app.zyb.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.middleware.update.callback.DefaultUpdateCallback;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.ntms.app.zyb.weex.activity.WeexBaseActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import mtopsdk.common.util.StringUtils;

public class WeexMainActivity extends WeexBaseActivity implements IWXRenderListener {

    private ViewGroup mWeexContainer;

    private static final String TAG = "WeexMainActivity";

    @Override
    protected int getLayoutResId() {
       return R.layout.activity_weex_main;
    }

    @Override
    protected void onSetupView() {
        mWeexContainer = (ViewGroup) findViewById(R.id.weex_container);
    }

    @Override
    protected void onInitData() {
        // An empty configured path falls back to weex/index.js and clears the stored Weex user id.
        String pagePath= XYPBManager.getWeexMain();
        if (StringUtils.isEmpty(pagePath)){
            pagePath = "weex/index.js";
            UserManager.clearWxUserId();
        }
        UpdateManager.execute(this,null, new DefaultUpdateCallback(true));
        loadPath(pagePath);
    }

    @Override
    public void onViewCreated(com.taobao.weex.WXSDKInstance instance, View view) {
        // If the container was not found, the rendered view is dropped.
        if (mWeexContainer != null) {
            mWeexContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        showToast("errcode:" + errCode +",msg:"+msg);
    }

    /**
     * Returning this routes the base class's render events to the callbacks above.
     */
    @Override
    @NonNull
    protected IWXRenderListener getWeexRenderListener() {
        return this;
    }
}
