/*
 * Keeps one process-wide set of sync channels, filled through chained setters and read back by the
 * getters, which return null for any channel never set. Setting the request channel also hands it
 * the processor from CDSS, so no separate wiring call is needed.
 */
package com.milavan.wireless.cdss;

import com.milavan.wireless.cdss.core.channel.keepalive.KeepAliveChannel;
import com.milavan.wireless.cdss.core.channel.keepalive.KeepAliveChannelReceiver;
import com.milavan.wireless.cdss.core.channel.rpc.RpcChannel;

/** Sets up the data sync's channels: the push (keep-alive) channel, its receiver, and the request channel. */
public final class DoradoBuilder {

    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same three
     * fields.
     */
    private static final DoradoBuilder sInstance = new DoradoBuilder();

    private KeepAliveChannel mKeepAliveChannel;
    private KeepAliveChannelReceiver mKeepAliveChannelReceiver;
    private RpcChannel mRpcChannel;

    private DoradoBuilder() {
    }

    public static DoradoBuilder getInstance() {
        return sInstance;
    }

    public DoradoBuilder setKeepAliveChannel(KeepAliveChannel channel) {
        mKeepAliveChannel = channel;
        return this;
    }

    public DoradoBuilder setKeepAliveChannelReceiver(KeepAliveChannelReceiver receiver) {
        mKeepAliveChannelReceiver = receiver;
        return this;
    }

    /** The request channel; its answers go to the data sync. */
    public DoradoBuilder setRpcAliveChannel(RpcChannel channel) {
        mRpcChannel = channel;
        // A null channel is still stored, replacing any earlier one, but there is nothing to wire.
        if (channel != null) {
            channel.setRpcChannelProcessor(CDSS.getRpcProcessor());
        }
        return this;
    }

    public KeepAliveChannel getKeepAliveChannel() {
        return mKeepAliveChannel;
    }

    public KeepAliveChannelReceiver getKeepAliveChannelReceiver() {
        return mKeepAliveChannelReceiver;
    }

    public RpcChannel getRpcChannel() {
        return mRpcChannel;
    }
}
