/*
 * Request for the queryPayOrderStatus mtop API, answered by QueryPayOrderStatusResponse. It
 * carries the same courier code, package id list and user id as GetPayLinkRequest but no pay
 * sub-type, force flag or signature, so those three values can be copied across from a pay-link
 * request.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * 获取当面付状态
 *
 */
@MtopApi(
        clazz = QueryPayOrderStatusResponse.class,
        api = "mtop.milavan.tms.wireless.facade.fund.queryPayOrderStatus"
)
public class QueryPayOrderStatusRequest extends BaseRequest {


    private String cpCode;  //快递公司的编码
    /**
     * A list, so one request can name several packages at once; it is stored as passed without
     * copying.
     */
    private List<String> upPackageIds;      //运单号
    private String userId; // 用户的id

    public String getCpCode() {
        return cpCode;
    }

    public QueryPayOrderStatusRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public List<String> getUpPackageIds() {
        return upPackageIds;
    }

    public QueryPayOrderStatusRequest setUpPackageIds(List<String> upPackageIds) {
        this.upPackageIds = upPackageIds;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public QueryPayOrderStatusRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
