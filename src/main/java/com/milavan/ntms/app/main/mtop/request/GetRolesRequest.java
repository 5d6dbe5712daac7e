/*
 * Request for the roles API named in the annotation; it adds no fields of its own to BaseRequest.
 */
package com.milavan.ntms.app.main.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.response.GetRolesResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.temporaryfacadeservice.getroles", clazz = GetRolesResponse.class)
public class GetRolesRequest extends BaseRequest {

}
