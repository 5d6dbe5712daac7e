/*
 * Holds one request's operation name, version and two flags, plus scanCode, warehouseRdcCode,
 * rdcId, loadingBillNo and category. The parameters match those of HandoverLoadingRequest, and the
 * two classes differ only in their default API_NAME string. Every setter stores its argument
 * unchecked. Strings not set stay null and numbers not set stay 0.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 扫描车与货物
 */
public class LoadVehicleRequest extends BaseRequest {
    private String API_NAME = "mtop.dms.wmphup.loadingbyscancode"; 
    private String VERSION = "1.0"; 
    private boolean NEED_ECODE = false; 
    private boolean NEED_SESSION = false; 
     
    /**
     * scanCode keeps whatever setScanCode was given, null or empty included.
     */
    private String scanCode = null; 
    private String warehouseRdcCode = null; 
    private long rdcId = 0L; 
    /**
     * loadingBillNo stays null until setLoadingBillNo is called. This field is what the class has
     * beyond HandoverSearchRequest.
     */
    private String loadingBillNo = null; 
    private int category = 0; 

    @Override
    public String getAPI_NAME() {
          return API_NAME;
    }
    /**
     * The name belongs to this instance only. Other LoadVehicleRequest objects keep the default
     * string.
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
