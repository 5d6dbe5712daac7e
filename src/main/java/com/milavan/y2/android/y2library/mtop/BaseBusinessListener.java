/*
 * Turns the listener callbacks into posts on the event bus that BaseMTopBusiness hands over
 * through setEventBus. Each failure fills the one shared ErrorEvent with the response's api, ret,
 * code, message and request type, plus an error-type constant, and posts it. A success first posts
 * the response object, then posts the same ErrorEvent with error type 0. Subscribers therefore get
 * an ErrorEvent after every result, and tell success from failure only by its error type.
 */
package com.milavan.y2.android.y2library.mtop;

import android.content.Context;

import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseBusinessListener extends BaseRemoteBusinessListener {

    /**
     * One instance is shared by every callback. Each callback sets all seven fields before
     * posting, so no value from an earlier post carries into the next.
     */
    private ErrorEvent event = new ErrorEvent();

    public BaseBusinessListener(Context context) {
        super(context);
    }

    @Override
    public void onError(MtopResponse response, Object baseOutDo, int requestType) {
        event.setApi(response.getApi());
        event.setRet(response.getRet());
        event.setErrorType(MtopConstant.MTOP_BIZ_ERROR);
        event.setRetCode(response.getRetCode());
        event.setRetMsg(response.getRetMsg());
        event.setRequestType(requestType);
        event.setIsNetworkError(false);
        mEventBus.post(event);
    }

    @Override
    public void onSystemError(MtopResponse response, Object baseOutDo, int requestType) {
        event.setApi(response.getApi());
        event.setRet(response.getRet());
        event.setRetCode(response.getRetCode());
        event.setRetMsg(response.getRetMsg());
        event.setErrorType(MtopConstant.MTOP_SYSTEM_ERROR);
        event.setRequestType(requestType);
        event.setIsNetworkError(false);
        mEventBus.post(event);
    }

    @Override
    public void onSuccess(MtopResponse response, BaseOutDo baseOutDo, Object handler, int requestType) {
        // Stamps the request type on the response and on its data object, so a subscriber that
        // gets only the data can still tell which request it answers.
        if (baseOutDo instanceof BaseResponse) {
            ((BaseResponse) baseOutDo).setRequestType(requestType);
            Object object = ((BaseResponse) baseOutDo).getData();
            if (object != null && object instanceof BaseResponseData) {
                ((BaseResponseData) object).setRequestType(((BaseResponse) baseOutDo).getRequestType());
            }
        }
        // The data is posted before the ErrorEvent, so subscribers see the result first and the
        // success marker second.
        mEventBus.post(baseOutDo);
        // 0, as on a new event, so a success carries no error type of an earlier failure.
        event.setErrorType(0);
        event.setIsNetworkError(false);
        event.setApi(response.getApi());
        event.setRet(response.getRet());
        event.setRetCode(response.getRetCode());
        event.setRetMsg(response.getRetMsg());
        event.setRequestType(requestType);
        mEventBus.post(event);
    }

    @Override
    public void onNoNetWorkError(MtopResponse response, Object o, int requestType) {
        event.setApi(response.getApi());
        event.setRet(response.getRet());
        event.setRetCode(response.getRetCode());
        event.setRetMsg(response.getRetMsg());
        event.setErrorType(MtopConstant.NETWORK_UNAVAILABLE);
        event.setRequestType(requestType);
        event.setIsNetworkError(true);
        mEventBus.post(event);
    }
}
