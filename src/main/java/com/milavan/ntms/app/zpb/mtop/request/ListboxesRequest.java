/*
 * Requests a box list. Callers assign boxNo and operateType directly; both start null.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ListboxesResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.listboxes", clazz = ListboxesResponse.class)
public class ListboxesRequest extends BaseRequest {
    /**
     * String constants exposed by the class for callers to pass as values.
     */
    public static final String KEY_ORDER_PICK = "OrderPick";//提货

    public static final String KEY_ARRIVE_SITE = "ArriveSite";//到站

    public String boxNo = null;
    public String operateType = null;

    public ListboxesRequest(String code) {
        super(code);
    }
}
