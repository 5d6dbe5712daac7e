/*
 * Fetches the handover whitelist. It extends the cnwhapp BaseRequest, whose constructors accept
 * either a code with a Product or a Permission.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.HandoverWhitelistResponse;

/**
 * The annotation marks this API as needing a session and pins version 1.0.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.handover.whitelist.get", NEED_SESSION = true, VERSION = "1.0", clazz = HandoverWhitelistResponse.class)
public class HandoverWhitelistRequest extends BaseRequest {

	public HandoverWhitelistRequest(String code, Product product) {
		super(code, product);
	}

	public HandoverWhitelistRequest(Permission permission) {
		super(permission);
	}
}
