/*
 * Process-wide singleton that sets up the ACCS clients and Agoo push registration, then fans
 * incoming messages out to registered IACCSListener instances. initialize must run first: it
 * stores the context, channel and environment, picks the keys, initialises the default ACCS
 * client, binds the app with the iAppReceiver callbacks, and registers Agoo plus the vendor push
 * service for the device brand. Every public method except getInstance, initialize, clickMessage
 * and dismissMessage calls checkInitialize and throws until then. Payloads arrive through
 * dispatchMessage (ACCS bytes) or dispatchAgooMessage, are wrapped in BgxPushData and passed to
 * each listener in order.
 */
package com.milavan.bgx.accsmodule.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.AwcnConfig;

import com.milavan.android.log.CNLog;
import com.milavan.bgx.accsmodule.ACCSService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.dorado.module.channel.accs.DoradoAccsService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.ILoginInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class ACCSPushManager {
    private static final String TAG = "ACCSPushManager";
    private static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";
    private static final String OPPO_APPKEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APPSECRET = "YOUR_OPPO_APP_SECRET";
    public static final String ACCS_KEY = "YOUR_ACCS_APP_KEY";
    public static final String ACCS_KEY_DEBUG = "YOUR_ACCS_DEBUG_APP_KEY";
    private static final String ACCS_ONLINE_HOST = "cainiaoacs.m.taobao.com";
    private static final String ACCS_PRE_HOST = "acs.wapa.taobao.com";
    private static final String ACCS_DAILY_HOST = "acs.waptest.taobao.com";
    public static final String ACCS_SERVICE_KEY_YIMA = "yima";
    public static final String ACCS_SERVICE_KEY_DORADO = "dorado";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ACCSPushManager sInstance;
    private Context context = null;

    /**
     * Chosen by initAppkey from the environment, but here it only appears in receiver log lines.
     * The clients are configured with bgxAppKey.
     */
    private String appKey;
    private String channel;
    private ACCSClient mAccsClient;
    private ACCSClient mHMasClient;
    private ACCSClient mDefaultClient;
    private String bgxAppKey;
    private SDKEnv env;
    /**
     * Maps an ACCS service id to the class name of the service that handles it. It is read by
     * iAppReceiver.getService and getAllServices.
     */
    private static HashMap<String, String> serviceMap = new HashMap<>();
    /**
     * A Vector, so registration from other threads is synchronized. The delivery loops iterate a
     * snapshot.
     */
    private Vector<IACCSListener> accsListeners = new Vector<>();


    static {
        serviceMap.put(ACCS_SERVICE_KEY_YIMA, ACCSService.class.getName());
        serviceMap.put(ACCS_SERVICE_KEY_DORADO, DoradoAccsService.class.getName());

    }

    private ACCSPushManager() {
    }

    public static ACCSPushManager getInstance() {
        // The unlocked first check skips locking once the instance exists. The second check, under
        // the class lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (ACCSPushManager.class) {
                if (sInstance == null) {
                    sInstance = new ACCSPushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * context、channel与appKey均不能为空
     *
     * @param context 上下文
     * @param channel 渠道
     * @param env     环境
     * @param appKey  真实appkey
     */
    public void initialize(Context context, String channel, SDKEnv env, String appKey, Application application) {
        // Only null is rejected for channel, so an empty channel passes. env must be non-null,
        // because the switch in initAppkey throws NullPointerException on null.
        if (context == null || channel == null || TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("context 与 channel 参数均不能为空");
        }
        // Storing the context is what makes checkInitialize pass. initAppkey and initACCS read the
        // fields set here, so they must run after these assignments.
        this.context = context;
        this.channel = channel;
        this.env = env;
        bgxAppKey = appKey;
        initAppkey();
        initACCS(application);
    }

    public void registerListener(IACCSListener listener) {
        checkInitialize();
        // Duplicates are not filtered, so a listener added twice receives each message twice.
        accsListeners.add(listener);
    }

    public void unregisterListener(IACCSListener listener) {
        checkInitialize();
        // Removes the first matching occurrence, and an unknown listener is ignored.
        accsListeners.remove(listener);
    }

    public void clearListener() {
        checkInitialize();
        accsListeners.clear();
    }

    private void initAppkey() {
        switch (env) {
            // DAILY takes the debug key, while PRE_ONLINE and every other value share the release
            // key.
            case DAILY:
                appKey = ACCS_KEY_DEBUG;
                break;
            case PRE_ONLINE:
                appKey = ACCS_KEY;
                break;
            default:
                appKey = ACCS_KEY;
                break;
        }
    }

    private void initACCS(Application application) {
        // SDK log printing is turned on only for debuggable builds, as reported by isDebug.
        boolean debug = isDebug();
        ALog.setPrintLog(debug);
        anet.channel.util.ALog.setPrintLog(debug);
        ALog.setUseTlog(false);
        anet.channel.util.ALog.setUseTlog(false);
        String accsHost;
        String accsUrl;
        int environment;
        int pubKey;
        // Each environment picks its SDK environment code, one host used for both in-app and
        // channel connections, and a public-key setting. Any value other than DAILY and PRE_ONLINE
        // gets the online settings.
        switch (env) {
            case DAILY:
                environment = 2;
                accsUrl = ACCS_DAILY_HOST;
                accsHost = ACCS_DAILY_HOST;
                pubKey = 0;
                break;
            case PRE_ONLINE:
                environment = 1;
                accsUrl = ACCS_PRE_HOST;
                accsHost = ACCS_PRE_HOST;
                pubKey = 11;
                break;
            default:
                environment = 0;
                accsUrl = ACCS_ONLINE_HOST;
                accsHost = ACCS_ONLINE_HOST;
                pubKey = 11;
                break;
        }

        // An AccsException anywhere in this block skips the remaining steps. For example, a
        // failing init leaves mDefaultClient and mHMasClient null and Agoo unregistered, and login
        // and logout get past that through their null checks.
        try {
            ACCSClient.setEnvironment(context, environment);
            AwcnConfig.setAccsSessionCreateForbiddenInBg(false);
            AccsClientConfig accsClientConfig = new AccsClientConfig.Builder()
                    .setAppKey(bgxAppKey)
                    .setConfigEnv(environment)
                    .setInappPubKey(pubKey)
                    .setChannelPubKey(pubKey)
                    .setInappHost(accsHost)
                    .setChannelHost(accsUrl)
                    .setAutoUnit(false)
                    .setTag("default")
                    .build();
            ACCSClient.init(context, accsClientConfig);
            mDefaultClient = ACCSClient.getAccsClient("default");
            // iAppReceiver is an instance field set during construction, so it is already assigned
            // when initialize reaches this call.
            mDefaultClient.bindApp(channel,iAppReceiver);
            initAgoo(application);
            AccsClientConfig configTag2 = new AccsClientConfig.Builder()
                    .setAppKey(bgxAppKey)
                    .setConfigEnv(environment)
                    .setInappPubKey(pubKey)
                    .setChannelPubKey(pubKey)
                    .setInappHost(accsHost)
                    .setChannelHost(accsUrl)
                    .setAutoUnit(false)
                    .setTag(bgxAppKey)
                    .build();
            // This second config is used only for its tag: the client is looked up under
            // bgxAppKey, and the config itself is not passed to init here.
            mHMasClient = ACCSClient.getAccsClient(configTag2.getTag());
            if (debug) {
                Log.e(TAG, "initACCS:  pid " + android.os.Process.myPid());
                Log.e(TAG, "initACCS:  pid " + context.getPackageName());
            }
        } catch (AccsException e) {
            e.printStackTrace();
        }
    }

    private void initAgoo(Application application) {
        try {
            // The receiver is named by a string, so the string must match BgxAgooService's full
            // class name if that class is moved or renamed.
            TaobaoRegister.setAgooMsgReceiveService("com.milavan.bgx.accsmodule.BgxAgooService");
            TaobaoRegister.register(context, "default", bgxAppKey, null, channel, new IRegister() {
                @Override
                public void onSuccess(String deviceToken) {
                    CNLog.i(TAG, "onSuccess devicetoken: " + deviceToken);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    CNLog.i(TAG, "onFailure errorCode: " + errorCode + " errorMsg: " + errorMsg);
                }
            });
            String phoneBrand = Build.BRAND;
            // Brand checks are case-insensitive and exclude each other, so at most one vendor
            // registration runs. Honor devices use the Huawei registration, which takes the
            // Application rather than the context.
            if ("xiaomi".equalsIgnoreCase(phoneBrand)) {
                MiPushRegistar.register(context, XIAOMI_APPID, XIAOMI_APPKEY);
            }
            if ("huawei".equalsIgnoreCase(phoneBrand) || "honor".equalsIgnoreCase(phoneBrand)) {
                HuaWeiRegister.register(application);
            }
            if ("oppo".equalsIgnoreCase(phoneBrand)) {
                OppoRegister.register(context, OPPO_APPKEY, OPPO_APPSECRET);
            }
            if ("vivo".equalsIgnoreCase(phoneBrand)) {
                VivoRegister.register(context);
            }
        } catch (AccsException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Catching Throwable also covers Errors such as NoClassDefFoundError from a vendor
            // push library, so they do not abort initialize.
            e.printStackTrace();
        }
    }
    /**
     * 登录接口调用
     *
     * @param sid  会话id
     * @param user user模块用户
     */
    public void login(final String sid, final User user) {
        checkInitialize();
        // user must be non-null, because getUserId is called on it directly below and the
        // callbacks read it later.
        ILoginInfo iLoginInfo = new ILoginInfo() {
            @Override
            public String getSsoToken() {
                return null;
            }

            @Override
            public String getSid() {
                Log.i(TAG, "accs login getSid");
                return sid;
            }

            @Override
            public String getUserId() {
                Log.i(TAG, "accs login getUserId: " + user.getUserId());
                return user.getUserId();
            }

            @Override
            public String getNick() {
                return user.getName();
            }

            @Override
            public String getHeadPicLink() {
                return user.getAvatarUrl();
            }

            @Override
            public boolean getCommentUsed() {
                return false;
            }

            @Override
            public String getEcode() {
                return null;
            }
        };
        if (mAccsClient != null) {
            mAccsClient.bindUser(user.getUserId());
            mAccsClient.setLoginInfo(iLoginInfo);
        }
        // This client is bound to the user but gets no login info, unlike the other two clients.
        if (mHMasClient != null) {
            mHMasClient.bindUser(user.getUserId());
        }
        if (mDefaultClient != null){
            mDefaultClient.bindUser(user.getUserId());
            mDefaultClient.setLoginInfo(iLoginInfo);
        }
    }

    public void logout() {
        checkInitialize();
        // Logout also drops every registered listener, so components must register again to
        // receive messages.
        clearListener();
        if (mAccsClient != null) {
            mAccsClient.unbindUser();
        }
        if (mHMasClient != null) {
            mHMasClient.unbindUser();
        }
        if (mDefaultClient != null){
            mDefaultClient.unbindUser();
        }
        Log.i(TAG, "ACCS ---------> logout unbind user");
    }

    private final IAppReceiver iAppReceiver = new IAppReceiver() {

        @Override
        public void onData(String serviceId, String dataId, byte[] data) {
            // Only logs. In this class, listeners are reached only through dispatchMessage and
            // dispatchAgooMessage. The bytes here are decoded with the platform default charset.
            Log.i(TAG, "ACCS ------> [消息]onData  s: " + serviceId + " ,s1: " + dataId + " ,bytes: " + new String(data));
        }

        @Override
        public void onBindApp(int errorCode) {
            Log.i(TAG, "ACCS ------> [初始化]onBindApp status: " + errorCode + " ,appKey: " + appKey);
        }

        @Override
        public void onUnbindApp(int errorCode) {
            Log.i(TAG, "ACCS ------> [注销] onUnbindApp  status: " + errorCode);
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            Log.i(TAG, "ACCS ------> [登录]onBindUser status: " + errorCode + "  ,uid: " + userId + " ,appKey: " + appKey + " ,channel: " + channel);
        }

        @Override
        public void onUnbindUser(int errorCode) {
            Log.i(TAG, "ACCS ------> [登出]onUnbindUser  status: " + errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            Log.i(TAG, "ACCS ------> [发数据]onSendData status: " + errorCode + "  ,des: " + dataId);
        }

        @Override
        public String getService(String dataId) {
            // Returns the handling class name for a known id such as "yima", and an empty string
            // for an unknown or null id.
            String name = serviceMap.get(dataId);
            Log.i(TAG, "ACCS ------> [服务]getService serviceId : " + dataId + " ,name: " + name);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return "";
        }

        @Override
        public Map<String, String> getAllServices() {
            return serviceMap;
        }
    };

    public void dispatchMessage(byte[] content, String userId) {
        checkInitialize();
        try {
            // Decoded as UTF-8. The log shows at most the first 300 characters, so a 500-character
            // payload is logged as characters 0 to 299.
            String conentStr = new String(content, "UTF-8");
            Log.i(TAG, "ACCS ---------> onData:" + (conentStr.length() > 300 ? conentStr.substring(0, 300) : conentStr));
            BgxPushData dataModel = new BgxPushData();
            dataModel.setPushChannel(BgxPushData.ACCS_CHANNEL);
            dataModel.setData(conentStr);
            dataModel.setUserId(userId);
            // The loop walks a toArray snapshot, so a listener may register or unregister during
            // delivery. An exception from one listener ends the loop, and the listeners after it
            // miss that message.
            for (IACCSListener listener : accsListeners.toArray(new IACCSListener[0])) {
                listener.onData(dataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchAgooMessage(String messageId, String data) {
        checkInitialize();
        // The two-argument form marks the message as not coming from a vendor channel.
        dispatchAgooImpl(messageId, data, false);
    }

    public void dispatchAgooMessage(String messageID, String data, boolean isBrandPush) {
        checkInitialize();
        Log.i("DJDJDJ","dispatch agoo message thirdchannel: "+isBrandPush);
        dispatchAgooImpl(messageID, data, isBrandPush);

    }

    /**
     * Has no initialization check of its own, and both public callers run checkInitialize before
     * reaching it.
     */
    private void dispatchAgooImpl(String messageId, String data, boolean isBrandPush) {
        try {
            BgxPushData dataModel = new BgxPushData();
            dataModel.setData(data);
            dataModel.setMessageId(messageId);
            dataModel.setPushChannel(BgxPushData.AGOO_CHANNEL);
            dataModel.setBrandChannel(isBrandPush);
            Log.i(TAG, "listerns: " + accsListeners.size());
            for (IACCSListener listener : accsListeners.toArray(new IACCSListener[0])) {
                listener.onData(dataModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkInitialize() {
        if (context == null) {
            Log.i("DJDJDJ","accs not initialized");
            throw new RuntimeException("call initialize() before call other method");
        }
    }

    private boolean isDebug() {
        if (this.context != null) {
            ApplicationInfo info = this.context.getApplicationInfo();
            // True when the FLAG_DEBUGGABLE bit is set in the application flags, and false while
            // no context is stored.
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return false;
    }

    public void clickMessage(String messageID, String clickString) {
        // Passes the stored context, which stays null until initialize runs.
        TaobaoRegister.clickMessage(this.context, messageID, clickString);
    }

    public void dismissMessage(String messageID, String dismissString) {
        TaobaoRegister.dismissMessage(this.context, messageID, dismissString);
    }
}
