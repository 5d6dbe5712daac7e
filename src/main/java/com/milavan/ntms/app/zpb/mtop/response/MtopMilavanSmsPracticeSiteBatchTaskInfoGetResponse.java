/*
 * Maps a reply carrying a task status and a total count, both kept as strings, so the count has to
 * be parsed before any arithmetic.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanSmsPracticeSiteBatchTaskInfoGetResponse extends BaseOutDo {
    public static class DataBean {
        public String status;
        public String totalCount;
    }

    public DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }
}
