/*
 * Gateway answer for the personal ranking, parsed into this class as its annotation says; getData
 * is narrowed to return the nested Data wrapper.
 */
package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.result.RankData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The postman's own ranking; getData() gives a Data whose getData() is the RankData.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.rate.personalRanking", clazz = GetPersonalRankingResponse.class)
public class GetPersonalRankingResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner wrapper; its getData holds the RankData, which is null until setData is called.
     */
    public static class Data {
        private RankData data;

        public RankData getData() {
            return data;
        }

        public void setData(RankData data) {
            this.data = data;
        }
    }
}
