package com.milavan.bgx.protocol;

import android.content.Context;

import com.milavan.sdk.user.entity.User;

import java.util.List;

/**
 * Account login, session and user lookup. Asynchronous results arrive through Action, whose onFail
 * carries an error code and message.
 */
public interface IAccountService {

    /**
     * 调用登录
     * @param context context 上下文
     * @param callback 回调
     */
    void doLogin(Context context,final Action<String> callback);

    /**
     * 退出登录
     * @param callback 回调
     */
    void doLogout(Action<Boolean> callback);

    /**
     * 获取当前session
     * @return session
     */
    String getSession();

    /**
     * 是否登录
     * @return 是否已登录
     */
    boolean isLogin();

    /**
     * 刷新用户信息
     * @param context 上下文
     * @param callback 回调
     */
    void refreshUserInfo(Context context,final Action<Boolean> callback);

    /**
     * 获取已经登录用户
     * @return 当前登录的用户部分信息
     */
    List<User> getAllUserInfos();

    /**
     * 通过authduanType获取用户用户信息
     * @param authduanType authduanType
     * @return 用户信息类
     */
    User getUserWithType(String authduanType);

    /**
     * 按场景跳转
     * @param context 上下文
     * @param sceneID 场景 ID
     */
    void navByScene(Context context, String sceneID);

    /**
     * A callback with no payload for success, unlike Action.
     */
    interface LoginCallback {

        void onSuccess();

        void onFail(String code, String msg);
    }


}
