/*
 * Asks the getaggregate API for the task groups of one postman, whose ID is a primitive long that
 * reads 0 when unset; DoTaskGroupResponse is named as the response class.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.getaggregate", clazz = DoTaskGroupResponse.class)
public class DoTaskGroupRequest extends BaseRequest {
	
	private long postmanId;

	public DoTaskGroupRequest(String apiName) {
		super(apiName);
	}

	public long getPostmanId() {
		return postmanId;
	}

	public void setPostmanId(long postmanId) {
		this.postmanId = postmanId;
	}

}
