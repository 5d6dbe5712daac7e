package com.milavan.octopussdk.event.config;

import com.milavan.octopussdk.observer.IMessage;

import java.util.List;

/**
 * The whole dynamic rule list (dynamic entries, then the local ones) as one message.
 */
public class RichConfigMessage implements IMessage {

    private List<ConfigMessage> mConfigMessageList;

    public RichConfigMessage(List<ConfigMessage> configMessageList) {
        mConfigMessageList = configMessageList;
    }

    public List<ConfigMessage> getConfigMessageList() {
        return mConfigMessageList;
    }
}
