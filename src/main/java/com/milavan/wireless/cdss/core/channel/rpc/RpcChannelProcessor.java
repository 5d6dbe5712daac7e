package com.milavan.wireless.cdss.core.channel.rpc;

/** Handles what goes over an RpcChannel: a request sent, its answer, or its failure. */
public interface RpcChannelProcessor {

    void sendRequest(String content);

    void onResponse(String response, String dataId);

    void onFailed(String dataId, String errCode, String errMsg);
}
