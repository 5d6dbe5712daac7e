/*
 * Queries getaggregatetasklist for one postman with DoTaskGroupResponseV2 as the response class;
 * compared with DoTaskGroupRequest it adds a long type.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;

@MtopApi(api = "mtop.milavan.sms.practice.site.getaggregatetasklist", clazz = DoTaskGroupResponseV2.class)
public class DoTaskGroupRequestV2 extends BaseRequest {
	
	private long postmanId;
	/**
	 * A primitive long like postmanId; both read 0 until their setters run.
	 */
	private long type;

	public DoTaskGroupRequestV2(String apiName) {
		super(apiName);
	}

	public long getPostmanId() {
		return postmanId;
	}

	public void setPostmanId(long postmanId) {
		this.postmanId = postmanId;
	}

    public void setType(long type) {
        this.type = type;
    }

    public long getType() {
        return type;
    }
}
