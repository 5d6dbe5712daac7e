/*
 * Maps a reply listing boxes, each with a batch number, box number and box type code and name,
 * nested as data.result; getData returns the public field unchanged, so it is null when no payload
 * was filled in.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListboxesResponse extends BaseOutDo {
    public static class DataBean {
        public String batchNo;
        public String boxNo;
        public String boxType;
        public String boxTypeName;
    }

    public static class Result {
        public List<DataBean> result;
    }

    public Result data;

    @Override
    public Result getData() {
        return data;
    }
}
