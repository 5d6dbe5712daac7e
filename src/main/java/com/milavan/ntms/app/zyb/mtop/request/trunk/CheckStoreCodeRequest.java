/*
 * Builds a call to the API that checks store codes, carrying a target code and a store code info
 * string beside the access token. Its setters return void, so unlike the query requests with
 * chained setters, each value is set in its own statement.
 */
package com.milavan.ntms.app.zyb.mtop.request.trunk;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.CheckStoreCodeResponse;

@MtopApi(api ="mtop.milavan.tms.trans.retail.checkStoreCode",clazz = CheckStoreCodeResponse.class)
public class CheckStoreCodeRequest extends BaseRequest {

    /**
     * Both strings stay null until set, and nothing here checks their format.
     */
    private String toCode;
    private String storeCodeInfo;

    public  CheckStoreCodeRequest(String accessToken){
        super(accessToken);
    }

    public String getToCode() {
        return toCode;
    }

    /**
     * Returns void, so this setter cannot be chained.
     */
    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getStoreCodeInfo() {
        return storeCodeInfo;
    }

    public void setStoreCodeInfo(String storeCodeInfo) {
        this.storeCodeInfo = storeCodeInfo;
    }
}
