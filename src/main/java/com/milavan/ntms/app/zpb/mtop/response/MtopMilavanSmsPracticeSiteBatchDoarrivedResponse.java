/*
 * Maps a reply whose payload holds a request number and an extra-info string, both kept as text;
 * getData returns the public data field as it is.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanSmsPracticeSiteBatchDoarrivedResponse extends BaseOutDo {
    public static class DataBean {
        public String extraInfo;
        public String reqNo;
    }

    public DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }
}
