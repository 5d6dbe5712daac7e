/*
 * Request bound to the consigner info query and QueryWareInfoResponse. It has no fields of its own
 * and passes the ware id and business order id straight to BaseRequest.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.cnwhapp.base.mtop.BaseRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.QueryWareInfoResponse;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.dms.wmphup.querywhrdcinfobyconsigner", clazz = QueryWareInfoResponse.class)
public class QueryWareinfoRequest extends BaseRequest {
    public QueryWareinfoRequest(String wareId, long bizOrderId) {
        super(wareId, bizOrderId);
    }
}
