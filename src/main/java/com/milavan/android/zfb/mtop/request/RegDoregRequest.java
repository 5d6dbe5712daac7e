/*
 * Holds one request's operation name, version and two flags, plus isForce, execptionValueCode,
 * execptionTypeCode and barcode. Each parameter is set and read through plain accessors that store
 * values unchecked. isForce starts as false and the three strings start as null.
 */
package com.milavan.android.zfb.mtop.request;

public class RegDoregRequest extends BaseRequest{
     private String API_NAME = "mtop.milavan.dms.practice.exception.reg.doreg";  
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * Under JavaBeans naming, isIsForce and setIsForce together expose a boolean property called
      * isForce, not force.
      */
     private boolean isForce = false;
     /**
      * The spelling execption is used in these fields and their accessors alike. Any code that
      * looks them up by name must use that spelling.
      */
     private String execptionValueCode = null;
     private String execptionTypeCode = null;
     /**
      * barcode is stored as given, with no trimming or empty check here.
      */
     private String barcode = null;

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
     public boolean isIsForce() {
           return isForce;
     }
     public void setIsForce(boolean isForce) {
           this.isForce = isForce;
     }  
     public String getExecptionValueCode() {
           return execptionValueCode;
     }
     public void setExecptionValueCode(String execptionValueCode) {
           this.execptionValueCode = execptionValueCode;
     }  
     public String getExecptionTypeCode() {
           return execptionTypeCode;
     }
     public void setExecptionTypeCode(String execptionTypeCode) {
           this.execptionTypeCode = execptionTypeCode;
     }  
     public String getBarcode() {
           return barcode;
     }
     public void setBarcode(String barcode) {
           this.barcode = barcode;
     }  
     
}
