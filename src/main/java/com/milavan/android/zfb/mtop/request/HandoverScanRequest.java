/*
 * Carries one request's operation name, version and two flags, plus the parameters scanCode,
 * warehouseRdcCode, rdcId and category. Values go in through setters and come back unchanged
 * through getters. Strings default to null and numbers to 0. HandoverSearchRequest has the same
 * parameter fields but a different default API_NAME.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 待交接批次中包裹扫码交接
 *
 */
public class HandoverScanRequest  extends BaseRequest{
     private String API_NAME = "mtop.dms.wmphup.handoverbyscancode"; 
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     private String scanCode = null;
     private String warehouseRdcCode = null;
     /**
      * rdcId stays 0L and category stays 0 until set. Neither setter rejects zero or negative
      * numbers.
      */
     private long rdcId = 0L;
     private int category = 0;

     
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * API_NAME is per instance, so a name set here changes only this request. New objects start
      * from the default again.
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
     public String getScanCode() {
           return scanCode;
     }
     public void setScanCode(String scanCode) {
           this.scanCode = scanCode;
     }  
     public String getWarehouseRdcCode() {
           return warehouseRdcCode;
     }
     public void setWarehouseRdcCode(String warehouseRdcCode) {
           this.warehouseRdcCode = warehouseRdcCode;
     }  
     public long getRdcId() {
           return rdcId;
     }
     public void setRdcId(long rdcId) {
           this.rdcId = rdcId;
     }  
     public int getCategory() {
           return category;
     }
     public void setCategory(int category) {
           this.category = category;
     }
}
