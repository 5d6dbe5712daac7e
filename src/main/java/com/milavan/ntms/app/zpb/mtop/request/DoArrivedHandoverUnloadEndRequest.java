/*
 * Request carrying only a transport number for the unload-end API in its annotation, with
 * DoArrivedHandoverUnloadEndResponse as the reply type. The name given at construction goes
 * straight to the superclass.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedHandoverUnloadEndResponse;

@MtopApi(api = "mtop.milavan.sms.practice.site.handover.unload.end",
        clazz = DoArrivedHandoverUnloadEndResponse.class)
public class DoArrivedHandoverUnloadEndRequest extends BaseRequest {

    private String transportNo;

    public DoArrivedHandoverUnloadEndRequest(String name) {
        super(name);
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }
}
