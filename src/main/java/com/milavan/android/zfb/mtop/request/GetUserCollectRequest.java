/*
 * Holds one request's operation name, version, two flags and a single productId parameter. Each is
 * read and changed through plain getters and setters.
 */
package com.milavan.android.zfb.mtop.request;

public class GetUserCollectRequest  extends BaseRequest{
     private String API_NAME = "mtop.milavan.dms.portal.api.getusercollect";  
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * This stays 0L until setProductId is called. The setter takes any long, zero and negative
      * values included.
      */
     private long productId = 0L;
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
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
     public long getProductId() {
           return productId;
     }
     public void setProductId(long productId) {
           this.productId = productId;
     } 
}
