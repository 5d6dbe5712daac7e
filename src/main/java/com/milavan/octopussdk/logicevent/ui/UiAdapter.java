/*
 * Decides which configured UI actions to show on the current screen, from the config rules, the
 * app lifecycle and the user info. Each config, lifecycle or user-info update queues check() on
 * one worker thread. check runs only once a config list, a lifecycle message and user info are all
 * present. It passes each entry through the RuleCheck filters, and doCheck then sends an entry
 * that passes to a UiModel display method or to a remote request, according to interact_ui.type.
 * The config list is written inside the queued task; the lifecycle and user-info fields are
 * written on the caller's thread.
 */
package com.milavan.octopussdk.logicevent.ui;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.IMtop;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *     desc   : UI显示类
 * </pre>
 */
public class UiAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * One worker thread keeps the checks in order and lets only one run at a time.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Set inside the queued task, so the list changes in order with the other queued checks.
     */
    private List<ConfigMessage> mConfigMessageList;
    /**
     * The newest lifecycle message; config and user-info triggers check against it.
     */
    private LifeCycleMessage mLifeCycleMessage;
    /**
     * Must be set before any entry can pass, because check returns early while it is null.
     */
    private UserInfoMessage mUserInfoMessage;


    public UiAdapter(Context context) {
        super(context);
    }


    @Override
    public void init() {
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (configObservable != null) {
            configObservable.registerObserver(this);
        }
        Observable lifeCycleObservable = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (lifeCycleObservable != null) {
            lifeCycleObservable.registerObserver(this);
        }
        Observable userInfoObservable = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (userInfoObservable != null) {
            userInfoObservable.registerObserver(this);
        }
    }


    @Override
    public void update(final IMessage message) {
        if (message == null) {
            return;
        }
        // An else-if chain, so only the first matching message type is handled.
        if (message instanceof RichConfigMessage) {
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    RichConfigMessage richConfigMessage = (RichConfigMessage) message;
                    if (richConfigMessage != null) {
                        mConfigMessageList = richConfigMessage.getConfigMessageList();
                        check(mLifeCycleMessage);
                    }
                }
            });
        } else if (message instanceof LifeCycleMessage) {
            // The message is also copied to a local. That way this task checks exactly this
            // lifecycle event, even if a newer one replaces the field before the task runs.
            final LifeCycleMessage localLifeCycleMessage = mLifeCycleMessage = (LifeCycleMessage) message;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check(localLifeCycleMessage);
                }
            });
        } else if (message instanceof UserInfoMessage) {
            mUserInfoMessage = (UserInfoMessage) message;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the task runs, so it uses the newest lifecycle message
                    // at that moment.
                    check(mLifeCycleMessage);
                }
            });
        }
    }


    /**
     * 业务规则校验
     *
     * @param lifeCycleMessage 生命周期事件消息
     */
    private void check(LifeCycleMessage lifeCycleMessage) {
        // Until all three inputs have arrived, every trigger returns early. The last of the three
        // to arrive drives the first pass that can act.
        if (CollectionUtils.isEmpty(mConfigMessageList)) {
            return;
        }
        if (lifeCycleMessage == null) {
            return;
        }
        if (mUserInfoMessage == null) {
            return;
        }
        // Each entry that passes every filter is acted on, so one pass can show several UIs. The
        // first filter that fails skips the entry.
        for (ConfigMessage configMessage : mConfigMessageList) {
            if (!RuleCheck.checkContentId(configMessage)) {
                continue;
            }
            if (configMessage.rule == null) {
                continue;
            }
            // Entries that carry an mtop rule are never acted on by this loop.
            if (configMessage.rule.mtop != null) {
                continue;
            }
            if (!RuleCheck.checkCpCode(configMessage, mUserInfoMessage)) {
                continue;
            }
            if (!RuleCheck.checkCity(configMessage, mUserInfoMessage)) {
                continue;
            }
            if (!RuleCheck.checkAppLifeCycle(configMessage, lifeCycleMessage)) {
                continue;
            }
            if (!RuleCheck.checkPage(configMessage, lifeCycleMessage)) {
                continue;
            }
            if (!RuleCheck.checkShowTimes(mContext, configMessage)) {
                continue;
            }
            doCheck(configMessage, lifeCycleMessage);
        }
    }


    /**
     * 根据interact_ui的类型执行对应的UI动作
     *
     * @param configMessage    符合业务规则的config数据
     * @param lifeCycleMessage 生命周期数据
     */
    private void doCheck(ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        // content is required even for types that do nothing, such as Banner.
        if (configMessage.interact_ui == null) {
            return;
        }
        final String interactUiType = configMessage.interact_ui.type;
        if (TextUtils.isEmpty(interactUiType)) {
            return;
        }
        if (configMessage.interact_ui.content == null) {
            return;
        }
        // The hit is logged before the switch, so Banner and unknown types are logged too, even
        // though they show nothing.
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null) {
            if (!TextUtils.isEmpty(configMessage.content_id)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("content_id", configMessage.content_id);
                octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", params);
            }
        }
        switch (interactUiType) {
            case "FloatBall":
                UiModel.doFloatBall(configMessage, lifeCycleMessage);
                break;
            case "MaskLayer":
                UiModel.doMaskLayer(mContext, configMessage);
                break;
            case "MobilityFloatBall":
                UiModel.doMobilityFloatBall(configMessage, lifeCycleMessage);
                break;
            // Banner takes no action here.
            case "Banner":
                break;
            case "Command":
                requestCheck(configMessage);
                break;
        }
    }


    /**
     * 按配置请求远程接口
     *
     * @param configMessage
     */
    private void requestCheck(ConfigMessage configMessage) {
        // Sends a request only when action is "requestAPI", an api is set and Octopus supplies an
        // IMtop. Any other action does nothing.
        if (configMessage.interact_ui.content != null) {
            ConfigMessage.Content content = configMessage.interact_ui.content;
            if (TextUtils.isEmpty(content.action)) {
                return;
            }
            if (content.action.equals("requestAPI")) {
                if (content.api != null) {
                    ConfigMessage.Api api = content.api;
                    IMtop iMtop = Octopus.getInstance().getIMtop();
                    if (iMtop != null) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Without api.params the request goes out with an empty map. With params,
                        // userId and session are added even when they are null, which HashMap
                        // allows.
                        if (api.params != null) {
                            params.put("userId", api.params.userId);
                            params.put("session", api.params.session);
                        }
                        iMtop.doRequest(api.api, api.apiv, params);
                    }
                }
            }
        }
    }


}
