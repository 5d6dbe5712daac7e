/* Stand-in for the ACCS push SDK (com.taobao.accs): a push client per config tag. It connects to
 * no server. Binding the app, binding and unbinding a user and the login info are recorded (and
 * the receiver told of them); data arrives only when a test or the app pushes it with pushData,
 * which hands it to the service class that the app's receiver names for the service id. */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {

    private static final Map<String, ACCSClient> CLIENTS = new HashMap<String, ACCSClient>();
    private static int environment;

    private final AccsClientConfig config;
    private String channel;
    private IAppReceiver appReceiver;
    private String userId;
    private ILoginInfo loginInfo;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("context or config null");
        }
        if (!CLIENTS.containsKey(config.getTag())) {
            CLIENTS.put(config.getTag(), new ACCSClient(config));
        }
    }

    /**
     * The older form: the app key is also the client's tag.
     */
    public static void init(Context context, String appKey) throws AccsException {
        init(context, new AccsClientConfig.Builder().setAppKey(appKey).setTag(appKey).build());
    }

    /**
     * The client of that tag, made from the config built with the tag where none was initialised;
     * a tag without a config fails, as in the SDK.
     */
    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) {
            AccsClientConfig config = AccsClientConfig.getConfigByTag(tag);
            if (config == null) {
                throw new AccsException("no client for tag " + tag);
            }
            client = new ACCSClient(config);
            CLIENTS.put(tag, client);
        }
        return client;
    }

    public AccsClientConfig getConfig() {
        return config;
    }

    public synchronized void bindApp(String channel, IAppReceiver receiver) {
        this.channel = channel;
        this.appReceiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(200);
        }
    }

    public synchronized void bindUser(String userId) {
        this.userId = userId;
        if (appReceiver != null) {
            appReceiver.onBindUser(userId, 200);
        }
    }

    public synchronized void bindUser(String userId, boolean force) {
        bindUser(userId);
    }

    public synchronized void unbindUser() {
        this.userId = null;
        this.loginInfo = null;
        if (appReceiver != null) {
            appReceiver.onUnbindUser(200);
        }
    }

    public synchronized void setLoginInfo(ILoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized String getBoundUserId() {
        return userId;
    }

    public synchronized ILoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Delivers pushed data for a service id to the service class the receiver names; false when
     * the app is not bound or names no service for it.
     */
    public boolean pushData(String serviceId, String dataId, byte[] data) throws Exception {
        IAppReceiver receiver;
        String user;
        synchronized (this) {
            receiver = appReceiver;
            user = userId;
        }
        if (receiver == null) {
            return false;
        }
        String className = receiver.getService(serviceId);
        if (className == null || className.length() == 0) {
            return false;
        }
        TaoBaseService service = (TaoBaseService) Class.forName(className).newInstance();
        service.onData(serviceId, user, dataId, data);
        return true;
    }

    /** Forgets every client (between tests). */
    public static synchronized void reset() {
        CLIENTS.clear();
    }
}
