/*
 * Builds the index-number request for the API named in the annotation, fixing its permission code
 * and taking postmanId from the signed-in user. getMainData builds one with dateType 0 and sends
 * it through MtopImpl.requestMtop.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetUserDataResponse;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import rx.Subscription;

@MtopApi(api = "mtop.milavan.sms.practice.site.getindexnum", clazz = GetUserDataResponse.class)
public class GetUserDataRequest extends BaseRequest {
    private int dateType;
    private long postmanId;


    public GetUserDataRequest() {
        // The permission code is fixed here instead of taken from the caller, unlike
        // GetTodayDataRequest.
        super("doSiteArrived");
        if (UserManager.getUserInfo() != null) {
            setPostmanId(UserManager.getUserInfo().getUserId());
        }
    }

    public GetUserDataRequest setDateType(int dateType) {
        this.dateType = dateType;
        return this;
    }


    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }


    public static Subscription getMainData(int requestType, IUmbraListener umbraListener) {
        GetUserDataRequest getUserDataRequest = new GetUserDataRequest();
        // dateType already defaults to 0, so this call makes the value explicit rather than
        // changing it.
        getUserDataRequest.setDateType(0);
        return MtopImpl.requestMtop(requestType, getUserDataRequest, umbraListener);
    }

}
