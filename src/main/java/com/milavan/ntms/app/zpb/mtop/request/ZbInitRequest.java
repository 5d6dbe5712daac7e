/*
 * Request with no fields of its own; its content is whatever its base class takes. Each
 * constructor forwards to the matching base constructor: one takes a Permission page, the other a
 * page code with a product type.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.zb.init", clazz = ZbInitResponse.class)
public class ZbInitRequest extends BaseRequest {
    public ZbInitRequest(Permission page) {
        super(page);
    }

    public ZbInitRequest(String pageCode, long productType) {
        super(pageCode, productType);
    }
}
