/*
 * Starts MTOP requests as POST calls with three retries, all routed to the one MtopListener
 * created with this object, which posts the results on the EventBus. The apiType given to request
 * comes back to the listener as the request type, and a non-null dataId comes back as the request
 * context.
 */
package com.milavan.wireless.dorado.module.channel.mtop;

import android.content.Context;

import com.milavan.wireless.cdss.CDSSContext;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopUtil {
    private Context mContext;

    private MtopListener mMtopListener;
    private static final String NEED_LOGIN = "NEED_LOGIN";

    public MtopUtil(Context context) {
        mContext = context;
        mMtopListener = new MtopListener();
    }

    private String getTTID() {
        return CDSSContext.kvParams.get("ttid");
    }

    /**
     * 进行mtop请求
     *
     * @param dataObject
     * @param apiType
     * @param responseClazz
     * @param dataId 调用侧与回调侧的唯一标识,便于一个收发
     */
    public void request(IMTOPDataObject dataObject, int apiType, Class<?> responseClazz, Object dataId) {
        // Invalid input is dropped silently: no request starts and no event is posted, so a caller
        // waiting on the bus gets nothing.
        if (dataObject == null || apiType < 0 || responseClazz == null || mContext == null || mMtopListener == null) {
            return;
        }

        final RemoteBusiness build = RemoteBusiness.build(mContext, dataObject, getTTID()).registeListener(mMtopListener);
        build.reqMethod(MethodEnum.POST);
        build.retryTime(3); // 错误重试次数
        MtopBuilder builder = build.reqContext(mContext);
        builder.useWua();
        if(null != dataId) {
        	builder.reqContext(dataId);
        }
        
        build.startRequest(apiType, responseClazz);

    }
    /**
     * True only for the exact code NEED_LOGIN; null gives false.
     */
    public static boolean isNeedLogin(String retCode){
        return NEED_LOGIN.equals(retCode);
    }
}
