// Stand-in for the NLS speech SDK: the request header (application id).
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequestProto {
    private String app_id;

    public void setApp_id(String appId) {
        this.app_id = appId;
    }
}
