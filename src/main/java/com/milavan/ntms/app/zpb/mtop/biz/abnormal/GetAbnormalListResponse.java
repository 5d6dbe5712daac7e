/*
 * The overridden getData narrows BaseOutDo's return type to Result, so callers reach the typed
 * record list without a cast.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The exception list sits one level down: getData().getData().
 */
public class GetAbnormalListResponse extends BaseOutDo {

    public Result data;

    @Override
    public Result getData() {
        return data;
    }

    public static class Result {
        /**
         * Both this list and the outer data stay null when the answer omits them, so check each
         * level before reading.
         */
        public List<AbnormalData> data;

        public List<AbnormalData> getData() {
            return data;
        }
    }
}
