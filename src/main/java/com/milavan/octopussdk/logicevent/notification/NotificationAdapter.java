/*
 * Turns an incoming push into the UI actions that the current config rules ask for, such as a
 * notification bar, a mask layer or a float ball. update keeps the latest config list, push
 * message and lifecycle message in fields. A config update or a push update queues check() on one
 * worker thread, while a lifecycle update is only stored. check acts only once both a push and a
 * non-empty config list are present. For each complete config entry whose push message_type equals
 * the push's type, it logs a rule hit and hands the entry to UiModel, choosing the method by
 * interact_ui.type.
 */
package com.milavan.octopussdk.logicevent.notification;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.push.PushAdapter;
import com.milavan.octopussdk.event.push.PushOrderMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.ui.UiModel;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CheckUtils;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *     desc   : Push消息触发的UI展示类
 * </pre>
 */
public class NotificationAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * One worker thread, so checks run one at a time in the order they were queued. Each run reads
     * the fields as they stand when it runs, not as they stood when it was queued.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();
    /**
     * The latest config list, replaced as a whole on every config update.
     */
    private List<ConfigMessage> mConfigMessageList;
    /**
     * The latest push; check() does nothing until this is set.
     */
    private PushOrderMessage mPushOrderMessage;
    /**
     * Used only by the FloatBall action. Storing it queues no check, so a float ball uses whatever
     * lifecycle message is newest when a check runs.
     */
    private LifeCycleMessage mLifeCycleMessage;


    public NotificationAdapter(Context context) {
        super(context);
    }


    /**
     * Subscribes to config, push and lifecycle events. If EventManager has no observable for one
     * of them, this adapter simply never gets that kind of message.
     */
    @Override
    public void init() {
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (configObservable != null) {
            configObservable.registerObserver(this);
        }
        Observable pushObservable = EventManager.getInstance().getObservable(PushAdapter.class);
        if (pushObservable != null) {
            pushObservable.registerObserver(this);
        }
        Observable lifeCycleObservable = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (lifeCycleObservable != null) {
            lifeCycleObservable.registerObserver(this);
        }
    }


    @Override
    public void update(final IMessage message) {
        if (message instanceof RichConfigMessage) {
            RichConfigMessage richConfigMessage = (RichConfigMessage) message;
            if (richConfigMessage != null) {
                mConfigMessageList = richConfigMessage.getConfigMessageList();
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        check();
                    }
                });
            }
        }
        if (message instanceof PushOrderMessage) {
            mPushOrderMessage = (PushOrderMessage) message;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
        // Lifecycle messages are stored here for later checks and trigger nothing themselves.
        if (message instanceof LifeCycleMessage) {
            mLifeCycleMessage = (LifeCycleMessage) message;
        }
    }


    /**
     * 业务规则校验
     */
    private void check() {
        // A check needs both inputs, so whichever of push and config arrives second drives the
        // first real pass. For example, with config first and then a push, the config's check
        // returns here and the push's check goes on.
        if (mPushOrderMessage == null) {
            return;
        }
        if (CollectionUtils.isEmpty(mConfigMessageList)) {
            return;
        }
        // Every matching entry fires, so two entries with the same message_type both show their UI
        // for one push.
        for (final ConfigMessage configMessage : mConfigMessageList) {
            //避免过程中的NullPointerException，增加规则判断前的判空
            if (TextUtils.isEmpty(configMessage.content_id)) {
                continue;
            }
            if (configMessage.rule ==null){
                continue;
            }
            if (configMessage.rule.push==null){
                continue;
            }
            if (TextUtils.isEmpty(configMessage.rule.push.message_type)) {
                continue;
            }
            if (configMessage.interact_ui==null){
                continue;
            }
            if (TextUtils.isEmpty(configMessage.interact_ui.type)){
                continue;
            }
            //优先取messageType，没有时取notifyDataModel中的message_type
            String serverMessageType = null;
            // Resolves the push type. For example, messageType 3 gives "3". A messageType of 0 or
            // below falls back to notifyDataModel.message_type, and the entry is skipped when
            // there is no notifyDataModel.
            try {
                if (mPushOrderMessage.messageType > 0) {
                    serverMessageType = String.valueOf(mPushOrderMessage.messageType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (TextUtils.isEmpty(serverMessageType)) {
                if (CheckUtils.isNull(mPushOrderMessage.notifyDataModel)) {
                    continue;
                }
                serverMessageType = mPushOrderMessage.notifyDataModel.message_type;
            }
            // Plain string equality, so a rule of "3" does not match a server type of "03".
            if (!configMessage.rule.push.message_type.equals(serverMessageType)) {
                continue;
            }
            // The hit is logged before dispatch, so it is recorded even if the chosen UiModel
            // method later returns without showing anything.
            IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
            if (octopusLog != null) {
                if (!TextUtils.isEmpty(configMessage.content_id)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("content_id", configMessage.content_id);
                    octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", params);
                }
            }
            // Any type not listed here is dropped without a log or an error.
            switch (configMessage.interact_ui.type) {
                case "NotificationBar":
                    UiModel.doNotification(mContext, configMessage, mPushOrderMessage);
                    break;
                case "MaskLayer":
                    UiModel.doMaskLayer(mContext, configMessage);
                    break;
                case "FloatBall":
                    UiModel.doFloatBall(configMessage, mLifeCycleMessage);
                    break;
            }
        }
    }


}
