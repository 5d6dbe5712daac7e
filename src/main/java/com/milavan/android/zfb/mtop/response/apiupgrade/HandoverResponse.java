/*
 * Holds the decoded result of a handover-order request: HandoverResponse extends the mtop SDK's
 * BaseOutDo and carries one nested Data object through getData and setData. Data holds the
 * handover order's number, status, vehicle and driver, plus package and big-bag counts and weight
 * and volume totals. It also holds location, batch and site codes, flow and delivery-company
 * fields, and lists of package numbers. All of these are plain getter/setter pairs with no checks.
 * Two Integer constants name the business types 10 and 20 that the handoverBizType field is
 * documented to carry. Unlike the big-bag model, Data derives no values.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 交接单响应Model
 */
public class HandoverResponse extends BaseOutDo {
    /**
     * Stays null until setData is called, so getData() must be checked before use.
     */
    private Data data;

    /**
     * Overrides the BaseOutDo accessor and returns the nested Data type, so callers need no cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    /**
     * Stores the reference unchanged; null is accepted and clears the data.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * These constants are Integer while handoverBizType is a String, so matching needs a
     * conversion: String.valueOf(WAYBILLTYPE) is "10" and equals a handoverBizType of "10",
     * whereas "10".equals(WAYBILLTYPE) is false.
     */
    public static final Integer WAYBILLTYPE = 10;//面单类型
    /**
     * Follows the same String-versus-Integer rule as WAYBILLTYPE; its text form is "20".
     */
    public static final Integer BIGBAGTYPE = 20;//大包类型

    /**
     * A non-static inner class, so each Data is bound to an enclosing HandoverResponse and cannot
     * be created with new Data() outside one.
     */
    public class Data {
        private String sortingLocation; //分拣位置
        private String needConfirmType;
        private String sealNumber; //封车条码
        private String locationCode; // 集包位
        private String containerNo; // 笼车号
        private String batchNo; // 批次号
        private String loadOrderCode; //交货清单单号
        private String packageNo;//大包号
        private String siteCode; //当前网点code
        private String siteName; //当前网点name
        /**
         * These counts are boxed Integer values that are null when unset, and unboxing a null one
         * throws NullPointerException.
         */
        private Integer packageCount; //包裹个数
        private Integer notSortedCheckedNum; //未分拣的包裹数量
        /**
         * These totals are boxed Long values, with no unit conversion in this class, and they are
         * null when unset.
         */
        private Long totalVolume; //总体积
        private Long totalWeight; //总重量
        /**
         * Neither list has a default, so both read as null rather than empty when unset.
         */
        private List<String> duplicateOptBizNos; //已做过操作的包裹列表
        private List<String> packageNoList; //面单集合
        private String handoverBizType;//业务类型 10面单交接单，20大包交接单
        private String flowType;//流向类型
        private String flowValue;//流向
        private String flowText;//流向描述
        private String deliveryCpName;//派送公司名称
        private String deliveryCpCode;//派送公司
        private String deliveryCpShortCode;//派送公司短码
        /**
         * A primitive boolean, so it reads false when it was never set and cannot be null.
         */
        private boolean isNeedConfirm = false;//是否存异常单
        private String confirmType;//操作类型
        private String exeStatusStr;//执行状态描述
        private String bigBagStatusStr;//大包状态描述
        private String handoverOrderStatusStr;//交接单状态描述
        private Integer barcode4BizNoType;
        private String opLogExtension;//操作轨迹扩展字段
        private String deviceId;//操作设备id
        /**
         * Starts as an empty HashMap, so getExtensions() returns a non-null map unless
         * setExtensions(null) is called.
         */
        private Map<String, String> extensions = new HashMap<>();

        public String getNeedConfirmType() {
            return needConfirmType;
        }

        public void setNeedConfirmType(String needConfirmType) {
            this.needConfirmType = needConfirmType;
        }

        public String getPackageNo() {
            return packageNo;
        }

        public void setPackageNo(String packageNo) {
            this.packageNo = packageNo;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        public String getSealNumber() {
            return sealNumber;
        }

        public void setSealNumber(String sealNumber) {
            this.sealNumber = sealNumber;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getContainerNo() {
            return containerNo;
        }

        public void setContainerNo(String containerNo) {
            this.containerNo = containerNo;
        }

        public String getSortingLocation() {
            return sortingLocation;
        }

        public void setSortingLocation(String sortingLocation) {
            this.sortingLocation = sortingLocation;
        }

        /**
         * Returned boxed and null when unset, so compare or unbox it only after a null check.
         */
        public Integer getNotSortedCheckedNum() {
            return notSortedCheckedNum;
        }

        public void setNotSortedCheckedNum(Integer notSortedCheckedNum) {
            this.notSortedCheckedNum = notSortedCheckedNum;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller alter this
         * object's list.
         */
        public List<String> getPackageNoList() {
            return packageNoList;
        }

        public void setPackageNoList(List<String> packageNoList) {
            this.packageNoList = packageNoList;
        }

        /**
         * Follows the same rule as getPackageNoList: it returns the live list, or null when the
         * list was never set.
         */
        public List<String> getDuplicateOptBizNos() {
            return duplicateOptBizNos;
        }

        public void setDuplicateOptBizNos(List<String> duplicateOptBizNos) {
            this.duplicateOptBizNos = duplicateOptBizNos;
        }


        /**
         * This field group sits in the middle of the class after other accessors; declaration
         * order has no effect on how Java resolves the fields.
         */
        private String handoverOrderNo;//交接单号
        private String licenseNumber;//车牌号
        private String driverName;//司机姓名
        private String bizNo;//面单或大包号
        /**
         * This numeric status is kept apart from handoverOrderStatusStr, and setting one never
         * updates the other.
         */
        private Integer handoverOrderStatus;//交接单状态
        private Integer totalBigBagCount;//大包总个数
        private Integer totalPackageCount;//面单总个数

        public String getHandoverOrderNo() {
            return handoverOrderNo;
        }

        public void setHandoverOrderNo(String handoverOrderNo) {
            this.handoverOrderNo = handoverOrderNo;
        }

        public String getLicenseNumber() {
            return licenseNumber;
        }

        public void setLicenseNumber(String licenseNumber) {
            this.licenseNumber = licenseNumber;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getBizNo() {
            return bizNo;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public Integer getHandoverOrderStatus() {
            return handoverOrderStatus;
        }

        public void setHandoverOrderStatus(Integer handoverOrderStatus) {
            this.handoverOrderStatus = handoverOrderStatus;
        }

        /**
         * No check ties this count or totalPackageCount to packageCount or to the list sizes; for
         * example, a packageNoList of 3 entries with totalPackageCount 5 is stored as given.
         */
        public Integer getTotalBigBagCount() {
            return totalBigBagCount;
        }

        public void setTotalBigBagCount(Integer totalBigBagCount) {
            this.totalBigBagCount = totalBigBagCount;
        }

        public Integer getTotalPackageCount() {
            return totalPackageCount;
        }

        public void setTotalPackageCount(Integer totalPackageCount) {
            this.totalPackageCount = totalPackageCount;
        }

        public Integer getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(Integer packageCount) {
            this.packageCount = packageCount;
        }

        /**
         * Returns the boxed total, so a caller writing long w = getTotalWeight() gets
         * NullPointerException when the total is unset.
         */
        public Long getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(Long totalWeight) {
            this.totalWeight = totalWeight;
        }

        public Long getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(Long totalVolume) {
            this.totalVolume = totalVolume;
        }

        private String cityShortCode;//城市短码
        private String siteShortCode;//站点短码

        public String getCityShortCode() {
            return cityShortCode;
        }

        public void setCityShortCode(String cityShortCode) {
            this.cityShortCode = cityShortCode;
        }

        public String getSiteShortCode() {
            return siteShortCode;
        }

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

        /**
         * Returns the raw String; convert as the constants above show before comparing it against
         * 10 or 20.
         */
        public String getHandoverBizType() {
            return handoverBizType;
        }

        public void setHandoverBizType(String handoverBizType) {
            this.handoverBizType = handoverBizType;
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
         * The accessors are named for needConfirm rather than for the field isNeedConfirm, so
         * bean-style property names follow the methods.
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

        /**
         * No fallback is applied here, unlike getStatusText in the big-bag model, so the value can
         * be null.
         */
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
         * Returns the live map, so puts made by the caller change this object's extensions.
         */
        public Map<String, String> getExtensions() {
            return extensions;
        }

        /**
         * Stores the caller's map reference without copying it or checking for null.
         */
        public void setExtensions(Map<String, String> extensions) {
            this.extensions = extensions;
        }
    }
}
