/*
 * Request that carries a list of package ids plus a cpCode and postmanId, and is annotated with
 * NEED_SESSION and version 1.1. The constructor copies the cpCode and user id from UserManager's
 * user info. Callers add ids through getUpPackageIds or replace the list with setUpPackageIds. The
 * setters for cpCode and postmanId overwrite the values the constructor copied.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.QueryCallStateResponse;

import java.util.LinkedList;
import java.util.List;

@MtopApi(NEED_SESSION = true, VERSION = "1.1", api = "mtop.milavan.tms.wireless.commstatquery", clazz = QueryCallStateResponse.class)
public class QueryCallStateRequest extends BaseRequest {
    private List<String> upPackageIds = new LinkedList<>();
    private String cpCode;
    private long postmanId;

    public QueryCallStateRequest(String className) {
        super(className);
        // When no user info is available, cpCode stays null and postmanId stays 0.
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            cpCode = userInfo.getCpCode();
            postmanId = userInfo.getUserId();
        }
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setUpPackageIds(List<String> upPackageIds) {
        this.upPackageIds = upPackageIds;
    }

    public List<String> getUpPackageIds() {
        // A null passed to setUpPackageIds is replaced here with a fresh empty list, so callers
        // can add to the result directly. A non-null list given to the setter is returned as the
        // same object, so adding through this getter also changes the caller's list.
        if (upPackageIds == null) {
            upPackageIds = new LinkedList<>();
        }
        return upPackageIds;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getCpCode() {
        return cpCode;
    }
}
