/*
 * Reuses BaseTaskListRequest unchanged, binding it to the tasks.exception.get API with
 * DoTaskListResponseV2 as the response class; only a constructor is added.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponseV2;

@MtopApi(api = "mtop.milavan.sms.practice.site.tasks.exception.get", clazz = DoTaskListResponseV2.class)
public class DoTaskListExceptionRequestV2 extends BaseTaskListRequest {

	public DoTaskListExceptionRequestV2(String apiName) {
		super(apiName);
	}

}
