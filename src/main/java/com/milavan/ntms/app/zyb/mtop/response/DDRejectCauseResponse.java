/*
 * Response wrapper whose data getter lazily creates an empty DataBean, so callers reading result
 * never get a null data.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * dd原因上报
 */
public class DDRejectCauseResponse extends BaseOutDo {

    public DataBean data;

    @Override
    public DataBean getData() {
        if(data == null){
            data = new DataBean();
        }
        return data;
    }

    public static class DataBean{
        public String result;
    }

}
