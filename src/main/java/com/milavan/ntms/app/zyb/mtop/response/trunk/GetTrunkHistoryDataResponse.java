/*
 * Wraps historical trunk task data; getData always returns a TrunkHistoryData, creating one if
 * absent, yet its result list may be null, so check before iterating.
 */
package com.milavan.ntms.app.zyb.mtop.response.trunk;

import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取干线任务的历史数据
 */
public class GetTrunkHistoryDataResponse extends BaseOutDo {

    private TrunkHistoryData data;

    @Override
    public TrunkHistoryData getData() {
        if (data == null) {
            data = new TrunkHistoryData();
        }
        return data;
    }

    public static class TrunkHistoryData {
        public List<DriverTaskVO> result;

    }

}
