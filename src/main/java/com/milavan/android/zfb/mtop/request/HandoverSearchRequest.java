/*
 * Holds one request's operation name, version and two flags, plus scanCode, warehouseRdcCode,
 * rdcId and category. The parameters are set through setters and read back unchanged. Strings not
 * set stay null and numbers not set stay 0. The parameter fields match HandoverScanRequest's; only
 * the default API_NAME differs.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 扫描交接码 获取交接批次号
 */
public class HandoverSearchRequest extends BaseRequest{
     private String API_NAME = "mtop.dms.wmphup.querybyscancode"; 
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * scanCode is stored as given, with no trimming or empty check in this class.
      */
     private String scanCode = null;
     private String warehouseRdcCode = null;
     private long rdcId = 0L;
     private int category = 0;

     
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * Replacing the name affects this object only, because API_NAME is an instance field.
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
