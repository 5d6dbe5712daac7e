/*
 * Holds one request's operation name, version and two flags, plus a single headUserLoginId
 * parameter. Each has a plain getter and setter that store and return the value unchanged.
 */
package com.milavan.android.zfb.mtop.request;

public class QueryBoothInfoRequest extends  BaseRequest{
     private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.get.boothSortingInfo";  
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * headUserLoginId has no initializer, so it is null until setHeadUserLoginId is called. Its
      * accessors come before the common ones.
      */
     private String headUserLoginId;

    public String getHeadUserLoginId() {
        return headUserLoginId;
    }

    public void setHeadUserLoginId(String headUserLoginId) {
        this.headUserLoginId = headUserLoginId;
    }

    @Override
     public String getAPI_NAME() {
           return API_NAME;
     }

     /**
      * The name is stored per instance, so changing it leaves other requests on the default.
      */
     public void setAPI_NAME(String API_NAME) {
         this.API_NAME = API_NAME;
     }
     public String getVERSION() {
           return VERSION;
     }

     public void setVERSION(String VERSION) {
         this.VERSION = VERSION;
     }

     public boolean isNEED_ECODE() {
           return NEED_ECODE;
     }

     public void setNEED_ECODE(boolean nEED_ECODE) {
         this.NEED_ECODE = nEED_ECODE;
    }  
     public boolean isNEED_SESSION() {
           return NEED_SESSION;
     }
     public void setNEED_SESSION(boolean nEED_SESSION) {
         this.NEED_SESSION = nEED_SESSION;
    }
}
