/*
 * Holds the values for one request: an operation name, version "2.0", two boolean flags, and the
 * parameters num, handoverNum, plateNum and needCreateEir. Callers fill the parameters through the
 * setters. Any parameter left unset keeps its default of null or false.
 */
package com.milavan.android.zfb.mtop.request;

public class DovehicleRequest extends BaseRequest{
     private String API_NAME = "mtop.milavan.dms.practice.vehicle.dovehicle"; 
     private String VERSION = "2.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     private String num = null;
     private String handoverNum = null;
     private String plateNum = null;
     /**
      * This field has no initializer, so Java gives it false until setNeedCreateEir is called.
      */
     private boolean needCreateEir;
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * Replaces the operation name for this instance only. Nothing checks the value, so a null or
      * empty name is stored as given.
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
     public String getNum() {
           return num;
     }
     public void setNum(String num) {
           this.num = num;
     }  
     public String getHandoverNum() {
           return handoverNum;
     }
     public void setHandoverNum(String handoverNum) {
           this.handoverNum = handoverNum;
     }  
     public String getPlateNum() {
           return plateNum;
     }
     public void setPlateNum(String plateNum) {
           this.plateNum = plateNum;
     }

    public boolean isNeedCreateEir() {
        return needCreateEir;
    }

    public void setNeedCreateEir(boolean needCreateEir) {
        this.needCreateEir = needCreateEir;
    }
}
