/*
 * Plain request for the API named in the annotation. Its four public fields are filled directly by
 * the caller and default to 0 when not set.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.EmpowerResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.postmaninfo.applay", clazz = EmpowerResponse.class)
public class EmpowerRequest extends BaseRequest {
    /**
     * 授权角色id
     */
    public long roleId;
    /**
     * 被授权用户id
     */
    public long personalUserId;
    /**
     * 授权站点id
     */
    public long siteId;
    /**
     * 授权时长
     */
    public int days;
}
