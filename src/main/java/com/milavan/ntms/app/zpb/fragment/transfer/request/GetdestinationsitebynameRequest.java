/*
 * Parameters for the Mtop API named in the annotation, whose reply is parsed as
 * GetdestinationsitebynameResponse; siteName and permissionCode are null until set.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.fragment.transfer.response.GetdestinationsitebynameResponse;

/**
 * 获取目的站点的信息
 */
@MtopApi(
    api = "mtop.milavan.sms.practice.site.getdestinationsitebyname",
    clazz = GetdestinationsitebynameResponse.class)
public class GetdestinationsitebynameRequest extends BaseRequest {

    private String siteName = null;
    private String permissionCode = null;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 获得权限码
     */
    @Override
    public String getPermissionCode() {
        // Returns this class's private field, so set the code through setPermissionCode; assigning
        // the base class field directly is not seen here.
        return permissionCode;
    }

    /**
     * 设置权限码
     */
    @Override
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }
}
