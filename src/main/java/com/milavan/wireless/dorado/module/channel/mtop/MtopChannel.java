/*
 * Sends request content through MTOP and relays the outcome to an RpcChannelProcessor. sendData
 * hands the request to MtopUtil with request type 0 and an id from genDataId. MtopListener later
 * posts either the response or an MtopErrorEvent on the EventBus, and the onEvent handlers here
 * pass the result, or the failure with its code and message, to the processor under the same id.
 * Until setRpcChannelProcessor is called, every processor call is skipped.
 */
package com.milavan.wireless.dorado.module.channel.mtop;

import android.content.Context;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.channel.rpc.RpcChannelProcessor;
import com.milavan.wireless.cdss.utils.CDSSLogger;

public class MtopChannel extends BaseAPI {

    private RpcChannelProcessor mProcessor;

    public MtopChannel(Context context) {
        super(context);
    }

    @Override
    public void sendData(String content, String dataId, String... extras) {
        MtopMilavanDoradoClientRequestServiceRequestRequest request = new MtopMilavanDoradoClientRequestServiceRequestRequest();
        request.requestContent = content;
        request.utdid = CDSSContext.utdid;
        mMtopUtil.request(request, getRequestType(), MtopMilavanDoradoClientRequestServiceRequestResponse.class, genDataId(dataId, extras));
        if (mProcessor != null) {
            mProcessor.sendRequest(content);
        }
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    public void onEvent(MtopMilavanDoradoClientRequestServiceRequestResponse loverMtopResponse) {
        if (loverMtopResponse != null
                && loverMtopResponse.getData() != null) {
            String response = loverMtopResponse.getData().result;
            if (mProcessor != null) {
                mProcessor.onResponse(response, loverMtopResponse.dataId);
            }
        }
    }

    public void onEvent(MtopErrorEvent errorEvent) {
        // Only errors tagged with this channel's type (0) are handled; errors from other request
        // types on the shared bus are dropped.
        if (errorEvent.getRequestType() != getRequestType()) {
            return;
        }
        if (!ignoreError(errorEvent)) {
            CDSSLogger.reportLog("dorado_mtop", 2000);
            if (mProcessor != null){
                mProcessor.onFailed(errorEvent.dataId, errorEvent.getRetCode(), errorEvent.getRetMsg());
            }
        }
    }

    /**
     * Network errors and the DEVICE_INIT_LOCKED code are neither logged nor reported to the
     * processor, so no onFailed follows them.
     */
    private boolean ignoreError(MtopErrorEvent errorEvent) {
        return (errorEvent.isNetworkError() || "DEVICE_INIT_LOCKED".equals(errorEvent.getRetCode()));
    }

    @Override
    public void setRpcChannelProcessor(RpcChannelProcessor processor) {
        mProcessor = processor;
    }

}
