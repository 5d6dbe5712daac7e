/*
 * Request for the storage area list that BackwardUpShelfSettingFragment fetches; it declares no
 * fields beyond what BaseMtopRequest holds.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoStorageResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 获取库区信息
 */

@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.inland.storage",
        clazz = DoStorageResponse.class
)
public class DoStorageRequest extends BaseMtopRequest {

    public DoStorageRequest(String clientId) {
        super(clientId);
    }
}
