/*
 * Queries the goods inside one whole package by barcode. The constructor fixes action to the
 * goods-details value, so callers only assign the public barcode field.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.QueryPackageInfoResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 查询完整包裹内容信息
 */
@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.inland.package",
        clazz = QueryPackageInfoResponse.class
)
public class QueryPackageInfoRequest extends BaseMtopRequest {

    /**
     * 查询指定包裹信息的内容
     */
    public String action;

    /**
     * 需要查询的包裹条码
     */
    public String barcode;

    public QueryPackageInfoRequest(String clientId) {
        super(clientId);
        action = "INLAND_OPT_GET_GOODS_DETAILS";
    }
}
