/*
 * Holds a response whose payload describes one package. The outer class extends the MTOP SDK's
 * BaseOutDo and carries a single Data object. Data is a mutable bean of package, site, carrier,
 * flow, confirmation and display fields, each reached through a getter/setter pair. The only
 * derived value is getPackageFlow, which joins the carrier short code and the city short code.
 * Nothing here validates or converts values, and every Data field except needConfirm and
 * extensions starts as null.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class PackageResponse extends BaseOutDo {

    /**
     * Null until setData is called, so callers must check it before reaching into any Data field.
     */
    private Data data;
    // 快件已拦截
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL";
    // 快件已拦截，请录入新运单号
    public static final String WARN_INTERCEPT_CHANGE = "FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL";
    // 快件已拒收，请录入新运单号
    public static final String WARN_REJECTED_CHANGE = "FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL";

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so each Data instance is tied to an enclosing
     * PackageResponse. Code outside this class must create one as response.new Data() rather than
     * new Data().
     */
    public class Data {
        private String packageNo;
        private Integer packageStatus;
        private Long weight;
        private Long volume;
        private String cityShortCode;
        private String siteShortCode;
        private String siteCode;
        private String siteName;
        /**
         * Boxed Booleans, so each can be null as well as true or false. Unboxing one that was
         * never set, for example in an if condition, throws NullPointerException.
         */
        private Boolean costly;
        private Boolean offer;
        private String waybillType;
        private String routeInfoText;
        private String storeCode;
        private String storeName;
        private String deviceId;

        /**
         * The checked weight and dimensions are stored apart from weight and volume. No code here
         * compares them or derives one set from the other, so each must be set on its own.
         */
        private Long checkWeight;
        private Long checkVolume;
        private Long checkLength;
        private Long checkWidth;
        private Long checkHeight;

        private String flowType;
        private String flowValue;
        private String flowText;
        private String deliveryCpName;
        private String deliveryCpCode;
        private String deliveryCpShortCode;

        /**
         * Boxed but initialized to false, and its only setter takes a primitive. Through these
         * accessors the field therefore never becomes null, and the unboxing in getIsNeedConfirm
         * cannot fail.
         */
        private Boolean needConfirm = false;
        private String confirmType;
        /**
         * Display strings kept next to the numeric packageStatus. No code here derives them from
         * it, so a caller that changes the status must also update these strings.
         */
        private String exeStatusStr;
        private String bigBagStatusStr;
        private String handoverOrderStatusStr;
        private Integer barcode4BizNoType;

        /**
         * Starts as an empty map rather than null. getExtensions hands out this same map, so
         * entries a caller adds change this object. setExtensions replaces the map entirely and
         * accepts null, after which getExtensions returns null.
         */
        private Map<String, String> extensions = new HashMap<>();

        private String waybillFlowCode;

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

        public Map<String, String> getExtensions() {
            return extensions;
        }

        public void setExtensions(Map<String, String> extensions) {
            this.extensions = extensions;
        }

        /**
         * Under JavaBeans naming this getter/setter pair exposes a property named isNeedConfirm,
         * which differs from the field name needConfirm. Code that matches properties by accessor
         * name sees isNeedConfirm.
         */
        public boolean getIsNeedConfirm() {
            return needConfirm;
        }

        public void setIsNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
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

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Appends cityShortCode to deliveryCpShortCode, replacing either one with an empty string
         * when it is null. Short code AB with city 12 gives AB12, null with 12 gives 12, and both
         * null give the empty string. The local deliveryCpCode shadows the field of the same name
         * and holds the short code, not the deliveryCpCode field. The result is rebuilt on each
         * call and never stored. Under bean naming this method also appears as a read-only
         * packageFlow property.
         */
        public String getPackageFlow() {
            String cityCode = cityShortCode == null ? "" : cityShortCode;
            String deliveryCpCode = this.getDeliveryCpShortCode() == null ? "" : this.getDeliveryCpShortCode();
            return deliveryCpCode + cityCode;
        }

        public String getPackageNo() {
            return packageNo;
        }

        public void setPackageNo(String packageNo) {
            this.packageNo = packageNo;
        }

        public Integer getPackageStatus() {
            return packageStatus;
        }

        public void setPackageStatus(Integer packageStatus) {
            this.packageStatus = packageStatus;
        }

        public Long getWeight() {
            return weight;
        }

        public void setWeight(Long weight) {
            this.weight = weight;
        }

        public Long getVolume() {
            return volume;
        }

        public void setVolume(Long volume) {
            this.volume = volume;
        }

        public Long getCheckWeight() {
            return checkWeight;
        }

        public void setCheckWeight(Long checkWeight) {
            this.checkWeight = checkWeight;
        }

        public Long getCheckVolume() {
            return checkVolume;
        }

        public void setCheckVolume(Long checkVolume) {
            this.checkVolume = checkVolume;
        }

        public Long getCheckLength() {
            return checkLength;
        }

        public void setCheckLength(Long checkLength) {
            this.checkLength = checkLength;
        }

        public Long getCheckWidth() {
            return checkWidth;
        }

        public void setCheckWidth(Long checkWidth) {
            this.checkWidth = checkWidth;
        }

        public Long getCheckHeight() {
            return checkHeight;
        }

        public void setCheckHeight(Long checkHeight) {
            this.checkHeight = checkHeight;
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

        public Boolean getCostly() {
            return costly;
        }

        public void setCostly(Boolean costly) {
            this.costly = costly;
        }

        public Boolean getOffer() {
            return offer;
        }

        public void setOffer(Boolean offer) {
            this.offer = offer;
        }

        public String getWaybillType() {
            return waybillType;
        }

        public void setWaybillType(String waybillType) {
            this.waybillType = waybillType;
        }

        public String getRouteInfoText() {
            return routeInfoText;
        }

        public void setRouteInfoText(String routeInfoText) {
            this.routeInfoText = routeInfoText;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getWaybillFlowCode() {
            return waybillFlowCode;
        }

        public void setWaybillFlowCode(String waybillFlowCode) {
            this.waybillFlowCode = waybillFlowCode;
        }
    }

}
