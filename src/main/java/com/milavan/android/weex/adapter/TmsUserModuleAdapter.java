/*
 * Answers Weex page requests about the current user by calling the app's login and user stores and
 * passing the result to the supplied JSCallback. Logout ends the session, opens the login screen
 * and then resets the home config. A distribution-center lookup falls back to getDistCenter(1)
 * when no center is selected. CN user info comes from the local store or, when it is absent there,
 * is fetched.
 */
package com.milavan.android.weex.adapter;

import android.content.Context;

import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.milavan.android.login.CNUserInfoStore;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.bgx.protocol.Action;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.taobao.weex.bridge.JSCallback;

/**
 * <p>
 * 功能描述：用户模块相关操作的适配实现
 * <p>
 */

public class TmsUserModuleAdapter implements IUserModuleAdapter {
    @Override
    public void login(Context context, JSCallback callback) {

    }

    @Override
    public void logout(Context context, JSCallback callback) {
        //退出登录
        LoginManager.doLogout();
        //回到登录界面
        XCommonManager.openAppLogin(context);
        //去除数据
        SimpleHomeConfig.reset();
    }

    @Override
    public void getUserInfo(Context context, JSCallback callback) {
        // When the callback is null, no user data is sent.
        if(callback != null){
            callback.invoke(UserManager.getUserData());
        }

    }

    public void getSelectDistCenter(Context context, JSCallback callback) {
        DistCenter center = UserManager.getSelectDistCenter();
        if (center == null) {
            //取一个配送站数据给H5页面
            center = UserManager.getDistCenter(1);
        }

        callback.invoke(center);
    }

    public void getSelectDistCenter(Context context, String skuId, JSCallback callback) {
        // Looks the center up by SKU id with no fallback, so a null lookup result is passed to the
        // callback unchanged.
        DistCenter center = UserManager.getDistCenter(skuId);


        callback.invoke(center);
    }

    public void getCNUserInfo(JSCallback callback) {
        // callback是可能为null的
        CnUserInfo userInfo = CNUserInfoStore.getUserInfo();
        // With locally stored info the callback is answered at once; otherwise it is answered
        // after the fetch completes, and if the fetch fails it is never invoked.
        if (userInfo != null) {
            if (callback != null) {
                callback.invoke(userInfo);
            }
        } else {
            // 如果本地没有用户信息，尝试去拉取
            CNUserInfoStore.requestUserInfo(new Action<CnUserInfo>() {
                @Override
                public void onAction(CnUserInfo cnUserInfo) {
                    if (callback != null) {
                        callback.invoke(cnUserInfo);
                    }
                }

                @Override
                public void onFail(String s, String s1) {

                }
            });
        }

    }
}
