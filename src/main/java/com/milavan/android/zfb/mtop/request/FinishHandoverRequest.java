/*
 * Carries one request's operation name, version and two flags, with rdcId, bizType, bpNo,
 * warehouseRdcCode and category as parameters. Each parameter has a plain getter and setter that
 * store and return the value unchanged. Numbers start at 0 and strings at null until set.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 完成交接
 *
 */
public class FinishHandoverRequest extends BaseRequest {
     private String API_NAME = "mtop.dms.wmphup.confirmbatchbyscancode"; 
     private String VERSION = "1.0";  
     private boolean NEED_ECODE = false;  
     private boolean NEED_SESSION = false;  
      
     /**
      * rdcId, bizType and category all begin at zero. A caller that never sets them ends up
      * holding 0 in each.
      */
     private long rdcId = 0L;
     private int bizType = 0;
     private String bpNo = null;
     private String warehouseRdcCode = null;
     private int category = 0;

     
     @Override
     public String getAPI_NAME() {
           return API_NAME;
     }
     /**
      * The name is held per instance, so changing it here leaves other FinishHandoverRequest
      * objects on the default string.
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
     public int getCategory() {
           return category;
     }
     public void setCategory(int category) {
           this.category = category;
     }
     
}
