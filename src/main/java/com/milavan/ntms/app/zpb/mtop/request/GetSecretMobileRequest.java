/*
 * Request for a secret mobile number linking mobileA with the current user's phone. The
 * constructor prefills the user-side fields from UserManager. Callers assign mobileA, cityName,
 * supplierCode and upPackageId directly on the public fields.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetSecretMobileResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.aliqin.getSecretMobile", clazz = GetSecretMobileResponse.class)
public class GetSecretMobileRequest extends BaseRequest {

    /**
     * 请求参数
     */
    public String mobileA;
    public String mobileB;    //当前用户的手机号
    public long postManId;  //配送员ID
    public String cityName;
    public String supplierCode;
    public String upPackageId;
    public String cpCode;

    /**
     * If UserManager has no user info, mobileB and cpCode stay null and postManId stays 0, and the
     * request still carries the send-page permission code.
     */
    public GetSecretMobileRequest() {
        super(PermissionManager.PermissionDef.PAGE_SEND.getCode());

        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            mobileB = userInfo.getPhone();
            postManId = userInfo.getUserId();
            cpCode = userInfo.getCpCode();
        }
    }


}
