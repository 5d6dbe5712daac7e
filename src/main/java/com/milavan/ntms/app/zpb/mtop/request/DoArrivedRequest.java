/*
 * Request carrying a waybill number and a position string for the arrival API in its annotation,
 * with DoArrivedResponse as the reply type. The constructor fills the position from the device's
 * last known location.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponse;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.util.ApplicationUtil;

/**
 * It is the only request among these that pins VERSION in its annotation, here to 1.1.
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.doarrived",
        VERSION = "1.1",
        clazz = DoArrivedResponse.class)
public class DoArrivedRequest extends BaseRequest {

    private String gis;

    private String waybillNo;


    public DoArrivedRequest(String name) {
        super(name);
        // If there is no application or no last location, gis stays null until setGis is called.
        if (ApplicationUtil.getApplication() != null) {
            SimpleLocation lastLocation = Locus.getLastLocation(ApplicationUtil.getApplication());
            if (lastLocation != null) {
                // Longitude comes first, so 120.5 and 30.25 give "120.5,30.25".
                setGis(lastLocation.getLongitude() + "," + lastLocation.getLatitude());
            }
        }
    }


    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public void setGis(String gis) {
        this.gis = gis;
    }

    public String getGis() {
        return gis;
    }
}
