/*
 * Mutable parameter holder for package operations such as receiving and taking. It carries the
 * same barcode, intercept, confirmation and goods fields as the bigbag request, plus a remark and
 * a customer code. It also declares its own DO_* action codes, INTERCEPT_* choices and int request
 * codes. The API name starts as the package endpoint and can be replaced per instance, while the
 * version "1.0" and both flags start false. Fields go in and out only through paired getters and
 * setters, so no call order is required.
 */
package com.milavan.android.zfb.mtop.request.apiupgrade;

import com.milavan.android.zfb.mtop.request.BaseRequest;

public class PackageRequest extends BaseRequest {

    /** API名称 */
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.package";

    /**
     * Overrides the BaseRequest accessor and returns the instance field, so whatever was passed to
     * setAPI_NAME is what this method reports.
     */
    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    /**
     * action has no default and reads back null until setAction is called, for example with one of
     * the DO_* codes below.
     */
    private String action;
    private String barcode;
    /**
     * A boxed Integer, so an unchosen flow type stays null instead of reading back 0.
     */
    private Integer flowType;
    private String interceptOperate = null;
    private String confirmType = null;
    /**
     * A boxed Boolean, yet it is written only by the false initialiser and by setConfirmed's
     * primitive argument, so the unboxing in getConfirmed never meets null.
     */
    private Boolean confirmed = false;

    private String bigBagNo;//包牌袋编号
    private String containerNo;// 柜号
    private String bizCode;// 订单号
    private String packageNo;// 包裹号
    private String snCode;
    private String goodsDesc;// 货品描述
    private String outStorageTypeCode;// 出库类型代码
    private String outStorageTypeName;// 出库类型名称
    private String outStorageReason;// 出库原因
    private String expireDateStr;// 过期日期

    /**
     * remark and customerCode have no counterpart in BigBagRequest, whereas the ten goods and
     * out-storage fields above match it one for one.
     */
    private String remark; //备注
    private String customerCode;

    /**
     * Same INTERCEPT string as in HandoverRequest and BigBagRequestConstant.
     */
    public final static String INTERCEPT = "INTERCEPT_WAYBILL";
    /**
     * DO_RECEIVING and DO_FORCE_RECEIVING are distinct codes, so forced receiving is requested by
     * sending a different action string, not by setting a flag.
     */
    public final static String DO_RECEIVING = "INLAND_OPT_RECEIVING";
    public final static String DO_FORCE_RECEIVING = "INLAND_OPT_FORCE_RECEIVING";
    public final static String DO_MANUAL_ADD_SITE_CODE = "INLAND_OPT_MANUAL_ADD_SITE_CODE";
    public final static String DO_TAKEN = "INLAND_OPT_TAKEN";

    public final static String INTERCEPT_PASS = "PASS";
    public final static String INTERCEPT_INTERCEPT = "INTERCEPT";
    public final static String INTERCEPT_CHOOSE = "CHOOSE";

    /**
     * The same int values, 0 and 10002, that BigBagRequestConstant and HandoverRequest use under
     * these names.
     */
    public final static int NO_CONFIRM = 0;
    public final static int REQUEST_INTERCEPT = 10002;

    /**
     * An explicit no-arg constructor; every field takes the initialiser given at its declaration.
     */
    public PackageRequest(){}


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
     * Defaults are version "1.0" with the ECODE and SESSION flags false; their setters change them
     * per instance.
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * customerCode has no initialiser and reads back null until setCustomerCode is called.
     */
    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

}
