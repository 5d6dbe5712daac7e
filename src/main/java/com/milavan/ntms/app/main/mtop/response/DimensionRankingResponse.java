/*
 * Gateway answer for the dimension ranking. The annotation names this class as its own parse
 * target, and getData is narrowed to return the nested Data.
 */
package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.result.DimensionData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The postman ranking by dimension; getData() gives a Data whose getData() is the DimensionData.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.rate.dimensionRanking", clazz = DimensionRankingResponse.class)
public class DimensionRankingResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Second level of the payload; its getData holds the DimensionData and stays null until
     * setData is called.
     */
    public static class Data {
        private DimensionData data;

        public DimensionData getData() {
            return data;
        }

        public void setData(DimensionData data) {
            this.data = data;
        }
    }
}
