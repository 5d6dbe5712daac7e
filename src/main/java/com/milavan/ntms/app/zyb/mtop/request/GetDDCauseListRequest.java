/*
 * Asks the queryCause api for rejection reasons, answered by DDRejectCauseResponse. The two filter
 * strings, order bill type and scene, are set by void setters after construction with res.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.DDRejectCauseResponse;

/**
 * 拒单原因
 */
@MtopApi(clazz = DDRejectCauseResponse.class,
        api = "mtop.milavan.tms.trans.queryCause")
public class GetDDCauseListRequest extends BaseRequest {
    /**
     * Both filters stay null until set, and this class keeps no list of allowed values for them.
     */
    private String orderBillType;//订单类型
    private String scenes;//场景

    public GetDDCauseListRequest(String res) {
        super(res);
    }

    public String getOrderBillType() {
        return orderBillType;
    }

    public void setOrderBillType(String orderBillType) {
        this.orderBillType = orderBillType;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }
}
