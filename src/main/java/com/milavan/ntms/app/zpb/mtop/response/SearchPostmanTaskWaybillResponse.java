package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.data.PageWayBillData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * One page of matching waybills with the page number, page count and record count.
 */
public class SearchPostmanTaskWaybillResponse extends BaseOutDo {
    private PageWayBillData data;

    @Override
    public PageWayBillData getData() {
        return data;
    }

    public void setData(PageWayBillData data) {
        this.data = data;
    }
}
