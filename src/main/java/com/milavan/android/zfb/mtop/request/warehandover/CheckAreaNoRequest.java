/*
 * Describes one area-check request as a BaseRequest subclass. It carries an area number, a
 * warehouse RDC code and a category, and getAPI_NAME supplies the endpoint. Its only constructor
 * stores a permission code through BaseRequest, so the code must be supplied before any field is
 * filled.
 */
package com.milavan.android.zfb.mtop.request.warehandover;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class CheckAreaNoRequest extends BaseRequest
{
    private String API_NAME = "mtop.dms.wmphup.checkareano";//区域校验

    private String VERSION = "1.0";

    /**
     * Both NEED_ flags are left uninitialised and therefore read false until set.
     */
    private boolean NEED_ECODE;

    private boolean NEED_SESSION;

    private String areaNo;

    private String warehouseRdcCode;

    /**
     * Being an int, category cannot be unset; a request built without setCategory reads 0.
     */
    private int category = 0;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * created with a permission code. The code is passed straight to the inherited
     * setPermissionCode.
     */
    public CheckAreaNoRequest(String permissionCode)
    {
        setPermissionCode(permissionCode);
    }

    public String getAreaNo()
    {
        return areaNo;
    }

    public void setAreaNo(String areaNo)
    {
        this.areaNo = areaNo;
    }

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
