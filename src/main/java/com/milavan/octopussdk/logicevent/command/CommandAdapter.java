/*
 * Listens to the config source and keeps the last rule whose interact_ui type is Command,
 * replacing earlier matches; getConfigMessage stays null until one arrives.
 */
package com.milavan.octopussdk.logicevent.command;

import android.content.Context;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;

/**
 * Keeps the latest static-config rule whose interact_ui type is "Command".
 */
public class CommandAdapter extends AbsLogicAdapter<IMessage> {

    private ConfigMessage mConfigMessage;

    public CommandAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        // Without a config source this rule is never registered and never updated.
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
        // A rule with no interact_ui block is skipped rather than dereferenced; a yunhu_banner
        // rule is still kept here if its interact_ui type is Command.
        if (configMessage.interact_ui != null && "Command".equals(configMessage.interact_ui.type)) {
            mConfigMessage = configMessage;
        }
    }

    public ConfigMessage getConfigMessage() {
        return mConfigMessage;
    }
}
