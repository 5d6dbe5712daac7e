/*
 * Carries the not-scanned-cause reply, where the list sits one level down, inside Data under
 * reasons; both getData and getReasons return null until their setters run, so a reader checks
 * each level.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.ReasonItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 未扫店码原因列表
 */
public class QueryNotScanCauseResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<ReasonItem> reasons;

        public List<ReasonItem> getReasons() {
            return reasons;
        }

        public void setReasons(List<ReasonItem> reasons) {
            this.reasons = reasons;
        }
    }
}
