package com.milavan.wireless.cdss.core.channel.keepalive;

/** A long connection that the server pushes data down. */
public interface KeepAliveChannel {
    String getName();
}
