/*
 * Describes one handover request, which hands a whole store of goods over for outbound dispatch,
 * as a BaseRequest subclass. Callers fill its fields through plain setters before the request is
 * sent. getAPI_NAME reports the endpoint, which an instance can replace through setAPI_NAME. Two
 * groups of codes are also defined here: integer confirmation codes and string operation, confirm
 * and interception types. Each integer code has a confirm-type string with the same Chinese label,
 * but nothing in this class converts one into the other, so callers must keep the two in step
 * themselves.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

/**
 * 整库交接分拨出库
 */
public class StoHandoverRequest extends BaseRequest
{
    /**
     * API_NAME is an instance field rather than a constant, so one request can be pointed at a
     * different endpoint without touching any other instance.
     */
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.handover";

    /**************************** 以下为常量值 ****************************/

    /** 不需确认 */
    public static final int NO_CONFIRM = 0;
    /** 匹配代发 */
    public static final int REQUEST_NOT_MERGED = 10012;
    /** 先拦截再交接 */
    public static final int REQUEST_INTERCEPT = 10002;
    /** 分拨三段码 */
    public static final int REQUEST_FLOW_CONFIRM = 10022;
    /** 取消交接 */
    public static final int REQUEST_CANCEL = 10042;
    /** 无需调车劳务派遣信息 */
    public static final int REQUEST_WITHOUT_DISPATCH_ORDER = 10032;

    /**
     * 操作类型
     */
    // 整库交接
    public static final String DO_LOADCAR = "INLAND_OPT_HANDOVER";
    public static final String DO_INLAND_OPT_STO_DISPATCH_HANDOVER = "INLAND_OPT_STO_DISPATCH_HANDOVER";
    // 取消交接
    public static final String DO_CANCEL_LOADCAR = "INLAND_OPT_CANCEL_HANDOVER";
    // 发车确认
    public static final String DO_CONSIGNMENT = "INLAND_OPT_DISPATCH";
    // 取消发车确认
    public static final String DO_CANCEL_CONSIGNMENT = "INLAND_OPT_CANCEL_DISPATCH";
    // 整库交接 + 发车确认
    public static final String DO_CONSIGNMENT_AND_LOADCAR = "INLAND_OPT_DISPATCH_HANDOVER";

    // 拦截运单交接
    public static final String INTERCEPT = "INTERCEPT_WAYBILL";

    /**
     * 确认类型
     */
    // 匹配代发
    public static final String NOT_MERGED = "B2B_PACKAGE_NOT_MERGED";
    // 取消交接
    public static final String CANCEL_CONFIRM = "CANCEL_HANDOVER";
    // 分拨三段码
    public static final String FLOW_CONFIRM = "HANDOVER_VEHICLE_VERIFY";
    // 无需调车劳务派遣信息
    public static final String WITHOUT_DISPATCH_ORDER = "B2B_PACKAGE_WITHOUT_DISPATCH_ORDER";

    /**
     * 操作类型，拦截确认
     */
    public static final String INTERCEPT_PASS = "PASS";
    /**
     * The three interception answers are plain strings, and this class never checks that
     * interceptOperate holds one of them, so whatever string a caller sets is kept as is.
     */
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";

    /**************************** 以下为mtop接口协议格式 ****************************/

    private String barcode = null;
    /**
     * Every string field starts null and every setter stores its argument unchanged, with no
     * trimming, validation or null check, so unset fields stay null.
     */
    private String action = null;
    private String confirmType = null;
    private String licenseNumber = null;
    private String interceptOperate = null;
    private String loadOrderCode = null;
    private String sealNumber = null;
    private String locationCode = null;
    private String batchNo = null;
    private String sealNumberStatus = null;
    private String deviceId = null;
    private String siteId = null;
    /**
     * confirmed is a primitive boolean, so unlike the string fields it can never be null; it reads
     * false until setConfirmed(true) is called.
     */
    private boolean confirmed = false;
    /**
     * VERSION defaults to "1.0" and both NEED_ flags default to false, but each has a setter, so
     * any single instance can change them.
     */
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * The new name replaces the default only for this instance, because the field is not static;
     * getAPI_NAME returns it from then on.
     */
    public void setAPI_NAME(String API_NAME)
    {
        this.API_NAME = API_NAME;
    }

    public String getBarcode()
    {
        return barcode;
    }

    public void setBarcode(String barcode)
    {
        this.barcode = barcode;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getConfirmType()
    {
        return confirmType;
    }

    public void setConfirmType(String confirmType)
    {
        this.confirmType = confirmType;
    }

    public String getLicenseNumber()
    {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber)
    {
        this.licenseNumber = licenseNumber;
    }

    public String getInterceptOperate()
    {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate)
    {
        this.interceptOperate = interceptOperate;
    }

    public String getLoadOrderCode()
    {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode)
    {
        this.loadOrderCode = loadOrderCode;
    }

    public String getSealNumber()
    {
        return sealNumber;
    }

    public void setSealNumber(String sealNumber)
    {
        this.sealNumber = sealNumber;
    }

    public String getLocationCode()
    {
        return locationCode;
    }

    public void setLocationCode(String locationCode)
    {
        this.locationCode = locationCode;
    }

    public String getBatchNo()
    {
        return batchNo;
    }

    public void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }

    public String getSealNumberStatus()
    {
        return sealNumberStatus;
    }

    public void setSealNumberStatus(String sealNumberStatus)
    {
        this.sealNumberStatus = sealNumberStatus;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getSiteId()
    {
        return siteId;
    }

    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    public boolean getConfirmed()
    {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed)
    {
        this.confirmed = confirmed;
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

    /**
     * This overrides BaseRequest's getter and returns the instance field, so a value set through
     * setAPI_NAME takes effect on the next call.
     */
    @Override
    public String getAPI_NAME()
    {
        return API_NAME;
    }
}
