/*
 * One shared instance holds settings from init and per-user storage from login; login does nothing
 * until init has set the static flag. Each login as a different user closes the previous database
 * helper and replaces both stores and the receive handler, so stores fetched before a switch
 * belong to the old user. Synchronized methods guard the user-bound fields.
 */
package com.milavan.wireless.im;

import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.orm.ConversationSettingStore;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.conversation.orm.IMDBHelper;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandlerImpl;
import com.milavan.wireless.im.module.channel.ChannelModule;
import com.milavan.wireless.im.module.monitor.IStatisticsModule;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM engine: set up once at start (init), then bound to the signed-in user (login), whose
 * conversations it keeps in that user's IM database. Conversations come from the data-sync
 * channel (getChannelModule) and are stored by the receive handler on the engine's own thread;
 * each stored batch is broadcast as ACTION_CONVERSATION_RECEIVE.
 */
public class IMServiceEngine {

    public static final String ACTION_CONVERSATION_RECEIVE = "com.milavan.wireless.im.conversation_receive";

    private static final String TAG = "IM_ENGINE";

    private static final IMServiceEngine instance = new IMServiceEngine();
    /**
     * Static and volatile so isInitSuccess reads it without the engine's lock; nothing clears it.
     */
    private static volatile boolean sInitSuccess;

    private final L log = new L();
    /**
     * One thread shared across logins, so tasks given to it run one at a time in order.
     */
    private final ExecutorService scheduler = Executors.newSingleThreadExecutor();
    /**
     * Made with the instance, so it exists before init or login.
     */
    private final ChannelModule channelModule = new ChannelModule(this, log);

    private Context context;
    private SDKEnv env;
    private String appName;
    private StatisticsModuleCreator statistics;

    private Contact currentUser;
    private IMDBHelper dbHelper;
    private ConversationStore conversationStore;
    private ConversationSettingStore settingStore;
    private ConversationReceiveHandler receiveHandler;

    private IMServiceEngine() {
    }

    public static IMServiceEngine getInstance() {
        return instance;
    }

    /** True once init has run. */
    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    /**
     * Calling again overwrites the settings and reinitializes statistics; a null context returns
     * before the flag is set.
     */
    public synchronized void init(Context context, SDKEnv env, String appName, StatisticsModuleCreator statistics) {
        if (context == null) {
            log.w(TAG, "init without context");
            return;
        }
        this.context = context.getApplicationContext();
        this.env = env;
        this.appName = appName;
        this.statistics = statistics;
        // Read after the creator is assigned; a null creator or module skips setup.
        IStatisticsModule module = getStatistics();
        if (module != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("appName", appName);
            params.put("env", env == null ? null : env.name());
            module.initialize(params);
        }
        // Set only after statistics setup, so an exception there leaves the engine uninitialized.
        sInitSuccess = true;
        log.i(TAG, "init " + appName + " " + env);
    }

    /** Binds the engine to the signed-in user: opens that user's IM database. */
    public synchronized void login(Contact user) {
        if (!sInitSuccess || user == null) {
            log.w(TAG, "login before init or without user");
            return;
        }
        // Same user id with an open helper: only the Contact object is replaced, keeping the
        // database and stores.
        if (currentUser != null && currentUser.getUserId() == user.getUserId() && dbHelper != null) {
            currentUser = user;
            return;
        }
        // The old user's helper is closed before the new one opens, so the engine holds one user's
        // database at a time.
        if (dbHelper != null) {
            dbHelper.close();
        }
        currentUser = user;
        dbHelper = new IMDBHelper(context, user.getUserId());
        conversationStore = new ConversationStore(dbHelper);
        settingStore = new ConversationSettingStore(dbHelper);
        // Rebuilt per login so it writes to this user's stores; it shares the single-thread
        // scheduler.
        receiveHandler = new ConversationReceiveHandlerImpl(conversationStore, settingStore, scheduler,
                new Broadcast(context), null, user.getUserId(), log);
    }

    public ChannelModule getChannelModule() {
        return channelModule;
    }

    public synchronized Contact getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's conversations; null before login. */
    public synchronized ConversationStore getConversationStore() {
        return conversationStore;
    }

    /** Stores conversations of the signed-in user; null before login. */
    public synchronized ConversationReceiveHandler getReceiveHandler() {
        return receiveHandler;
    }

    public IStatisticsModule getStatistics() {
        // Asks the creator on each call; null until init supplies a creator.
        return statistics == null ? null : statistics.get();
    }
}
