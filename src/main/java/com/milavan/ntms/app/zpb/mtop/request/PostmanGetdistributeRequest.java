/*
 * Binds the postman distribute API with no fields of its own, so only what BaseRequest carries is
 * sent.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.PostmanGetdistributeResponse;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.workgroup.postman.getdistribute", clazz = PostmanGetdistributeResponse.class)
public class PostmanGetdistributeRequest extends BaseRequest {


}
