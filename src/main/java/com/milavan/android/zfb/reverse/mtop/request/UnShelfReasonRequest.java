/*
 * Request for the unshelf reason list, typed by its annotation to UnShelfReasonResponse; it adds
 * nothing beyond the client id held by BaseMtopRequest.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 下架原因列表
 */

@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.get.out.storage.type",
        clazz = UnShelfReasonResponse.class
)
public class UnShelfReasonRequest extends BaseMtopRequest {

    public UnShelfReasonRequest(String clientId) {
        super(clientId);
    }
}
