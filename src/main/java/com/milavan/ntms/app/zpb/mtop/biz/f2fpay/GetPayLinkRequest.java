/*
 * Request body for the getPayLink mtop API; the MtopApi annotation ties it to GetPayLinkResponse,
 * so the reply is parsed into that type. Callers fill it through setters, and all but
 * setPaySubType return this so the calls can be chained.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * Mtop的请求体
 *
 */
@MtopApi(
        clazz = GetPayLinkResponse.class,
        api = "mtop.milavan.tms.wireless.facade.fund.getPayLink"
)
public class GetPayLinkRequest extends BaseRequest {

    private String cpCode;  //快递公司的编码
    private String paySubType;  //前置支付类型
    /**
     * The list is stored as passed, neither copied nor checked, so later changes to it by the
     * caller show up in this request.
     */
    private List<String> upPackageIds;
    private String userId; // 用户的id
    /**
     * A Boolean wrapper, so besides true and false it can stay null when never set.
     */
    private Boolean force;
    private String signInfo; // 签名

    public String getCpCode() {
        return cpCode;
    }

    public GetPayLinkRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getPaySubType() {
        return paySubType;
    }

    /**
     * Unlike every other setter here this one returns void, so it cannot sit in the middle of a
     * setter chain.
     */
    public void setPaySubType(String paySubType) {
        this.paySubType = paySubType;
    }

    public List<String> getUpPackageIds() {
        return upPackageIds;
    }

    public GetPayLinkRequest setUpPackageIds(List<String> upPackageIds) {
        this.upPackageIds = upPackageIds;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public GetPayLinkRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Boolean getForce() {
        return force;
    }

    public GetPayLinkRequest setForce(Boolean force) {
        this.force = force;
        return this;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public GetPayLinkRequest setSignInfo(String signInfo) {
        this.signInfo = signInfo;
        return this;
    }
}
