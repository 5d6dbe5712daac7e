/*
 * Carries one request's operation name, version and two flags, plus rdcId, bizType, bpNo,
 * warehouseRdcCode, loadingBillNo and category. Callers set the six parameters through plain
 * setters. Numbers never set stay 0 and strings never set stay null. The parameters are those of
 * FinishHandoverRequest with loadingBillNo added, and the two classes also differ in their default
 * API_NAME.
 */
package com.milavan.android.zfb.mtop.request;

/**
 *车与货物已完成装载 
 */
public class FinishHandoverLoadRequest  extends BaseRequest{
     private String API_NAME = "mtop.dms.wmphup.confirmbacthbyscancodeinhandoverloading"; 
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * This stays 0L until setRdcId is called. No setter here checks its argument, so zero or
      * negative ids are kept exactly as passed.
      */
     private long rdcId = 0L;
     private int bizType = 0;
     private String bpNo = null;
     private String warehouseRdcCode = null;
     /**
      * loadingBillNo is the one parameter FinishHandoverRequest lacks. It is null until
      * setLoadingBillNo runs.
      */
     private String loadingBillNo = null;
     private int category = 0;

     
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * API_NAME is an instance field, not a static one, so a new name set here affects this
      * request object alone.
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
     public long getRdcId() {
           return rdcId;
     }
     public void setRdcId(long rdcId) {
           this.rdcId = rdcId;
     }  
     public int getBizType() {
           return bizType;
     }
     public void setBizType(int bizType) {
           this.bizType = bizType;
     }  
     public String getBpNo() {
           return bpNo;
     }
     public void setBpNo(String bpNo) {
           this.bpNo = bpNo;
     }  
     public String getWarehouseRdcCode() {
           return warehouseRdcCode;
     }
     public void setWarehouseRdcCode(String warehouseRdcCode) {
           this.warehouseRdcCode = warehouseRdcCode;
     }  
     public String getLoadingBillNo() {
           return loadingBillNo;
     }
     public void setLoadingBillNo(String loadingBillNo) {
           this.loadingBillNo = loadingBillNo;
     }  
     public int getCategory() {
           return category;
     }
     public void setCategory(int category) {
           this.category = category;
     }
     
}
