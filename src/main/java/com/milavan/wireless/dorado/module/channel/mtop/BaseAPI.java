/*
 * Base for RPC channels that send through an MtopUtil and get results back as EventBus events.
 * Construction subscribes the object to the default bus, and each subclass supplies the request
 * type that tags its requests and errors.
 */
package com.milavan.wireless.dorado.module.channel.mtop;

import android.content.Context;

import com.milavan.wireless.cdss.core.channel.rpc.RpcChannel;

import de.greenrobot.event.EventBus;

public abstract class BaseAPI extends RpcChannel {
    protected EventBus mEventBus;
    protected MtopUtil mMtopUtil;
    protected String mRequestSource;

    public BaseAPI(Context context) {
        mEventBus = EventBus.getDefault();
        if (mEventBus != null) {// 订阅
            mEventBus.register(this);
        }

        mMtopUtil = new MtopUtil(context);

    }


    protected void copyErrorProperties(MtopErrorEvent errorEvent, BaseEvent baseEvent) {
        baseEvent.setIsBizError(errorEvent.isBizError());
        baseEvent.setMsgCode(errorEvent.getRetCode());
        baseEvent.setMessage(errorEvent.getRetMsg());
    }

    protected abstract int getRequestType();

    public void setRequestSource(String source) {
        mRequestSource = source;
    }

    /**
     * Placeholder type whose onEvent handler gives every subclass at least one onEvent method,
     * which greenrobot EventBus register needs.
     */
    class NOT_USE{};
    // For EventBus
    public void onEvent(NOT_USE not) {
        return ;

    }
}
