/*
 * Response model whose data type has no fields. getData creates no default, so it returns null
 * when no data was set.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoCrowdsourcingResponse extends BaseOutDo {

    private CrowdBean data;

    @Override
    public CrowdBean getData() {
        return data;
    }

    public void setData(CrowdBean data) {
        this.data = data;
    }


    public static class CrowdBean {
    }
}
