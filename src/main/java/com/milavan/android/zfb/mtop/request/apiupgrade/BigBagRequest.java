/*
 * Mutable parameter holder for a "bigbag" API call. It fixes a default API name, version "1.0" and
 * two flags that start false. It also carries a barcode, an action, intercept and confirmation
 * fields, and a set of goods and out-storage descriptors. Every field is read and written only
 * through its own getter and setter, so no call order is required. Unset fields stay null, except
 * confirmed, which starts false. BigBagRequestConstant in the same package holds DO_* and
 * INTERCEPT_* strings, but this class does not reference them itself.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class BigBagRequest extends BaseRequest {

    /**
     * An instance field with a default rather than a constant, so setAPI_NAME changes the name for
     * one request object without touching other instances.
     */
    private String API_NAME =
        "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    /**
     * action has no default here and reads back null until setAction is called, unlike
     * ChangeCarrierRequest and ChangeSiteRequest, whose action fields start with their own code.
     */
    private String action;
    private String barcode;
    /**
     * flowType is a boxed Integer, so it stays null when no flow is chosen, where a primitive
     * would read back 0.
     */
    private Integer flowType;
    /**
     * interceptOperate and confirmType start null explicitly; confirmed is a primitive and starts
     * false.
     */
    private String interceptOperate = null;
    private String confirmType = null;
    private boolean confirmed = false;

    private String bigBagNo;// 包牌袋编号
    private String containerNo;// 柜号
    private String bizCode;// 订单号
    private String packageNo;// 包裹号
    private String snCode;
    private String goodsDesc;// 货品描述
    private String outStorageTypeCode;// 出库类型代码
    private String outStorageTypeName;// 出库类型名称
    private String outStorageReason;// 出库原因
    private String expireDateStr;// 过期日期

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public void setFlowType(Integer flowType) {
        this.flowType = flowType;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    /**
     * Named getConfirmed rather than isConfirmed, although it returns a primitive boolean.
     */
    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getBigBagNo() {
        return bigBagNo;
    }

    public void setBigBagNo(String bigBagNo) {
        this.bigBagNo = bigBagNo;
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getOutStorageTypeCode() {
        return outStorageTypeCode;
    }

    public void setOutStorageTypeCode(String outStorageTypeCode) {
        this.outStorageTypeCode = outStorageTypeCode;
    }

    public String getOutStorageTypeName() {
        return outStorageTypeName;
    }

    public void setOutStorageTypeName(String outStorageTypeName) {
        this.outStorageTypeName = outStorageTypeName;
    }

    public String getOutStorageReason() {
        return outStorageReason;
    }

    public void setOutStorageReason(String outStorageReason) {
        this.outStorageReason = outStorageReason;
    }

    public String getExpireDateStr() {
        return expireDateStr;
    }

    public void setExpireDateStr(String expireDateStr) {
        this.expireDateStr = expireDateStr;
    }

    /**
     * Defaults are version "1.0" with the ECODE and SESSION flags both false; each can be changed
     * per instance through its setter.
     */
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
