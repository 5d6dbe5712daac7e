/*
 * Wraps the site.getdestinationsites reply in one Data level, and getData().getResult() yields the
 * BaseBean list of destination choices. Both the Data object and the list start as null until set,
 * so a reader checks each before use.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getdestinationsites: value/text pairs to choose from.
 */
public class GetDestinationSitesResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The list is stored and handed out as the same object, with no copy made at either end.
         */
        private List<BaseBean> result;

        public List<BaseBean> getResult() {
            return result;
        }

        public void setResult(List<BaseBean> result) {
            this.result = result;
        }
    }
}
