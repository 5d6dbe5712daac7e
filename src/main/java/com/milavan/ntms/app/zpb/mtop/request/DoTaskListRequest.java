/*
 * Requests gettasklist for one postman, narrowed by a long type and an int industry type, with
 * DoTaskListResponse as the response class.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.gettasklist", clazz = DoTaskListResponse.class)
public class DoTaskListRequest extends BaseRequest {

	/**
	 * Int constants 1 to 5; passed to setType(long) they widen, so TYPE_SEND arrives as 1L.
	 */
	public static final int TYPE_SEND = 1;

	public static final int TYPE_SEND_COMPELETED = 2;

	public static final int TYPE_SEND_ERROR = 3;

	public static final int TYPE_YZ = 4;

	public static final int TYPE_YYP = 5;

	private long postmanId;
	private long type;
	private int industryType;

	public DoTaskListRequest(String apiName) {
		super(apiName);
	}

	public long getPostmanId() {
		return postmanId;
	}

	public void setPostmanId(long postmanId) {
		this.postmanId = postmanId;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public int getIndustryType() {
        return industryType;
    }

    /**
     * Returns this, so it can follow construction directly, as in new
     * DoTaskListRequest(name).setIndustryType(2); setType and setPostmanId return void and cannot
     * be chained.
     */
    public DoTaskListRequest setIndustryType(int industryType) {
        this.industryType = industryType;
        return this;
    }
}
