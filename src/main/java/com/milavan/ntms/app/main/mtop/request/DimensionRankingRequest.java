/*
 * Builds a ranking request for the API named in the annotation; the constructor takes the default
 * permission from PermissionManager and stores the caller's rankingTime. cpCode stays null unless
 * setCpCode is called. getRankData builds and sends a request in one step through
 * MtopImpl.requestMtop.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.DimensionRankingResponse;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import rx.Subscription;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.rate.dimensionRanking", clazz = DimensionRankingResponse.class)
public class DimensionRankingRequest extends BaseRequest {

    private String cpCode;

    private int dimensionType;

    private long postmanId;

    private String rankingTime;

    public String getRankingTime() {
        return rankingTime;
    }

    public void setRankingTime(String rankingTime) {
        this.rankingTime = rankingTime;
    }

    public int getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(int dimensionType) {
        this.dimensionType = dimensionType;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    /**
     * Fills postmanId from the signed-in user and fixes dimensionType to 2. Like
     * GetPersonalRankingRequest, postmanId is left unset when no user is present in UserManager.
     */
    public DimensionRankingRequest(String rankingTime) {
        super(PermissionManager.getDefaultPermission());
        // getUserInfo is read twice here; when no user is signed in, postmanId keeps the long
        // default of 0.
        if (UserManager.getUserInfo() != null) {
            setPostmanId(UserManager.getUserInfo().getUserId());
        }
        setDimensionType(2);
        setRankingTime(rankingTime);
    }


    /**
     * Any code passed here is discarded, and an empty string is handed to the superclass instead.
     */
    @Override
    public void setPermissionCode(String permissionCode) {
        super.setPermissionCode("");
    }

    /**
     * requestType and the listener are forwarded unchanged, and the returned Subscription lets the
     * caller unsubscribe.
     */
    public static Subscription getRankData(int requestType, String rankingTime, IUmbraListener umbraListener) {
        return MtopImpl.requestMtop(requestType, new DimensionRankingRequest(rankingTime), umbraListener);
    }

}
