/*
 * Sets up the ACCS push connection and the Agoo registration once per process and binds them to
 * the current user. initialize builds the single instance, whose constructor runs initAccs and
 * then initAgoo on the calling thread. Both steps read the current stage's app key from
 * SecurityGuardWrapper, so that wrapper must be initialized first. bindUser needs a non-empty user
 * id and a created ACCS client. It runs on setUserId and again when Agoo registration succeeds, so
 * whichever comes last does the binding. AppReceiverImpl takes the ACCS callbacks, mostly logging
 * them, and maps service ids to service class names.
 */
package com.milavan.y2.android.y2library.component.init;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.utils.StageUtil;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

public class AccsAgooWrapper {

    private static final String TAG = "AccsAgooWrapper";
    /**
     * Besides holding the instance, this is the lock that bindUser synchronizes on.
     */
    private static AccsAgooWrapper mInstance;
    private static final int MSG_ID_INIT_AGOO = 1;
    private static final int MSG_ID_INIT_ACCS = 2;
    private static final int MSG_ID_BIND_USER = 3;
    private Application mApp;
    private String mTtid;
    private boolean mIsAccsBindAppOk = false;
    private ACCSClient mAccsClient;

    private String mUserId;

    /**
     * A no-argument Handler uses the looper of the thread that builds the wrapper. Each message id
     * reruns the matching setup step there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_INIT_AGOO:
                    AccsAgooWrapper.this.initAgoo(mApp);
                    break;
                case MSG_ID_INIT_ACCS:
                    AccsAgooWrapper.this.initAccs(mApp);
                    break;
                case MSG_ID_BIND_USER:
                    AccsAgooWrapper.this.bindUser();
                    break;
            }
        }
    };

    /**
     * Later calls are ignored together with their arguments; getInstance returns null until the
     * first call.
     */
    public static synchronized void initialize(Application app, String ttid) {
        if (null == mInstance) {
            mInstance = new AccsAgooWrapper(app, ttid);
        }
    }

    public static AccsAgooWrapper getInstance() {
        return mInstance;
    }

    private AccsAgooWrapper(Application app, String ttid) {
        this.mApp = app;
        this.mTtid = ttid;

        initAccs(mApp);
        initAgoo(mApp);
    }

    /**
     * The id is stored before binding, so Agoo registration success can bind it later if the
     * client is not ready yet.
     */
    public void setUserId(String userId) {
        mUserId = userId;
        bindUser();
    }

    /**
     * mUserId is kept, so a later bindUser call, for example from registration success, binds the
     * same id again.
     */
    public void unbindUser() {
        if (null != mAccsClient) {
            mAccsClient.unbindUser();
        }
    }

    /**
     * Maps the stage to 0, 1 or 2, in the same order as SecurityGuardWrapper's key indexes. Any
     * other stage falls back to the DAILY value.
     */
    private int getAccsEnv() {
        switch (StageUtil.getStage()) {
            case ONLINE:
                return 0;
            case PREPARE:
                return 1;
            case DAILY:
                return 2;
            default:
                return 2;
        }
    }

    /**
     * 初始化ACCS
     *
     * @param application Application对象
     */
    private void initAccs(Application application) {
        LogUtil.i(TAG, "initAccs   <---");
        ALog.setUseTlog(false);
        anet.channel.util.ALog.setUseTlog(false);
        ALog.setUseTlog(false);

        // The environment and the app key both come from StageUtil, so the client and its key
        // follow the same stage.
        int env = getAccsEnv();
        ACCSClient.setEnvironment(application, env);

        String appKey = SecurityGuardWrapper.getInstance().getCurrentAppKey();
        try {
            ACCSClient.init(application, appKey);
            mAccsClient = ACCSClient.getAccsClient(appKey);
        } catch (AccsException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "initAccs failed, " + e.getMessage());
            return;
        }

        mAccsClient.bindApp(null, new AppReceiverImpl());
        LogUtil.i(TAG, "initAccs   --->");
    }

    private void initAgoo(Application application) {
        LogUtil.i(TAG, "initAgoo   <---");
        String appKey = SecurityGuardWrapper.getInstance().getCurrentAppKey();
        try {
            // On success the freshly registered device triggers bindUser; a failure is only
            // logged.
            TaobaoRegister.register(application, appKey, null, mTtid, new IRegister() {
                @Override
                public void onSuccess(final String deviceToken) {
                    LogUtil.i(TAG, "agoo register onSuccess, deviceToken: " + deviceToken);
                    AccsAgooWrapper.this.bindUser();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    LogUtil.e(TAG, "agoo register onFailure, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                }
            });
        } catch (AccsException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "initAgoo failed, " + e.getMessage());
        }

        // 设置接收Agoo消息的Service，需要和AndroidManifest.xml文件中Agoo服务的设置保持一致
        String serviceName = "com.milavan.ems.driverapp.service.AgooMessageService";
        // This runs even when register threw, so the receiving service is always set.
        TaobaoRegister.setAgooMsgReceiveService(serviceName);
        LogUtil.i(TAG, "initAgoo   --->");
    }

    private void bindUser() {
        // Serializes binds from setUserId and from the registration callback.
        synchronized (mInstance) {
            LogUtil.i(TAG, "bindUser userId: " + mUserId);
            // Example: setUserId("u1") before init finishes binds nothing, but the later
            // registration success finds both the id and the client and binds u1.
            if (TextUtils.isEmpty(mUserId)) {
                LogUtil.e(TAG, "bindUser userId is invalid.");
                return;
            }

            if (null == mAccsClient) {
                LogUtil.e(TAG, "bindUser accsClient is not ready.");
                return;
            }

            mAccsClient.bindUser(mUserId, true);
        }
    }

    public class AppReceiverImpl implements IAppReceiver {
        /**
         * Keys are ACCS service ids; values are the class names returned by getService.
         */
        private Map<String, String> mServiceMap = new HashMap<>();

        public AppReceiverImpl() {
            mServiceMap.put("accs", "com.taobao.taobao.CallbackService");
            mServiceMap.put("accs-console", "com.taobao.taobao.CallbackService");

            mServiceMap.put("agooSend", "org.android.agoo.accs.AgooService");
            mServiceMap.put("agooAck", "org.android.agoo.accs.AgooService");
            mServiceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        }

        /**
         * bindApp结果回调
         * @param errorCode 错误码，200表示成功，其他表示失败
         */
        @Override
        public void onBindApp(int errorCode) {
            if (200 == errorCode) {
                LogUtil.i(TAG, "accs bindApp success");
                // Set on the first success and never reset by a later failure.
                if (!mIsAccsBindAppOk) {
                    mIsAccsBindAppOk = true;
                }
            } else {
                LogUtil.e(TAG, "accs bindApp failed, errorCode: " + errorCode);
            }
        }

        @Override
        public void onUnbindApp(int errorCode) {
            LogUtil.i(TAG, "accs onUnbindApp, errorCode: " + errorCode);
        }

        /**
         * bindUser结果回调
         * @param userId 用户id
         * @param errorCode 错误码，200表示成功，其他表示失败
         */
        @Override
        public void onBindUser(String userId, int errorCode) {
            if (200 == errorCode) {
                LogUtil.i(TAG, "accs bindUser success, id:" + userId);
            } else {
                LogUtil.e(TAG, "accs bindUser failed, id:" + userId + " errorCode: " + errorCode);
            }
        }

        @Override
        public void onUnbindUser(int errorCode) {
            LogUtil.i(TAG, "accs onUnbindUser, errorCode: " + errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            LogUtil.i(TAG, "accs onSendData, dataId: " + dataId + ", errorCode: " + errorCode);
        }

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            LogUtil.i(TAG, "accs onData, userId: " + userId + ", dataId: " + dataId);
        }

        @Override
        public String getService(String serviceId) {
            // An unknown id yields an empty string instead of null.
            String service = mServiceMap.get(serviceId);
            LogUtil.i(TAG, "getService, serviceId: " + serviceId + ", service: " + service);
            if (!TextUtils.isEmpty(service)) {
                return service;
            } else {
                return "";
            }
        }

        @Override
        public Map<String, String> getAllServices() {
            // This is the live map, not a copy.
            return mServiceMap;
        }
    }
}
