package com.milavan.wireless.im.conversation.rpc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * An IM call through the mtop gateway: the API name and version with the params as JSON data;
 * the answer's data object is handed to parse, a failed call to onError with the gateway's code.
 * The answer comes on the gateway's thread. After cancel nothing more is reported.
 */
public abstract class MtopRPC<T> {

    private volatile int cancelGeneration;

    protected abstract String apiName();

    protected String version() {
        return "1.0";
    }

    /** The result carried in the answer's data object. */
    protected abstract T parse(JSONObject data);

    protected void send(Map<String, Object> params, final OnRPCResponse<T> response) {
        final int generation = cancelGeneration;
        MtopRequest request = new MtopRequest();
        request.setApiName(apiName());
        request.setVersion(version());
        request.setNeedEcode(true);
        request.setNeedSession(true);
        request.setData(JSON.toJSONString(params));
        Mtop.instance(null).build(request, null).addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                if (generation != cancelGeneration || response == null) {
                    return;
                }
                MtopResponse mtopResponse = event.getMtopResponse();
                if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
                    String code = mtopResponse == null ? null : mtopResponse.getRetCode();
                    String msg = mtopResponse == null ? "no response" : mtopResponse.getRetMsg();
                    response.onError(code, new IllegalStateException(apiName() + ": " + code + " " + msg));
                    return;
                }
                T result;
                try {
                    org.json.JSONObject data = mtopResponse.getDataJsonObject();
                    result = parse(data == null ? new JSONObject() : JSON.parseObject(data.toString()));
                } catch (RuntimeException e) {
                    response.onError("PARSE_ERROR", e);
                    return;
                }
                response.onSuccess(result);
            }
        }).asyncRequest();
    }

    public void cancel() {
        cancelGeneration++;
    }
}
