/*
 * Describes one area-scan request as a BaseRequest subclass. It carries a batch number, an area
 * number, a warehouse RDC code and a category, and getAPI_NAME supplies the endpoint. Unlike
 * CheckAreaNoRequest, it has only the implicit no-argument constructor and sets no permission code
 * of its own.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class BatchIncrossAreaRequest extends BaseRequest
{
    private String API_NAME = "mtop.dms.wmphup.batchincrossarea";//区域扫描

    private String VERSION = "1.0";

    /**
     * NEED_ECODE and NEED_SESSION have no initializer, so both read false by the Java default
     * until their setters are called.
     */
    private boolean NEED_ECODE;

    private boolean NEED_SESSION;

    private String batchNo;

    private String areaNo;

    private String warehouseRdcCode;

    /**
     * category is a primitive int, so a request whose category was never set reads as 0 rather
     * than as missing.
     */
    private int category = 0;



    public String getBatchNo()
    {
        return batchNo;
    }

    public void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }

    public String getAreaNo()
    {
        return areaNo;
    }

    public void setAreaNo(String areaNo)
    {
        this.areaNo = areaNo;
    }


    /**
     * This overrides BaseRequest's getter and returns the instance field, so setAPI_NAME changes
     * the endpoint for this object alone.
     */
    @Override
    public String getAPI_NAME()
    {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME)
    {
        this.API_NAME = API_NAME;
    }

    public String getVERSION()
    {
        return VERSION;
    }

    public void setVERSION(String VERSION)
    {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE()
    {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE)
    {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION()
    {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION)
    {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getWarehouseRdcCode()
    {
        return warehouseRdcCode;
    }

    public void setWarehouseRdcCode(String warehouseRdcCode)
    {
        this.warehouseRdcCode = warehouseRdcCode;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

}
