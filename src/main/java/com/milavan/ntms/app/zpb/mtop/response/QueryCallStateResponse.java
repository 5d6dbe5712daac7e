/*
 * Wraps the call-state query result in QueryCallStateData; unlike that class's own lazy getters,
 * getData here returns null until data is set.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateData;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryCallStateResponse extends BaseOutDo {
    private QueryCallStateData data;

    @Override
    public QueryCallStateData getData() {
        return this.data;
    }

    public void setData(QueryCallStateData data) {
        this.data = data;
    }
}
