/*
 * Holds the inputs of one warehouse scan operation as a mutable bean. The inputs cover who acts
 * (user and warehouse identifiers), what is scanned (barcode, package and vehicle codes), the
 * measured size and weight of a single package and of a master package, and flags for
 * confirmations and operating mode. Callers fill it through the setters and read it back through
 * the getters. Each setter stores its argument without checks, so any field may stay null or at
 * its default. The only logic is calculateColume, which derives the single package's volume on
 * demand from three of the stored dimensions.
 */
package com.milavan.android.zfb.mtop.request;

import com.milavan.android.zfb.utils.BizTypeEnum;

import java.math.BigDecimal;
import java.util.Date;

public class DmsOperateParamRequest {
    private Long rdcId;                         //仓库id
    private String rdcCode;                     // 仓库code
    private String userLoginId;                 //操作者工号
    private Long userId;                        //操作用户ID
    /**
     * The getter returns the very Date instance that was set, not a copy, so changing that object
     * later also changes this request's operate time.
     */
    private Date operateTime;                   //操作时间
    private String barcode;                     //运单号或者包裹号
    private String packageCode;                 //运单号
    private String eirCode;                     //装卸车eir号
    private String licenceNum;                  //车牌号
    private String operateAction;               //操作码
    private String siteCode;
    /**
     * Length, width and height are the only inputs of calculateColume; the weight below is not
     * part of that product.
     */
    private BigDecimal packageLength;//包裹长度
    private BigDecimal packageWidth;//宽
    private BigDecimal packageHeight;//高
    private BigDecimal packageWeight;//重量
    /**
     * Kept as a plain String, so the modes listed in the comment are not enforced here and any
     * value, including null, is accepted.
     */
    private String rdcFlowType;//实时，离线，自动装车
    /**
     * Primitive flags such as this one and confirmed start as false when never set, so "not
     * supplied" and an explicit false look the same to a reader.
     */
    private boolean confirmNewFlow;//确认使用新流程走
    private String confirmCancel;//确认取消操作
    private boolean isAutoEquipment=false;//是否是自动化装备流水，默认为否
    private boolean isOffline=false;//是否离线玩法
    private String callerInfo;//操作来源 操作pda信息
    private String userCpCode;//当前用户承运商code
    /**
     * The master-package measurements below are separate from the single-package ones above;
     * nothing here keeps the two sets consistent.
     */
    private BigDecimal checkPackageWeight;//总包出库重量(KG)
    private boolean inspection =false;//目的地总包的po单是否都是进口报关，默认false
    private String reasonCode;//原因编码
    private boolean confirmed;//是否确认弹框，可能重复操作
    private String carrierCode;//物流公司,弹框提示
    private String waybillCpCode;//请从运单上获取运单所属物流公司,
    private DmsOperateOption option;//操作选项对象
    private Long nextRdcId;//仓库中心id
    private String remark;//下工序，线路节点选择描述
    private BizTypeEnum bizType;//业务类型
    private String mac;//mac
    /**
     * Only filled by setCheckPackageColume: calculateColume neither reads nor writes it, so it is
     * not derived from the three master-package dimensions below.
     */
    private BigDecimal checkPackageColume;//总包体积
    private BigDecimal checkPackageLength;//总包实际长度
    private BigDecimal checkPackageWidth;//总包实际宽度
    private BigDecimal checkPackageHeight;//总包实际高度
    /**
     * A boxed Boolean, unlike the other flags: it starts as false, but setIsOrderCode(null) makes
     * getIsOrderCode return null, so callers that unbox it must handle that case.
     */
    private Boolean isOrderCode=false;//是否是总包码

    /**
     * Returns length × height × width of the single package, or null as soon as any of the three
     * is missing, so null means unknown rather than zero. BigDecimal multiplication is exact and
     * adds the scales: length 2.0, height 3 and width 4.5 give 6.0 and then 27.00. No rounding or
     * unit conversion is applied, and the result is not stored in any field.
     */
    public BigDecimal calculateColume(){
       if(packageHeight==null||packageLength==null||packageWidth==null){
           return  null;
       }else{
           return packageLength.multiply(packageHeight).multiply(packageWidth);
       }
    }

    public Long getRdcId() {
        return rdcId;
    }

    public void setRdcId(Long rdcId) {
        this.rdcId = rdcId;
    }

    public String getRdcCode() {
        return rdcCode;
    }

    public void setRdcCode(String rdcCode) {
        this.rdcCode = rdcCode;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getEirCode() {
        return eirCode;
    }

    public void setEirCode(String eirCode) {
        this.eirCode = eirCode;
    }

    public String getLicenceNum() {
        return licenceNum;
    }

    public void setLicenceNum(String licenceNum) {
        this.licenceNum = licenceNum;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public void setOperateAction(String operateAction) {
        this.operateAction = operateAction;
    }

    public BigDecimal getPackageLength() {
        return packageLength;
    }

    public void setPackageLength(BigDecimal packageLength) {
        this.packageLength = packageLength;
    }

    public BigDecimal getPackageWidth() {
        return packageWidth;
    }

    public void setPackageWidth(BigDecimal packageWidth) {
        this.packageWidth = packageWidth;
    }

    public BigDecimal getPackageHeight() {
        return packageHeight;
    }

    public void setPackageHeight(BigDecimal packageHeight) {
        this.packageHeight = packageHeight;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getRdcFlowType() {
        return rdcFlowType;
    }

    public void setRdcFlowType(String rdcFlowType) {
        this.rdcFlowType = rdcFlowType;
    }

    public boolean getConfirmNewFlow() {
        return confirmNewFlow;
    }

    public void setConfirmNewFlow(boolean confirmNewFlow) {
        this.confirmNewFlow = confirmNewFlow;
    }

    public String getConfirmCancel() {
        return confirmCancel;
    }

    public void setConfirmCancel(String confirmCancel) {
        this.confirmCancel = confirmCancel;
    }

    /**
     * The getter keeps the field's is prefix, while the matching setter is setAutoEquipment;
     * isOffline and setOffline follow the same pattern.
     */
    public boolean isAutoEquipment() {
        return isAutoEquipment;
    }

    public void setAutoEquipment(boolean autoEquipment) {
        isAutoEquipment = autoEquipment;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public void setCallerInfo(String callerInfo) {
        this.callerInfo = callerInfo;
    }

    public String getUserCpCode() {
        return userCpCode;
    }

    public void setUserCpCode(String userCpCode) {
        this.userCpCode = userCpCode;
    }

    public BigDecimal getCheckPackageWeight() {
        return checkPackageWeight;
    }

    public void setCheckPackageWeight(BigDecimal checkPackageWeight) {
        this.checkPackageWeight = checkPackageWeight;
    }

    public boolean isInspection() {
        return inspection;
    }

    public void setInspection(boolean inspection) {
        this.inspection = inspection;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    /**
     * Returns the held DmsOperateOption object itself, so changes a caller makes to it show up in
     * this request.
     */
    public DmsOperateOption getOption() {
        return option;
    }

    public void setOption(DmsOperateOption option) {
        this.option = option;
    }

    public Long getNextRdcId() {
        return nextRdcId;
    }

    public void setNextRdcId(Long nextRdcId) {
        this.nextRdcId = nextRdcId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWaybillCpCode() {
        return waybillCpCode;
    }

    public void setWaybillCpCode(String waybillCpCode) {
        this.waybillCpCode = waybillCpCode;
    }

    /**
     * May be null when no business type was set; there is no default value.
     */
    public BizTypeEnum getBizType() {
        return bizType;
    }

    public void setBizType(BizTypeEnum bizType) {
        this.bizType = bizType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getCheckPackageColume() {
        return checkPackageColume;
    }

    public void setCheckPackageColume(BigDecimal checkPackageColume) {
        this.checkPackageColume = checkPackageColume;
    }

    public BigDecimal getCheckPackageLength() {
        return checkPackageLength;
    }

    public void setCheckPackageLength(BigDecimal checkPackageLength) {
        this.checkPackageLength = checkPackageLength;
    }

    public BigDecimal getCheckPackageWidth() {
        return checkPackageWidth;
    }

    public void setCheckPackageWidth(BigDecimal checkPackageWidth) {
        this.checkPackageWidth = checkPackageWidth;
    }

    public BigDecimal getCheckPackageHeight() {
        return checkPackageHeight;
    }

    public void setCheckPackageHeight(BigDecimal checkPackageHeight) {
        this.checkPackageHeight = checkPackageHeight;
    }

    public Boolean getIsOrderCode() {
        return isOrderCode;
    }

    public void setIsOrderCode(Boolean orderCode) {
        isOrderCode = orderCode;
    }
}
