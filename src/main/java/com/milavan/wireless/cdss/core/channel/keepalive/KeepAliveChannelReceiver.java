package com.milavan.wireless.cdss.core.channel.keepalive;

/** Takes what is pushed down a KeepAliveChannel. */
public interface KeepAliveChannelReceiver {
}
