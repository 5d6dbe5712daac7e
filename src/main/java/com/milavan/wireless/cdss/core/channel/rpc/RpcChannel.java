package com.milavan.wireless.cdss.core.channel.rpc;

/** A request/response channel: sends a request's content; its answer goes to the processor. */
public abstract class RpcChannel {

    public abstract void sendData(String content, String dataId, String... extras);

    public abstract void setRpcChannelProcessor(RpcChannelProcessor processor);

    /** The id a request travels under: the data id, with any extras joined by '|'. */
    protected String genDataId(String dataId, String... extras) {
        StringBuilder sb = new StringBuilder(dataId == null ? "" : dataId);
        if (extras != null) {
            for (String e : extras) {
                sb.append('|').append(e);
            }
        }
        return sb.toString();
    }
}
