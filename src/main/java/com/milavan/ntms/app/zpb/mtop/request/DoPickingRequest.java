/*
 * Builds the picking request for one waybill and postman, and fills in a GIS string from the
 * device's last known location when it is created. The pick-unarrived flag is stored as an int but
 * read and written as a boolean.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.DoPickingResponse;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.util.ApplicationUtil;

@MtopApi(api = "mtop.milavan.sms.practice.site.dopicking", clazz = DoPickingResponse.class)
public class DoPickingRequest extends BaseRequest {

    private String waybillNo;
    private Long postmanId;
    /**
     * Starts at 1, so isPickUnArrived() returns true unless setPickUnArrived(false) stores 0.
     */
    private int isPickUnArrived=1;
    private String gis;


    public boolean isPickUnArrived(){
       return isPickUnArrived==1;
    }


    public DoPickingRequest(String apiName) {
        super(apiName);
        // With no application or no last location, gis stays null; a later setGis call replaces
        // whatever the constructor stored.
        if(ApplicationUtil.getApplication()!=null){
            SimpleLocation lastLocation=Locus.getLastLocation(ApplicationUtil.getApplication());
            if(lastLocation!=null){
                // Longitude first, then latitude, joined by a comma: longitude 120.1 and latitude
                // 30.2 give "120.1,30.2".
                setGis(lastLocation.getLongitude()+","+lastLocation.getLatitude());
            }
        }
    }

    public void setPickUnArrived(boolean pickUnArrived){
        isPickUnArrived=pickUnArrived?1:0;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public Long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(Long postmanId) {
        this.postmanId = postmanId;
    }

    public void setGis(String gis) {
        this.gis = gis;
    }

    public String getGis() {
        return gis;
    }
}
