package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.response.GetCompensationStatusResponse;

/**
 * The compensation state of one waybill at a node. The code does not show the API name; it is
 * taken beside its sibling compensation.countinfo.get.
 */
@MtopApi(api = "mtop.milavan.ecc.compensation.status.get", clazz = GetCompensationStatusResponse.class)
public class GetCompensationStatusRequest extends BaseRequest {

    private String mailNo;
    private String nodeId;

    public GetCompensationStatusRequest() {
        super(ZPBRouterManager.PAGE_COMPENSATION_RECORD_LIST_POSTMAN);
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
