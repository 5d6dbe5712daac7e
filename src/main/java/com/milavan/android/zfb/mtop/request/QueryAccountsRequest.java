/*
 * Holds only an operation name, version and two flags with their accessors. The class declares no
 * request parameters of its own, so these four values are all it lets a caller change.
 */
package com.milavan.android.zfb.mtop.request;

public class QueryAccountsRequest  extends BaseRequest{
     private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.get.bound.account";  
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * Replacing the name affects only this instance, because API_NAME is not static.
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
