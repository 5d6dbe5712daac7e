/*
 * Holds a login request's operation name, version and two flags with four string parameters:
 * username, mac, net and password. All four start as null. Their setters store each value exactly
 * as passed, and the getters return it unchanged, with no trimming, encoding or checks in this
 * class.
 */
package com.milavan.android.zfb.mtop.request;

public class LoginRequest  extends BaseRequest{
     private String API_NAME = "mtop.milavan.dms.portal.login";  
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     private String username = null;
     private String mac = null;
     private String net = null;
     /**
      * password is held as the same String passed to setPassword. getPassword returns that String
      * as is.
      */
     private String password = null;
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * API_NAME is an instance field, so changing it affects only this login request.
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
     public String getUsername() {
           return username;
     }
     public void setUsername(String username) {
           this.username = username;
     }  
     public String getMac() {
           return mac;
     }
     public void setMac(String mac) {
           this.mac = mac;
     }  
     public String getNet() {
           return net;
     }
     public void setNet(String net) {
           this.net = net;
     }  
     public String getPassword() {
           return password;
     }
     public void setPassword(String password) {
           this.password = password;
     } 
     
}
