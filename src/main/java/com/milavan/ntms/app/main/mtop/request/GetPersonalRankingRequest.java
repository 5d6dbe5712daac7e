/*
 * Builds a personal-ranking request for the API named in the annotation, using the default
 * permission and the signed-in user's id. getRankData sends it through MtopImpl.requestMtop.
 * cpCode stays null unless set.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetPersonalRankingResponse;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import rx.Subscription;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.rate.personalRanking", clazz = GetPersonalRankingResponse.class)
public class GetPersonalRankingRequest extends BaseRequest {

    private long postmanId;
    private String cpCode;

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public GetPersonalRankingRequest() {
        super(PermissionManager.getDefaultPermission());
        // Without a signed-in user, postmanId stays 0 and the request is still built.
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            setPostmanId(userInfo.getUserId());
        }
    }


    /**
     * Each call builds a fresh request, so it uses whichever user is signed in at the time of the
     * call.
     */
    public static Subscription getRankData(int requestType, IUmbraListener umbraListener) {

        return MtopImpl.requestMtop(requestType, new GetPersonalRankingRequest(), umbraListener);
    }

}
