/*
 * Request for the general-site arrive API in its annotation, with DoArrivedResponseV2 as the reply
 * type, carrying a waybill number, a transport number, a bill number, a position string and a
 * feedback way. Like DoArrivedRequest, its constructor fills the position from the last known
 * location. feedbackWay starts as "app" until setFeedbackWay changes it.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoArrivedResponseV2;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.util.ApplicationUtil;

@MtopApi(api = "mtop.milavan.sms.practice.site.handover.general.site.arrive",
        clazz = DoArrivedResponseV2.class)
public class DoArrivedRequestV2 extends BaseRequest {

    //到件反馈方式
    private String feedbackWay = "app";

    private String gis;

    private String waybillNo;

    private String transportNo;

    private String billNo;

    public DoArrivedRequestV2(String name) {
        super(name);
        // gis stays null when there is no application or no last location, and any later setGis
        // call replaces the value filled here.
        if (ApplicationUtil.getApplication() != null) {
            SimpleLocation lastLocation = Locus.getLastLocation(ApplicationUtil.getApplication());
            if (lastLocation != null) {
                // Longitude comes before latitude, joined by a comma, so 120.5 and 30.25 give
                // "120.5,30.25".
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

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }


    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }


    public String getFeedbackWay() {
        return feedbackWay;
    }

    public void setFeedbackWay(String feedbackWay) {
        this.feedbackWay = feedbackWay;
    }
}
