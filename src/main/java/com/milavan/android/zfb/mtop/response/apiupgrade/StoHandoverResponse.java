/*
 * Holds a response whose payload describes a handover operation. The outer class extends the MTOP
 * SDK's BaseOutDo and carries one Data object. Data is a mutable bean of bag, load order, seal,
 * vehicle, totals, site, carrier, flow, confirmation and display fields, each behind a plain
 * getter/setter pair. Two boxed Integer constants give numeric codes for the two business number
 * kinds their comments name, so compare them with equals rather than ==. No method computes or
 * validates anything: isNeedConfirm starts false, extensions starts as an empty map, and every
 * other Data field starts as null.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class StoHandoverResponse extends BaseOutDo {

    /**
     * Null until setData is called, so readers must check it before touching any Data field.
     */
    private Data data;

    /**
     * 运单号
     */
    public static final Integer WAYBILLTYPE = 10;
    /**
     * 大包号
     */
    public static final Integer BIGBAGTYPE = 20;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every Data instance needs an enclosing StoHandoverResponse.
     * Outside this class it must be created as response.new Data().
     */
    public class Data {

        /**
         * 大包号
         */
        private String packageNo;
        /**
         * 装车单编号
         */
        private String loadOrderCode;
        /**
         * 封签号
         */
        private String sealNumber;
        private String locationCode;
        private String batchNo;
        private String containerNo;
        private String sortingLocation;
        /**
         * 未分拣的大包数量
         */
        private Integer notSortedCheckedNum;
        /**
         * 本次输入所有新建的大包列表
         */
        private List<String> packageNoList;

        /**
         * A single string kept apart from the extensions map. Nothing here parses it or links it
         * to that map.
         */
        private String opLogExtension;

        /**
         * 重复的快件号或大包号
         */
        private List<String> duplicateOptBizNos;

        /**
         * 装车单号
         */
        private String handoverOrderNo;

        /**
         * 装车单状态类型
         */
        private Integer handoverOrderStatus;

        /**
         * 车牌号
         */
        private String licenseNumber;
        /**
         * 司机姓名
         */
        private String driverName;

        /**
         * 业务单号，如运单，大包/箱
         */
        private String bizNo;

        /**
         * These counts are boxed and start as null. Using one that was never set in arithmetic or
         * comparison unboxes it and throws NullPointerException. No code here checks them against
         * packageNoList, duplicateOptBizNos or each other.
         */
        private Integer totalBigBagCount;

        private Integer totalPackageCount;

        private Integer packageCount;

        /**
         * Totals are carried exactly as set. Nothing in this class sums them from per-package
         * values, so a caller that changes the package lists must update them as well.
         */
        private Long totalWeight;

        private Long totalVolume;

        private String cityShortCode;

        private String siteShortCode;

        private String siteCode;

        private String siteName;
        // 装车类型
        private String handoverBizType;

        // 其它
        private String flowType;
        private String flowValue;
        private String flowText;
        private String deliveryCpName;
        private String deliveryCpCode;
        private String deliveryCpShortCode;

        /**
         * A primitive, so it defaults to false and can never be null, unlike the boxed needConfirm
         * field in the package response payload. Its accessors are getNeedConfirm and
         * setNeedConfirm, so bean naming exposes it as needConfirm rather than isNeedConfirm.
         */
        private boolean isNeedConfirm = false;
        /**
         * Held independently of isNeedConfirm. Setting the flag does not fill confirmType or
         * needConfirmType, and clearing it does not reset them.
         */
        private String confirmType;

        // 客户端显示字段
        private String exeStatusStr;
        /**
         * Display strings stored next to the numeric handoverOrderStatus. Nothing here derives one
         * from the other, so they can drift apart unless both are set together.
         */
        private String bigBagStatusStr;
        private String handoverOrderStatusStr;
        /**
         * Starts as an empty map, so getExtensions returns non-null until setExtensions is given
         * null.
         */
        private Map<String, String> extensions = new HashMap<>();

        // 条码类型
        private Integer barcode4BizNoType;

        private String deviceId;
        /**
         * A separate string from confirmType. No code here reads either one or decides which
         * applies.
         */
        private String needConfirmType;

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

        public Integer getNotSortedCheckedNum() {
            return notSortedCheckedNum;
        }

        public void setNotSortedCheckedNum(Integer notSortedCheckedNum) {
            this.notSortedCheckedNum = notSortedCheckedNum;
        }

        /**
         * Returns the stored list itself, or null when none was set, because the field has no
         * initializer. Changes a caller makes to the returned list show up in this object. The
         * same holds for getDuplicateOptBizNos.
         */
        public List<String> getPackageNoList() {
            return packageNoList;
        }

        public void setPackageNoList(List<String> packageNoList) {
            this.packageNoList = packageNoList;
        }

        public List<String> getDuplicateOptBizNos() {
            return duplicateOptBizNos;
        }

        public void setDuplicateOptBizNos(List<String> duplicateOptBizNos) {
            this.duplicateOptBizNos = duplicateOptBizNos;
        }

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
         * Returns false until setNeedConfirm(true) is called, because the backing field is a
         * primitive initialized to false.
         */
        public boolean getNeedConfirm() {
            return isNeedConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            isNeedConfirm = needConfirm;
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
         * Returns the live map rather than a copy. Adding or removing entries through the result
         * changes this Data object directly.
         */
        public Map<String, String> getExtensions() {
            return extensions;
        }

        public void setExtensions(Map<String, String> extensions) {
            this.extensions = extensions;
        }
    }
}
