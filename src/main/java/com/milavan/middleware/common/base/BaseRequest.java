package com.milavan.middleware.common.base;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.mtop.XMtopRequest;

/**
 * Common fields of the business requests: the user's session, the permission code of the page
 * that sends it, the site it is sent for and the language. The session and the site are taken
 * from the logged-in user when the request is built.
 */
public class BaseRequest extends XMtopRequest {

    public String lang;

    // 会话id
    public String session = null;

    // 权限码
    public String permissionCode = null;

    // 当前站点id
    private long disSiteId = 0L;

    public BaseRequest() {
        this(null);
    }

    public BaseRequest(String permissionCode) {
        super();
        this.permissionCode = permissionCode;
        this.session = UserManager.getSession();
        this.disSiteId = UserManager.getDefaultDistCenterId();
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }
}
