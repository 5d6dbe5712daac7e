/*
 * Watches config and lifecycle messages and acts on configs that are a "Command" with action
 * "screenHighLight" and whose enter_page matches the current page. For each such config, it sets
 * the activity's screen brightness to the config's brightnessValue and increments that config's
 * persisted show count. update stores the latest config list or lifecycle message and queues check
 * on a single-thread executor, so checks run one at a time in submission order, off the calling
 * thread. check needs both a non-empty config list and a lifecycle message, and it skips configs
 * whose show count has reached show_times.
 */
package com.milavan.octopussdk.logicevent.highlight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.data.SPTool;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.octopussdk.util.DisplayUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 控制器
 */
public class HighLightAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * These are the interact_ui type and content action a config must carry to be acted on.
     */
    private static final String COMMAND = "Command";
    private static final String ACTION = "screenHighLight";

    /**
     * Replaced wholesale on each RichConfigMessage and read by check on the executor thread.
     */
    private List<ConfigMessage> mConfigMessageList;
    private LifeCycleMessage mLifeCycleMessage;
    /**
     * A single worker thread, so queued checks never overlap.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    public HighLightAdapter(Context context) {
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
    }

    @Override
    public void update(IMessage iMessage) {
        // Messages other than RichConfigMessage and LifeCycleMessage are ignored.
        if (iMessage instanceof RichConfigMessage) {
            RichConfigMessage richConfigMessage = (RichConfigMessage) iMessage;
            if (richConfigMessage == null) {
                return;
            }
            mConfigMessageList = richConfigMessage.getConfigMessageList();
            // Each message queues its own check, which reads whatever the fields hold when it runs
            // rather than when it was queued.
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        } else if (iMessage instanceof LifeCycleMessage) {
            mLifeCycleMessage = (LifeCycleMessage) iMessage;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
    }

    private void check() {
        if (CollectionUtils.isEmpty(mConfigMessageList) || mLifeCycleMessage == null) {
            return;
        }

        for (ConfigMessage configMessage : mConfigMessageList) {
            // A config is skipped unless content_id, enter_page, type, action and brightnessValue
            // are all non-empty and rule, interact_ui and content are present.
            if (TextUtils.isEmpty(configMessage.content_id)
                    || configMessage.rule == null
                    || TextUtils.isEmpty(configMessage.rule.enter_page)
                    || configMessage.interact_ui == null
                    || TextUtils.isEmpty(configMessage.interact_ui.type)
                    || configMessage.interact_ui.content == null
                    || TextUtils.isEmpty(configMessage.interact_ui.content.action)
                    || TextUtils.isEmpty(configMessage.interact_ui.content.brightnessValue)) {
                continue;
            }


            // A negative show_times means no limit, so the stored count is not consulted.
            if (configMessage.lifecycle != null && !TextUtils.isEmpty(configMessage.lifecycle.show_times)) {
                try {
                    int showTimes = Integer.parseInt(configMessage.lifecycle.show_times);
                    if (showTimes >= 0) {
                        int times = 0;
                        try {
                            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
                            SpModel spModel = sharedPreferencesHelper.get(configMessage.content_id);

                            if (spModel != null) {
                                try {
                                    times = Integer.parseInt(spModel.value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            //show_times：规则触发后ui最多展示的次数，为负数时不限制
                            int showTime = Integer.parseInt(configMessage.lifecycle.show_times);
                            // With show_times "2", a stored count of 2 skips the config and a
                            // count of 1 lets it through; an unparsable stored value counts as 0.
                            // If the lookup itself throws, the exception is caught and the config
                            // is still processed.
                            if ((showTime > times) == false) {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (configMessage.interact_ui.type.equals(COMMAND)
                    && configMessage.interact_ui.content.action.equals(ACTION)
                    && configMessage.rule.enter_page.equals(mLifeCycleMessage.getKey())) {
                // Without an activity reference, the whole check ends, so the remaining configs
                // are not examined on this pass.
                if (mLifeCycleMessage.getActivityWeakReference() == null) {
                    return;
                }
                Activity activity = mLifeCycleMessage.getActivityWeakReference().get();
                if (activity != null) {
                    try {
                        // brightnessValue must parse as an int; a non-numeric value throws before
                        // the increment, so the count grows only after setLight returns normally.
                        DisplayUtils.setLight(activity, Integer.parseInt(configMessage.interact_ui.content.brightnessValue));
                        SPTool.increment(mContext, configMessage.content_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
