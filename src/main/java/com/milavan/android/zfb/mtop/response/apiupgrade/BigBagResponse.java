/*
 * Holds the decoded result of a big-bag request: BigBagResponse extends the mtop SDK's BaseOutDo
 * and carries one nested Data object, reached through getData and setData. Data holds bag numbers,
 * package counts, weights and volumes, site and delivery-company codes, flow fields, progress
 * counters and confirmation flags. Its fields are plain getter/setter pairs that store and return
 * values unchanged. The one derived value is getStatusText, which picks exeStatusStr when it has
 * text and otherwise bigBagStatusStr, and never returns null. No validation or cross-field
 * consistency is applied anywhere in the class.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The response type for the big-bag call; its only own state is the data reference, so everything
 * a caller reads comes through getData().
 */
public class BigBagResponse extends BaseOutDo {
    /**
     * Stays null until setData is called, so getData() can return null and callers must check it
     * before reading any field.
     */
    private Data data;

    /**
     * Overrides the BaseOutDo accessor and returns the nested Data type, so callers can read its
     * fields without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    /**
     * Stores the given object as it is; passing null clears it, and getData() later returns this
     * same instance.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner (non-static) class, so each Data instance is tied to an enclosing BigBagResponse
     * and cannot be built with new Data() outside one.
     */
    public class Data {
        /**
         * A primitive boolean that defaults to false, so the confirmation state reads as false,
         * never null, when it is not set.
         */
        private boolean isNeedConfirm = false;// 是否存异常单
        private String confirmType;// 操作类型
        private String exeStatusStr;// 执行状态描述
        private String bigBagStatusStr;// 大包状态描述
        private String vehicleNo;//车牌号
        /**
         * Returns the stored bag number unchanged; it is separate from packageNo, and neither
         * field is filled from the other.
         */
        public String getBigBagNo() {
            return bigBagNo;
        }

        public void setBigBagNo(String bigBagNo) {
            this.bigBagNo = bigBagNo;
        }

        /**
         * A boxed Integer that is null when unset, so unboxing it, for example int n =
         * getPackageAmount(), throws NullPointerException in that case.
         */
        public Integer getPackageAmount() {
            return packageAmount;
        }

        public void setPackageAmount(Integer packageAmount) {
            this.packageAmount = packageAmount;
        }

        /**
         * A boxed Long returned with no unit conversion; a null result must be checked before any
         * arithmetic.
         */
        public Long getWeight() {
            return weight;
        }

        public void setWeight(Long weight) {
            this.weight = weight;
        }

        /**
         * Kept independent of weight; this class computes no difference between the two, so a
         * caller working out checkWeight - weight must null-check both values first.
         */
        public Long getCheckWeight() {
            return checkWeight;
        }

        public void setCheckWeight(Long checkWeight) {
            this.checkWeight = checkWeight;
        }

        /**
         * The same null rule as weight applies: the value is returned boxed and untouched.
         */
        public Long getVolume() {
            return volume;
        }

        public void setVolume(Long volume) {
            this.volume = volume;
        }

        /**
         * Independent of volume; nothing in this class compares or links the two values.
         */
        public Long getCheckVolume() {
            return checkVolume;
        }

        public void setCheckVolume(Long checkVolume) {
            this.checkVolume = checkVolume;
        }

        /**
         * These fields come after some of their accessors, and Java resolves them the same way
         * whatever their declaration order within the class.
         */
        private String bigBagNo;
        private Integer packageAmount;
        private Long weight;
        private Long checkWeight;
        private Long volume;
        private Long checkVolume;
        private String containerNo;
        private String packageNo;// 大包no
        private String cityShortCode;// 城市短码
        private String siteShortCode;// 站点短码
        private String siteCode;// 站点Code
        private String siteName;
        private String waybillFlowCode;
        private Integer repeatCount;// 批次关联次数
        private String handoverNo;// 交接单号
        private String batchNo;// 批次号
        private Long notComposeBigBagDoneNum;//未组大包总数
        private String loadOrderCode; //交货清单号
        /**
         * This list has no default, unlike extensions, so it is null rather than an empty list
         * when unset.
         */
        private List<String> suspendedPackageNos;// 异常"悬空包裹"单号
        private String needConfirmType;
        private String flowType;
        private String flowValue;
        private String flowText;
        private String deliveryCpName;//派送公司名称
        private String deliveryCpCode;//派送公司
        private String deliveryCpShortCode;//派送公司短码
        private Long composeBigBagDoneNum;//已组大包总数
        private Integer barcode4BizNoType;
        private String opLogExtension;// 操作轨迹扩展字段
        /**
         * Separate from notComposeBigBagDoneNum; setting any one of the four bag counters leaves
         * the others unchanged, so no total is kept in step here.
         */
        private Long notComposeBigBagNum;
        private Long composingBigBagNum;//组包中大包总数
        private String deviceId;//操作设备id
        /**
         * Held as text and never parsed in this class, so any numeric use needs the caller to
         * parse it and to handle a null or non-numeric value.
         */
        private String totalPackageNumStr;

        public String getTotalPackageNumStr() {
            return totalPackageNumStr;
        }

        public void setTotalPackageNumStr(String totalPackageNumStr) {
            this.totalPackageNumStr = totalPackageNumStr;
        }

        /**
         * Starts as an empty HashMap, so getExtensions() returns a usable map until
         * setExtensions(null) replaces it.
         */
        private Map<String, String> extensions = new HashMap<>();

        public Long getNotComposeBigBagDoneNum() {
            return notComposeBigBagDoneNum;
        }

        public void setNotComposeBigBagDoneNum(Long notComposeBigBagDoneNum) {
            this.notComposeBigBagDoneNum = notComposeBigBagDoneNum;
        }

        public Long getComposeBigBagDoneNum() {
            return composeBigBagDoneNum;
        }

        public void setComposeBigBagDoneNum(Long composeBigBagDoneNum) {
            this.composeBigBagDoneNum = composeBigBagDoneNum;
        }

        public Long getNotComposeBigBagNum() {
            return notComposeBigBagNum;
        }

        public void setNotComposeBigBagNum(Long notComposeBigBagNum) {
            this.notComposeBigBagNum = notComposeBigBagNum;
        }

        public Long getComposingBigBagNum() {
            return composingBigBagNum;
        }

        public void setComposingBigBagNum(Long composingBigBagNum) {
            this.composingBigBagNum = composingBigBagNum;
        }

        public String getContainerNo() {
            return containerNo;
        }

        public void setContainerNo(String containerNo) {
            this.containerNo = containerNo;
        }

        public String getFlowType() {
            return flowType;
        }

        public void setFlowType(String flowType) {
            this.flowType = flowType;
        }

        public String getFlowValue() {
            return flowValue;
        }

        public void setFlowValue(String flowValue) {
            this.flowValue = flowValue;
        }

        public String getFlowText() {
            return flowText;
        }

        public void setFlowText(String flowText) {
            this.flowText = flowText;
        }

        public String getDeliveryCpName() {
            return deliveryCpName;
        }

        public void setDeliveryCpName(String deliveryCpName) {
            this.deliveryCpName = deliveryCpName;
        }

        public String getDeliveryCpCode() {
            return deliveryCpCode;
        }

        public void setDeliveryCpCode(String deliveryCpCode) {
            this.deliveryCpCode = deliveryCpCode;
        }

        public String getDeliveryCpShortCode() {
            return deliveryCpShortCode;
        }

        public void setDeliveryCpShortCode(String deliveryCpShortCode) {
            this.deliveryCpShortCode = deliveryCpShortCode;
        }

        /**
         * The accessors take their names from needConfirm rather than from the field
         * isNeedConfirm, so code that maps properties by getter and setter names sees needConfirm.
         */
        public boolean getNeedConfirm() {
            return isNeedConfirm;
        }

        public void setNeedConfirm(boolean isNeedConfirm) {
            this.isNeedConfirm = isNeedConfirm;
        }

        public String getConfirmType() {
            return confirmType;
        }

        public void setConfirmType(String confirmType) {
            this.confirmType = confirmType;
        }

        public String getExeStatusStr() {
            return exeStatusStr;
        }

        public void setExeStatusStr(String exeStatusStr) {
            this.exeStatusStr = exeStatusStr;
        }

        public String getBigBagStatusStr() {
            return bigBagStatusStr;
        }

        public void setBigBagStatusStr(String bigBagStatusStr) {
            this.bigBagStatusStr = bigBagStatusStr;
        }

        private String handoverOrderStatusStr;// 交接单状态描述

        /**
         * Builds one status label from the two status texts. For example, exeStatusStr "A" with
         * bigBagStatusStr "B" gives "A"; exeStatusStr "" with bigBagStatusStr "B" gives "B"; both
         * null gives "".
         */
        public String getStatusText() {
            String status = null;
            // TextUtils.isEmpty treats null and the empty string alike, so an empty exeStatusStr
            // falls through to bigBagStatusStr instead of being returned.
            if (!TextUtils.isEmpty(exeStatusStr)) {
                status = exeStatusStr;
            } else {
                status = bigBagStatusStr;
            }
            // Only null is replaced here; a bigBagStatusStr of "" is returned as it is, so the
            // result is never null but can be empty.
            return (status == null) ? "" : status;
        }

        public String getHandoverOrderStatusStr() {
            return handoverOrderStatusStr;
        }

        public void setHandoverOrderStatusStr(String handoverOrderStatusStr) {
            this.handoverOrderStatusStr = handoverOrderStatusStr;
        }

        public Integer getBarcode4BizNoType() {
            return barcode4BizNoType;
        }

        public void setBarcode4BizNoType(Integer barcode4BizNoType) {
            this.barcode4BizNoType = barcode4BizNoType;
        }

        public String getOpLogExtension() {
            return opLogExtension;
        }

        public void setOpLogExtension(String opLogExtension) {
            this.opLogExtension = opLogExtension;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Returns the live map, not a copy, so puts made by the caller change this object's
         * extensions.
         */
        public Map<String, String> getExtensions() {
            return extensions;
        }

        /**
         * Keeps the caller's map reference, so later changes to that map show through
         * getExtensions(); null is stored without a check.
         */
        public void setExtensions(Map<String, String> extensions) {
            this.extensions = extensions;
        }

        public String getNeedConfirmType() {
            return needConfirmType;
        }

        public void setNeedConfirmType(String needConfirmType) {
            this.needConfirmType = needConfirmType;
        }

        /**
         * Returns the stored list itself, or null when it was never set, so callers must check for
         * null before iterating.
         */
        public List<String> getSuspendedPackageNos() {
            return suspendedPackageNos;
        }

        public void setSuspendedPackageNos(List<String> suspendedPackageNos) {
            this.suspendedPackageNos = suspendedPackageNos;
        }

        /**
         * 获取大包包裹号
         *
         * @return
         */
        public String getPackageNo() {
            return packageNo;
        }

        /**
         * 设置大包包裹号
         *
         * @param packageNo
         */
        public void setPackageNo(String packageNo) {
            this.packageNo = packageNo;
        }

        /**
         * 获取城市简码
         *
         * @return
         */
        public String getCityShortCode() {
            return cityShortCode;
        }

        /**
         * 设置城市简码
         *
         * @param cityShortCode
         */
        public void setCityShortCode(String cityShortCode) {
            this.cityShortCode = cityShortCode;
        }

        /**
         * 获取站点简码
         *
         * @return
         */
        public String getSiteShortCode() {
            return siteShortCode;
        }

        /**
         * 设置站点简码
         *
         * @param siteShortCode
         */
        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }

        public String getSiteCode() {
            return siteCode;
        }

        public void setSiteCode(String siteCode) {
            this.siteCode = siteCode;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getWaybillFlowCode() {
            return waybillFlowCode;
        }

        public void setWaybillFlowCode(String waybillFlowCode) {
            this.waybillFlowCode = waybillFlowCode;
        }

        public Integer getRepeatCount() {
            return repeatCount;
        }

        public void setRepeatCount(Integer repeatCount) {
            this.repeatCount = repeatCount;
        }

        public String getHandoverNo() {
            return handoverNo;
        }

        public void setHandoverNo(String handoverNo) {
            this.handoverNo = handoverNo;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }
        /**
         * Returns the vehicle number unchanged, or null when it was never set.
         */
        public String getVehicleNo() {
            return vehicleNo;
        }

        public void setVehicleNo(String vehicleNo) {
            this.vehicleNo = vehicleNo;
        }
    }
}
