/*
 * Abstract activity base that owns one Weex SDK instance and drives it through the Android
 * lifecycle. onCreate sets the layout, then builds the instance with the subclass's render
 * listener, then calls the subclass hooks for views and data, in that order. Each lifecycle
 * callback forwards to the instance only while it is not null. onResume also subscribes to
 * MsgItemModel events on the main thread, and onPause cancels that subscription. The loadPath
 * overloads record the path and hand rendering to WeexUtils, and createWeexInstance swaps in a
 * fresh instance.
 */
package com.milavan.ntms.app.zyb.weex.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.ntms.app.zyb.weex.WeexUtils;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class WeexBaseActivity extends UmbraActivity {
    protected WXSDKInstance mWeexInstance;
    private String mCurrentPath;
    /**
     * Built lazily on the first observeMsg call and reused afterwards; each resume subscribes to
     * this same observable again.
     */
    Observable<MsgItemModel> ob;
    /**
     * Holds the current subscription, which is replaced on every onResume and cancelled in
     * onPause.
     */
    Subscription subscriptionMsg;

    /********************************模板Method************************************************/
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Registered on every instance this class creates, both in onInitWeexInstance and in
     * createWeexInstance.
     */
    @NonNull
    protected abstract IWXRenderListener getWeexRenderListener();

    protected abstract void onSetupView();

    protected abstract void onInitData();

    /********************************模板Method************************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Runs before onSetupView and onInitData so both hooks already find mWeexInstance set.
        onInitWeexInstance();
        onSetupView();
        onInitData();
    }

    protected void onInitWeexInstance() {
        mWeexInstance = new WXSDKInstance(this);
        mWeexInstance.registerRenderListener(getWeexRenderListener());
        // Shares the instance with XYPBManager; createWeexInstance does not repeat this step for
        // the instances it builds.
        XYPBManager.setWeexInstance(mWeexInstance);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityResume();
        }
        // Paired with unSubscribe in onPause, so at most one message subscription is live while
        // the activity is in the foreground.
        observeMsg();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityPause();
        }

        unSubscribe();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeexInstance != null) {
            mWeexInstance.onActivityDestroy();
        }
    }

    /**
     * Defaults to no bundle URL and allowLocal set to true.
     */
    protected void loadPath(String path) {
        loadPath(path, null, true);
    }

    protected void loadPath(String path, String bundleUrl, boolean allowLocal) {
        // A blank path is ignored, and mCurrentPath keeps its previous value.
        if (StringUtils.isBlank(path)) {
            return;
        }
        mCurrentPath = path;
        WeexUtils.easyRenderWithPath(this, mWeexInstance, path, bundleUrl, allowLocal);
    }


    protected void loadPath(String path, String bundleUrl, int width, int height) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        mCurrentPath = path;
        WeexUtils.easyRenderWithPath(this, mWeexInstance, path, bundleUrl, width, height);
    }

    public void showToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the instance before loading with the default arguments; a blank path leaves the
     * existing instance untouched.
     */
    private void reloadPath(String path) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        createWeexInstance();
        loadPath(path);
    }


    protected void destoryWeexInstance() {
        if (mWeexInstance != null) {
            // The listener is detached before destroy, so the discarded instance no longer reports
            // to it.
            mWeexInstance.registerRenderListener(null);
            mWeexInstance.destroy();
            // While the field is null, the lifecycle forwards skip the instance until
            // createWeexInstance sets it again.
            mWeexInstance = null;
        }
    }

    protected void createWeexInstance() {
        destoryWeexInstance();
        this.mWeexInstance = new WXSDKInstance(this);
        mWeexInstance.registerRenderListener(getWeexRenderListener());
    }

    public void observeMsg() {
        if (ob == null) {
            ob = EventHelper.getInstance().toObserverable(MsgItemModel.class);
        }
        // Delivery is moved to the main thread; the handler only logs and returns early on a null
        // item.
        subscriptionMsg = ob.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MsgItemModel>() {
            @Override
            public void call(MsgItemModel msgFeedItemModel) {
                LogUtil.d(" observeMsg activity receive msg");
                if (msgFeedItemModel == null) {
                    LogUtil.d(" observeMsg return");
                    return;
                }

            }
        });

    }

    public void unSubscribe() {
        if (subscriptionMsg == null) {
            return;
        }

        // Only a live subscription is cancelled; an earlier pause may already have ended it.
        if (!subscriptionMsg.isUnsubscribed()) {
            subscriptionMsg.unsubscribe();
        }
    }

    public void showRemind(String msgContent) {
        //TODO 需要添加消息提醒的UI
    }

    public void dismissRemind() {
        //TODO 移除消息提醒的UI
    }
}
