package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The exception types of one level sit one level down: getData().getData().
 */
public class GetAbnormalTypeListResponse extends BaseOutDo {

    public Result data;

    @Override
    public Result getData() {
        return data;
    }

    public static class Result {
        public List<AbnormalTypeData> data;

        public List<AbnormalTypeData> getData() {
            return data;
        }
    }
}
