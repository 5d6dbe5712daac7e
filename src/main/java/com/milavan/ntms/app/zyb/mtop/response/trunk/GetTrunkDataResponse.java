/*
 * Wraps a list of DriverTaskVO trunk tasks; getData creates an empty TrunkData when none is held,
 * but its result list stays null until filled.
 */
package com.milavan.ntms.app.zyb.mtop.response.trunk;

import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTrunkDataResponse extends BaseOutDo {
    private TrunkData data;

    @Override
    public TrunkData getData() {
        if (data == null) {
            data = new TrunkData();
        }
        return data;
    }

    public static class TrunkData {
        public List<DriverTaskVO> result;
    }
}
