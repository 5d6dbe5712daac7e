/*
 * Defines the request for the order-code check API, answered by CheckOrderCodeResponse. Its four
 * private fields are set through setters. Unset numeric fields stay 0 and unset strings stay null.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.checkordercode", clazz = CheckOrderCodeResponse.class)
public class CheckOrderCodeRequest extends BaseRequest {

    /**
     * Defaults are 0 for both numbers and null for both strings until a setter is called.
     */
    private long codeType = 0;
    private String orderCode = null;
    private long nodeId = 0;
    private String verificationCode = null;

    public long getCodeType() {
        return codeType;
    }

    public void setCodeType(long codeType) {
        this.codeType = codeType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
