/*
 * Receives MTOP callbacks and turns each one into an EventBus post, so callers get results by
 * subscribing rather than by holding this listener. A success posts the response object itself,
 * with the request type stored in it and, when the request context is a String, that string copied
 * in as dataId. A failure posts an MtopErrorEvent whose second argument is 3000 for business
 * errors, 1000 for network system errors and 2000 for other system errors. The latest response
 * text is also kept for getMtopResponse.
 */
package com.milavan.wireless.dorado.module.channel.mtop;

import android.text.TextUtils;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.utils.CDSSLogger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopListener implements IRemoteBaseListener, IRemoteCacheListener {

    private EventBus mEventBus;
    private String mResponse;

    public MtopListener() {
        mEventBus = EventBus.getDefault();
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        if (CDSSContext.sIsDebugMode){
            CDSSLogger.i("MTOP", "onSuccess:" + mtopResponse);
        }
        // Overwritten on every callback, so it holds only the most recent response of whichever
        // request finished last.
        mResponse = mtopResponse.toString();
        setEagleEyeId(mtopResponse);
        if (baseOutDo != null) {
            // The request type passed to startRequest comes back as requestType and is kept on
            // the result as a string.
            baseOutDo.setV(requestType+"");
        }

        // Any non-String context, such as an Android Context, leaves dataId untouched.
        if (baseOutDo instanceof DoradoOutDo && requestContext != null && requestContext instanceof String) {
            ((DoradoOutDo) baseOutDo).dataId = (String) requestContext;
        }

        mEventBus.post(baseOutDo);
    }

    /**
     * Logs a trace id together with the API name. The first x-eagleeye-id value wins, and the
     * first MTOP-tradeId value is used only when that is missing or empty. For example, headers
     * holding just MTOP-tradeId=[t1] log t1, and nothing is logged when neither header yields a
     * value.
     */
    private void setEagleEyeId(MtopResponse mtopResponse){
        String eagleEyeId = "";
        Map<String , List<String>> mtopHeaders = mtopResponse.getHeaderFields();
        if (mtopHeaders != null && !mtopHeaders.isEmpty()){
            List<String> values = mtopHeaders.get("x-eagleeye-id");
            if (values != null && !values.isEmpty()){
                eagleEyeId = values.get(0);
            }

            List<String> tradeIdheaders = mtopHeaders.get("MTOP-tradeId");
            if (TextUtils.isEmpty(eagleEyeId) && tradeIdheaders != null && !tradeIdheaders.isEmpty()){
                eagleEyeId = tradeIdheaders.get(0);
            }
        }

        if (!TextUtils.isEmpty(eagleEyeId)){
            CDSSLogger.i("MTOP", mtopResponse.getApi() , eagleEyeId);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        // Code and message stay null when there is no response, and the event is still posted so
        // the channel can report the failure.
        String oldRetCode = null;
        String oldRetMsg = null;
        if (mtopResponse != null){
            oldRetCode = mtopResponse.getRetCode();
            oldRetMsg = mtopResponse.getRetMsg();
            mResponse = mtopResponse.toString();
        }
        CDSSLogger.i("MTOP", "mtop response error: retCode" + oldRetCode + " retMsg:" + oldRetMsg);

        MtopErrorEvent errorEvent = new MtopErrorEvent(requestType, 3000);
        errorEvent.setRetCode(oldRetCode);
        errorEvent.setRetMsg(oldRetMsg);
        if (requestContext != null && requestContext instanceof String) {
            errorEvent.dataId = (String) requestContext;
        }
        mEventBus.post(errorEvent);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        CDSSLogger.i("MTOP", "onSystemError:" + mtopResponse);
        MtopErrorEvent errorEvent = new MtopErrorEvent(requestType, mtopResponse.isNetworkError() ? 1000 : 2000);
        errorEvent.setRetCode(mtopResponse.getRetCode());
        errorEvent.setRetMsg(mtopResponse.getRetMsg());
        if (requestContext != null && requestContext instanceof String) {
            errorEvent.dataId = (String) requestContext;
        }
        mEventBus.post(errorEvent);

        mResponse = mtopResponse.toString();
    }

    @Override
    public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object requestContext) {

    }

    public String getMtopResponse(){
        return mResponse;
    }

}
