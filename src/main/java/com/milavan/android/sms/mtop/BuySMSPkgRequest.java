/*
 * Builds the SMS package purchase call: @MtopApi binds it to the buy API with BuySMSPkgResponse as
 * the result and a session required. The caller sets the postman id, CP code, package id and
 * package count through chained setters.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 短信包购买接口
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smspkgdetls.buysmspkg", clazz = BuySMSPkgResponse.class, NEED_SESSION = true)
public class BuySMSPkgRequest extends BaseRequest {
    private long postmanId;

    //物流公司CP code
    private String cpCode;

    //短信包ID
    private long smsPackageId;

    //短信包数量
    private int packageNum;

    public long getPostmanId() {
        return postmanId;
    }

    public BuySMSPkgRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }

    public String getCpCode() {
        return cpCode;
    }

    public BuySMSPkgRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public long getSmsPackageId() {
        return smsPackageId;
    }

    public BuySMSPkgRequest setSmsPackageId(long smsPackageId) {
        this.smsPackageId = smsPackageId;
        return this;
    }

    public int getPackageNum() {
        return packageNum;
    }

    /**
     * Stored unchecked, so 0 or a negative count is passed on as given.
     */
    public BuySMSPkgRequest setPackageNum(int packageNum) {
        this.packageNum = packageNum;
        return this;
    }
}
