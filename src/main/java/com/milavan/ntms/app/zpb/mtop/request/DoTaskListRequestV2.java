/*
 * Reuses BaseTaskListRequest unchanged, binding it to tasks.picked.get with DoTaskListResponseV2
 * as the response class; only a constructor is added.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponseV2;

@MtopApi(api = "mtop.milavan.sms.practice.site.tasks.picked.get", clazz = DoTaskListResponseV2.class)
public class DoTaskListRequestV2 extends BaseTaskListRequest {

	public DoTaskListRequestV2(String apiName) {
		super(apiName);
	}
}
