/*
 * Listens to the config source and keeps the last rule typed yunhu_banner, each match replacing
 * the earlier one; getConfigMessage is null before any match.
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
 * Keeps the latest "yunhu_banner" rule of the static config (ConfigAdapter marks its type).
 */
public class YunhuBannerAdapter extends AbsLogicAdapter<IMessage> {

    private ConfigMessage mConfigMessage;

    public YunhuBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        // Without a config source the rule stays unregistered and its stored rule stays null.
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
        // Only the type field is checked, so a matching rule is kept even when its interact_ui is
        // null.
        if ("yunhu_banner".equals(configMessage.type)) {
            mConfigMessage = configMessage;
        }
    }

    public ConfigMessage getConfigMessage() {
        return mConfigMessage;
    }
}
