package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.ReasonItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getreason: the reject or detain reasons (code and text) in data.
 */
public class GetReasonResponse extends BaseOutDo {
    private List<ReasonItem> data;

    @Override
    public List<ReasonItem> getData() {
        return data;
    }

    public void setData(List<ReasonItem> data) {
        this.data = data;
    }

    public List<ReasonItem> getReasonList() {
        return data;
    }
}
