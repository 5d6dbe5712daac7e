/*
 * Adapts the com.milavan.loginsdk SDK to BaseLoginAdapter and IAccountService, and turns the SDK's
 * integer error codes into string codes on Action callbacks. init must run first, because it saves
 * the AppConfig that the context-free methods (single-argument doLogout, isLogin, getSession)
 * read. Before init those methods do nothing, return false, or skip the stored-id lookup. User
 * records are built from UserManager, not from the SDK, and at most one user is ever returned.
 * Login parameters are rebuilt on every doLogin call.
 */
package com.milavan.android.login.adapter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.milavan.android.login.activity.CNLoginActivity;
import com.milavan.android.login.adapter.BaseLoginAdapter;
import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.CNLoginSDK;
import com.milavan.loginsdk.data.CNEvnEnum;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.callback.InitCallback;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.loginsdk.support.CNSDKConfig;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.sdk.user.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Login backend built on com.milavan.loginsdk. init registers this object as IAccountService and
 * stores the config, and several methods below need that stored config.
 */
public class LoginManagerV1 implements BaseLoginAdapter,IAccountService {

    /**
     * Null until init runs. A later init call replaces it, and nothing else clears it.
     */
    private AppConfig config = null ;


    /**
     * SDK setup runs synchronously here, and completion is reported only through the asyncInit
     * callback below. SDK logging is switched on whenever Config reports a non-online build.
     */
    @Override
    public void init(AppConfig config, final Action<Boolean> listener) {
        this.config = config ;
        ServiceContainer.getInstance().registerService(IAccountService.class,this);
        OpenAccountUIConfigs.MobileResetPasswordLoginFlow.supportResetPasswordWithNick = true;
        OpenAccountConfigs.enableOpenAccountMtopSession = true;
        CNLoginSDK.Setting setting = new CNLoginSDK.Setting();
        setting.setAppVersion(config.appVersion);
        // Starts as ONLINE so that an evn value with no case below still selects ONLINE. DAILY
        // maps to TEST, and PRE_ONLINE maps to PREPARE.
        CNEvnEnum cnee = CNEvnEnum.ONLINE ;
        switch (config.evn){
            case DAILY : cnee = CNEvnEnum.TEST ; break ;
            case ONLINE : cnee = CNEvnEnum.ONLINE ; break ;
            case PRE_ONLINE : cnee = CNEvnEnum.PREPARE ; break ;
            default :break;
        }
        setting.setCnEvnEnum(cnee);
        setting.setTtid(config.channel);
        setting.setAppTag("cnlogin-sdk");
        setting.setAppKey(config.appKey);
        CNSDKConfig.setEnvironment(setting.getCnEvnEnum());
        CNLoginSDK.getInstance(config.application).configure(setting);
        if(!Config.isOnline()){
            CNLoginSDK.getInstance(config.application).turnOnLog();
        }
        // With a null listener, both outcomes are dropped. An error code of -1 reaches onFail as
        // the string "-1".
        CNLoginSDK.getInstance(config.application).asyncInit(new InitCallback() {
            @Override
            public void onSuccess() {
                if(listener == null){
                    return;
                }
                listener.onAction(true);
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(listener == null){
                    return;
                }
                listener.onFail(errorCode+"",errorMessage);
            }
        });
    }

    /**
     * Rebuilds loginParam and reads UserManager's force-login flag on every call, so a change to
     * that flag applies to the next login. The callback gets the SDK's success string, or the
     * error code as a decimal string. With a null callback the result is dropped.
     */
    @Override
    public void doLogin(final Context context, final Action<String> callback) {
        buildCNLoginParam();
        if(loginParam==null){
            return ;
        }
        LogUtil.d("call CNLoginManager.getInstance().login forceLogin:"+ UserManager.isForceLogin());
        loginParam.setForceLogin(UserManager.isForceLogin());
        CNLoginManager.getInstance().login(context,loginParam, new CNLoginCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(callback == null){
                    return;
                }
                callback.onAction(s);
            }

            @Override
            public void onFailure(int errorcode, String message) {
                if(callback == null){
                    return;
                }
                callback.onFail(""+errorcode,message);
            }
        });
    }

    /**
     * Context-free logout for IAccountService callers, using the context saved by init. Before
     * init it returns without ever calling action.
     */
    @Override
    public void doLogout(Action<Boolean> action) {
        if(config==null){
            return;
        }
        doLogout(config.context,action);
    }

    /**
     * Turns getUserInfo into a boolean result: success reports true and discards the fetched
     * CnUserInfo, and failure passes code and message through unchanged.
     */
    @Override
    public void refreshUserInfo(Context context, final Action<Boolean> action) {
        getUserInfo(context, new Action<CnUserInfo>() {
            @Override
            public void onAction(CnUserInfo value) {
                if(null==action){
                    return;
                }
                action.onAction(true);
            }

            @Override
            public void onFail(String code, String msg) {
                if(null==action){
                    return;
                }
                action.onFail(code,msg);
            }
        });
    }

    /**
     * Both outcomes are logged before being forwarded. An error code such as 5 reaches
     * callback.onFail as "5".
     */
    @Override
    public void doLogout(final Context context, final Action<Boolean> callback) {
        CNLoginManager.getInstance().logout(context, new CNLoginCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.d("logout result:" + aBoolean);
                if(callback==null){
                    return ;
                }
                callback.onAction(aBoolean);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtil.d("logout fail errorCpde:" + errorCode + "\n" + "errorMessage:" + errorMessage);
                if(callback==null){
                    return ;
                }
                callback.onFail(""+errorCode,errorMessage);
            }
        });
    }

    /**
     * The context argument is ignored in favour of ContextUtil.getContext(), so callers may pass
     * any context, including null.
     */
    @Override
    public void getUserInfo(Context context, final Action<CnUserInfo> callback) {
        CNLoginManager.getInstance().getUserInfo(ContextUtil.getContext(), new CNLoginCallback<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo cnUserInfo) {
                if(callback==null){
                    return ;
                }
                callback.onAction(cnUserInfo);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtil.e("requestUserInfo#onFailure (code,msg)= " + errCode + "," + errMsg);
                if(callback==null){
                    return ;
                }
                callback.onFail(""+errCode,errMsg);
            }
        });
    }

    @Override
    public boolean isSessionValid(Context context) {
        return CNLoginManager.getInstance().isSessionValid(context);
    }


    /**
     * Both mobile-number methods forward the same way as the login callbacks: the value goes to
     * onAction, the integer code goes to onFail as a string, and nothing happens when callback is
     * null.
     */
    @Override
    public void getMobileNumber(Context context, final Action<String> callback){
       CNLoginManager.getInstance().getMobileNumber(context, new CNChangeMobileCallback<String>() {
            @Override
            public void onSuccess(String value) {
                if(callback==null){
                    return ;
                }
                callback.onAction(value);            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(callback==null){
                    return ;
                }
                callback.onFail(""+errorCode,errorMessage);
            }
        });
    }

    @Override
    public void changeMobileNumber(Context context, final Action<String> callback){
        CNLoginManager.getInstance().changeMobileNumber(context, new CNChangeMobileCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(callback==null){
                    return ;
                }
                callback.onFail(""+errorCode,errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                if(callback==null){
                    return ;
                }
                callback.onAction(s);
            }
        });
    }
    /**
     * Replaced by buildCNLoginParam on each doLogin, so settings placed on it between calls do not
     * survive the next login.
     */
    CNLoginManager.LoginParam loginParam = null;
    /**
     * Always stores a fresh LoginParam in the field and returns it, with setTBSSO(false),
     * createIfNotExist off and CNLoginActivity as the login activity.
     */
    private CNLoginManager.LoginParam buildCNLoginParam() {
        CNLoginManager.LoginParam loginParamTemp = loginParam;
        loginParam = new CNLoginManager.LoginParam();
        loginParam.setTBSSO(false);
        loginParam.setCreateIfNotExist(false);
        loginParam.setActivity(CNLoginActivity.class);
        return loginParam;
    }

    @Override
    public void navByScene(Context context, String scene) {

    }

    /**
     * Builds one User from UserManager's current UserInfo for every type except
     * "type_session_group". That type yields null, as does a missing UserInfo, and a null type
     * counts as any other type. The user id is converted to a string by concatenation.
     */
    @Override
    public User getUserWithType(String type) {
        UserInfo userInfo = UserManager.getUserInfo();
        if(userInfo==null || "type_session_group".equals(type)){
            return null;
        }
        User user = new User();
        user.setPhone(userInfo.getPhone());
        user.setCpCode(userInfo.getCpCode());
        user.setName(userInfo.getName());
        user.setDuty(userInfo.getRole());
        user.setUserId(""+userInfo.getUserId());
        return user;
    }
    /**
     * Returns null, not an empty list, when there is no user info. Otherwise it returns a list
     * holding exactly that one user.
     */
    @Override
    public List<User> getAllUserInfos() {
        User user = getUserWithType(null);
        if(user == null){
            return null ;
        }
        List<User> result = new ArrayList<User>();
        result.add(user);
        return result ;
    }

    /**
     * False before init, since the session check needs the saved context.
     */
    @Override
    public boolean isLogin() {
        if(config==null){
            return false ;
        }
        return isSessionValid(config.context);
    }

    /**
     * This backend has no company switching: the action is not stored and is never called.
     */
    @Override
    public void registerSwitchCompanyListener(Action<String> action) {
        LogUtil.e("login version is v1,switch company listener not support");
    }

    /**
     * Prefers UserManager's session. Only when that is null or empty and isLogin is true does it
     * read the sid stored in SharedPreferences, so the result can still be null or empty.
     */
    @Override
    public String getSession() {
        String session = UserManager.getSession() ;
        if(TextUtils.isEmpty(session)){
            if(isLogin() && config!=null){
                session = SharedPreferencesUtils.getSid(config.context);
            }
        }
        return session;
    }

}
