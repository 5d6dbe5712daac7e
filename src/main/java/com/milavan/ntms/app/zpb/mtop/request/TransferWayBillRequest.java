/*
 * Request that carries a list of waybill numbers and can send itself asynchronously. Its base
 * class is built from a page code and a numeric product value, both taken here from
 * ZPBRouterManager.PAGE_SEND_BOOK_TIME, so callers pass only the waybill list. A caller constructs
 * it and then calls asyncRequest with a listener and a tag.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.response.TransferWayBillResponse;

import java.util.List;

@MtopApi(api = "mtop.milavan.sms.practice.site.transfer.tozbplatform", clazz = TransferWayBillResponse.class)
public class TransferWayBillRequest extends BaseRequest {
    private List<String> waybillNos;

    public TransferWayBillRequest(List<String> waybillCodes) {
        super(ZPBRouterManager.PAGE_SEND_BOOK_TIME.getCode(),
            ZPBRouterManager.PAGE_SEND_BOOK_TIME.getProduct().getValue());
        // The list is stored by reference, so later changes to the caller's list show up in the
        // request.
        setWaybillNos(waybillCodes);
    }

    public List<String> getWaybillNos() {
        return waybillNos;
    }

    public void setWaybillNos(List<String> waybillNos) {
        this.waybillNos = waybillNos;
    }

    public void asyncRequest(AppMtopHelper.OnMtopResultListener listener, Object tag) {
        AppMtopHelper.asyncRequest(this, listener, tag);
    }
}
