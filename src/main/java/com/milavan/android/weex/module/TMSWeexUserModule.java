/*
 * Extends the Weex user module with JS methods for getSelectDistCenter lookups, user info, the
 * cnsdk session and login sync. Three of them forward to the app-wide IUserModuleAdapter from
 * AliWeex and act only when that adapter is a TmsUserModuleAdapter; otherwise the JS callback is
 * never invoked. getCNSDKSession answers directly from UserManager. asyncLoginInfo passes that
 * same session to LoginManager and forwards the UserData it gets back.
 */
package com.milavan.android.weex.module;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.alibaba.aliweex.adapter.module.WXUserModule;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.weex.adapter.TmsUserModuleAdapter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * 用户数据管理模块
 *
 */
public class TMSWeexUserModule extends WXUserModule {

    /**
     * 获得历史默认菜鸟点
     *
     * @param callback
     */
    @JSMethod
    public void getSelectDistCenter(final JSCallback callback) {
        // The adapter is fetched on every call rather than cached, and the page context is passed
        // along with the JS callback.
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter instanceof TmsUserModuleAdapter) {
            ((TmsUserModuleAdapter) adapter).getSelectDistCenter(mWXSDKInstance.getContext(), callback);
        }
    }

    /**
     * 根据productCode获取历史默认菜鸟点
     *
     * @param productCode
     * @param callback
     */
    @JSMethod
    public void getSelectDistCenterByProduct(String productCode, final JSCallback callback) {
        // Same lookup as getSelectDistCenter, except that productCode is passed to the adapter's
        // overload.
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter instanceof TmsUserModuleAdapter) {
            ((TmsUserModuleAdapter) adapter).getSelectDistCenter(mWXSDKInstance.getContext(), productCode, callback);
        }
    }

    /**
     * 获得cnsdk的session
     */
    @JSMethod
    public void getCNSDKSession(JSCallback callback) {
        if (null != callback) {
            // Answered synchronously from UserManager, with no adapter involved.
            callback.invoke(UserManager.getCnsdkSession());
        }
    }

    /**
     * 获得菜鸟用户信息
     */
    @JSMethod
    public void getCNUserInfo(final JSCallback callback) {
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter instanceof TmsUserModuleAdapter) {
            ((TmsUserModuleAdapter) adapter).getCNUserInfo(callback);
        }
    }

    //同步登录信息
    @JSMethod
    public void asyncLoginInfo(final JSCallback callback) {
        // Passes the application context of the page and the current cnsdk session; JS is answered
        // whenever LoginManager calls onBack, with the UserData it supplies.
        LoginManager.asyncLoginInfo(mWXSDKInstance.getContext().getApplicationContext(), UserManager.getCnsdkSession(), new LoginManager.Callback<UserData>() {
            @Override
            public void onBack(UserData userData) {
                if (callback != null) {
                    callback.invoke(userData);
                }
            }
        });

    }
}
