/*
 * Carries the inputs for the putcollectionpointV2 call: a cp code, an int type, a postman area,
 * and a point's GIS string and name, each set through its own setter after construction. The
 * annotation pairs the request with that API name and names DoMakeProxtSiteResponse as the
 * response class.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoMakeProxtSiteResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.putcollectionpointV2", clazz = DoMakeProxtSiteResponse.class)
public class DoMakeProxySiteRequest extends BaseRequest {
    private String cpCode;

    /**
     * Primitive int, so it reads 0 unless setType is called; there is no getter for it in this
     * class.
     */
    private int type;

    private String postmanArea;
    private String pointGis;
    private String pointName;


    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DoMakeProxySiteRequest(String apiName) {
        super(apiName);
    }

    public String getPostmanArea() {
        return postmanArea;
    }

    public void setPostmanArea(String postmanArea) {
        this.postmanArea = postmanArea;
    }

    public String getPointGis() {
        return pointGis;
    }

    public void setPointGis(String pointGis) {
        this.pointGis = pointGis;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
