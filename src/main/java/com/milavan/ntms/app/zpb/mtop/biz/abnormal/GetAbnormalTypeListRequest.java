/*
 * Defines the request for the exception type list API, answered by GetAbnormalTypeListResponse.
 * Callers set parentCode, nodeType and nodeId.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.gettypelist", clazz = GetAbnormalTypeListResponse.class)
public class GetAbnormalTypeListRequest extends BaseRequest {

    /**
     * Defaults to "THIRD" unless setLevel changes it.
     */
    private String level = "THIRD";
    private String parentCode;
    /**
     * nodeType and nodeId are 0 until set.
     */
    private int nodeType;
    private long nodeId;

    /**
     * Has no accessor in this class, so it keeps its initial value.
     */
    private String tenantCode = "YOUR_TENANT_CODE";

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
