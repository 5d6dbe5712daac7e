/*
 * Carries an mtop reply whose data is a bare list of causes; getData and getReasonList return the
 * same list, which stays null until setData is called.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.ReasonItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 异常原因列表: data is the list of causes.
 */
public class GetCauseListResponse extends BaseOutDo {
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
