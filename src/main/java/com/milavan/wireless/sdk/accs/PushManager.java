/*
 * Sets up the app's ACCS push client under one fixed tag, registers with Agoo, and passes bind
 * results to whatever BindStateListener is set. init must run first: it stores the context and
 * service map, initialises the client and binds the app with the receiver below. bindUser and
 * unBindUser look the client up by the same tag and do nothing while it cannot be found. The
 * receiver reads the listener fields at call time, so listeners may be set before or after init.
 */
package com.milavan.wireless.sdk.accs;

import android.content.Context;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's push channel: an ACCS client of its own tag (its service ids handled by the service
 * classes given at init) and the Agoo registration, whose messages the Agoo receive service that
 * ACCSPushManager set takes. Binding results go to the BindStateListener.
 */
public class PushManager {

    public static final String TAG = "wireless";

    private static final PushManager sInstance = new PushManager();

    private Context mContext;
    /**
     * Filled by init and only ever added to, so a second init keeps earlier ids and a repeated id
     * takes the later class name.
     */
    private final Map<String, String> mServices = new HashMap<>();
    private volatile MsgListener mMsgListener;
    private volatile BindStateListener mBindStateListener;

    public static PushManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setMsgListener(MsgListener listener) {
        mMsgListener = listener;
    }

    public void setBindStateListener(BindStateListener listener) {
        mBindStateListener = listener;
    }

    public void init(Context context, int env, String appKey, Map<String, String> services, String ttid,
                     String appSecret, IRegister register) {
        // Falls back to the given context when it has no application context; a null context
        // throws here.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (services != null) {
            mServices.putAll(services);
        }
        // If any step throws AccsException the later steps are skipped, so a failed client init
        // means no bindApp and no Agoo registration.
        try {
            ACCSClient.setEnvironment(mContext, env);
            AccsClientConfig config = new AccsClientConfig.Builder()
                    .setAppKey(appKey).setConfigEnv(env).setTag(TAG).build();
            ACCSClient.init(mContext, config);
            ACCSClient.getAccsClient(TAG).bindApp(ttid, mAppReceiver);
            TaobaoRegister.register(mContext, TAG, appKey, appSecret, ttid, register);
        } catch (AccsException e) {
            ZpbAccsLog.e("push init failed", e);
            // The caller's register callback still hears of the failure, with code INIT_FAILED and
            // the exception's message.
            if (register != null) {
                register.onFailure("INIT_FAILED", e.getMessage());
            }
        }
    }

    /** The ACCS client, or null before init. */
    public ACCSClient getClient() {
        try {
            return ACCSClient.getAccsClient(TAG);
        } catch (AccsException e) {
            return null;
        }
    }

    public static void bindUser(String userId) {
        ACCSClient client = sInstance.getClient();
        if (client != null) {
            client.bindUser(userId);
        }
    }

    public static void unBindUser() {
        ACCSClient client = sInstance.getClient();
        if (client != null) {
            client.unbindUser();
        }
    }

    private final IAppReceiver mAppReceiver = new IAppReceiver() {
        @Override
        public void onData(String serviceId, String dataId, byte[] data) {
        }

        @Override
        public void onBindApp(int errorCode) {
            // The volatile field is read once, so the null check and the call use the same
            // listener even if another thread replaces it in between.
            BindStateListener l = mBindStateListener;
            if (l != null) {
                l.onBindApp(errorCode);
            }
        }

        @Override
        public void onUnbindApp(int errorCode) {
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            BindStateListener l = mBindStateListener;
            if (l != null) {
                l.onBindUser(userId, errorCode);
            }
        }

        @Override
        public void onUnbindUser(int errorCode) {
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
        }

        @Override
        public String getService(String serviceId) {
            return mServices.get(serviceId);
        }

        @Override
        public Map<String, String> getAllServices() {
            // A copy, so the ACCS side cannot change the map that init fills.
            return new HashMap<>(mServices);
        }
    };
}
