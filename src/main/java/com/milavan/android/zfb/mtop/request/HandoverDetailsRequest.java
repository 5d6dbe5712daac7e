/*
 * Carries one request's operation name, version and two flags, along with scanCode,
 * warehouseRdcCode, rdcId and category. Callers set these four through setters. Strings never set
 * stay null and numbers never set stay 0. HandoverScanRequest and HandoverSearchRequest have the
 * same four parameter fields; the three classes differ in their default API_NAME.
 */
package com.milavan.android.zfb.mtop.request;

/**
 *扫描一单号,查询出待交接的批次号及单号列表 
 */
public class HandoverDetailsRequest  extends BaseRequest{
     private String API_NAME = "mtop.dms.wmphup.queryunhandoverbatchwithpkgbyscancode";
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * scanCode is stored exactly as given. Nothing here trims it or rejects an empty or null
      * value.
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
      * Each instance holds its own name, so renaming the operation here affects only this request
      * object.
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
