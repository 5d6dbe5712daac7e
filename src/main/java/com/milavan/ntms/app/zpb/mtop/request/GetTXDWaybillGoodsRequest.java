/*
 * Requests goods detail for a waybill. All fields are public and assigned directly by callers.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.GetTXDGoodsResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.waybill.goods.detail.get", clazz = GetTXDGoodsResponse.class)
public class GetTXDWaybillGoodsRequest extends BaseRequest {

    /**
     * Stays 0 unless a caller sets it.
     */
    public long disSiteId = 0L;

    public String waybillNo;

    public String session = null;
    public String permissionCode = null;
}
