/*
 * Listens to the config source and keeps the last banner rule it sees, each match overwriting the
 * one before; getConfigMessage returns null until one arrives.
 */
package com.milavan.octopussdk.logicevent.banner;

import android.content.Context;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;

/**
 * Keeps the latest home banner rule of the static config (interact_ui type "Banner").
 */
public class BannerAdapter extends AbsLogicAdapter<IMessage> {

    private ConfigMessage mConfigMessage;

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        // If the config source cannot be found, this rule never registers and never receives a
        // message.
        if (configObservable != null) {
            configObservable.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage iMessage) {
        if (!(iMessage instanceof ConfigMessage)) {
            return;
        }
        ConfigMessage configMessage = (ConfigMessage) iMessage;
        // Rules typed yunhu_banner are skipped even with a Banner interact_ui, leaving them to
        // YunhuBannerAdapter, so the two never keep the same rule.
        if (configMessage.interact_ui != null && "Banner".equals(configMessage.interact_ui.type) && !"yunhu_banner".equals(configMessage.type)) {
            mConfigMessage = configMessage;
        }
    }

    public ConfigMessage getConfigMessage() {
        return mConfigMessage;
    }
}
