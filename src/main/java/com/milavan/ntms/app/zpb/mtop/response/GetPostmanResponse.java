/*
 * Wraps the site.getpostman reply, and getData().getPostman() gives the map from id to name.
 * Either level may still be null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getpostman: the station's postmen, id to name.
 */
public class GetPostmanResponse extends BaseOutDo {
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
         * The keys are Long, so a lookup needs a Long: get(5) boxes to Integer and finds nothing,
         * while get(5L) finds the entry.
         */
        private Map<Long, String> postman;

        public Map<Long, String> getPostman() {
            return postman;
        }

        public void setPostman(Map<Long, String> postman) {
            this.postman = postman;
        }
    }
}
