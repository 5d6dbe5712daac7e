/*
 * Nests the reply in levels: DataBean holds one Result, and Result pairs a WaybillMasterInfoBean
 * with the list of DataListBean track nodes. The master info carries the receiver, the address,
 * the customer, the figures and a WaybillSmsDetailBean with the planned pay type and amounts. Each
 * level is a plain field with accessors and no logic, so any step of
 * getData().getResult().getWaybillMasterInfo() or getDataList() can be null, and callers check
 * each one.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of waybill.waybillMasterView: the waybill's master information (receiver, business and
 * pay details) and its track, one entry per route node: getData().getResult().
 */
public class WaybillTrackResponse extends BaseOutDo {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, and it is the only route to both the master info and the track.
         */
        private Result result;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public static class Result {
            private WaybillMasterInfoBean waybillMasterInfo;
            /**
             * The track nodes in the order they were set. Nothing here sorts or filters them, and
             * the list may be null.
             */
            private List<DataListBean> dataList;

            public WaybillMasterInfoBean getWaybillMasterInfo() {
                return waybillMasterInfo;
            }

            public void setWaybillMasterInfo(WaybillMasterInfoBean waybillMasterInfo) {
                this.waybillMasterInfo = waybillMasterInfo;
            }

            public List<DataListBean> getDataList() {
                return dataList;
            }

            public void setDataList(List<DataListBean> dataList) {
                this.dataList = dataList;
            }

            public static class WaybillMasterInfoBean {
                /**
                 * Stored as text, unlike the numeric figures further down.
                 */
                private String upPackageId;
                private String receiverName;
                private String detailAddress;
                private String waybillTypeText;
                private String customerName;
                private String businessRemark;
                /**
                 * Weight and volume are doubles here, whereas GetpackageinfoResponse holds fields
                 * with the same names as strings. As primitives, they read 0.0 when never set, so
                 * a 0 can't be told apart from a missing value.
                 */
                private double packageWeight;
                private double packageColume;
                /**
                 * Stored as doubles, so sums pick up binary rounding: 0.1 + 0.2 gives
                 * 0.30000000000000004. Format these before showing them.
                 */
                private double offerAmount;
                private double goodsAmount;
                /**
                 * May be null. Callers reach the planned pay type and the planned amounts only
                 * through this object.
                 */
                private WaybillSmsDetailBean smsDetailInfoBean;

                public String getUpPackageId() {
                    return upPackageId;
                }

                public void setUpPackageId(String upPackageId) {
                    this.upPackageId = upPackageId;
                }

                public String getReceiverName() {
                    return receiverName;
                }

                public void setReceiverName(String receiverName) {
                    this.receiverName = receiverName;
                }

                public String getDetailAddress() {
                    return detailAddress;
                }

                public void setDetailAddress(String detailAddress) {
                    this.detailAddress = detailAddress;
                }

                public String getWaybillTypeText() {
                    return waybillTypeText;
                }

                public void setWaybillTypeText(String waybillTypeText) {
                    this.waybillTypeText = waybillTypeText;
                }

                public String getCustomerName() {
                    return customerName;
                }

                public void setCustomerName(String customerName) {
                    this.customerName = customerName;
                }

                public String getBusinessRemark() {
                    return businessRemark;
                }

                public void setBusinessRemark(String businessRemark) {
                    this.businessRemark = businessRemark;
                }

                public double getPackageWeight() {
                    return packageWeight;
                }

                public void setPackageWeight(double packageWeight) {
                    this.packageWeight = packageWeight;
                }

                /**
                 * The accessor keeps the spelling Colume, and callers use it as it stands.
                 */
                public double getPackageColume() {
                    return packageColume;
                }

                public void setPackageColume(double packageColume) {
                    this.packageColume = packageColume;
                }

                public double getOfferAmount() {
                    return offerAmount;
                }

                public void setOfferAmount(double offerAmount) {
                    this.offerAmount = offerAmount;
                }

                public double getGoodsAmount() {
                    return goodsAmount;
                }

                public void setGoodsAmount(double goodsAmount) {
                    this.goodsAmount = goodsAmount;
                }

                public WaybillSmsDetailBean getSmsDetailInfoBean() {
                    return smsDetailInfoBean;
                }

                public void setSmsDetailInfoBean(WaybillSmsDetailBean smsDetailInfoBean) {
                    this.smsDetailInfoBean = smsDetailInfoBean;
                }

                public static class WaybillSmsDetailBean {
                    /**
                     * The pay type is free text, and nothing here limits its values.
                     */
                    private String planPayType;
                    /**
                     * Both planned amounts are primitives, so they read 0.0 when unset, in the
                     * same way as the figures on the master info.
                     */
                    private double planReceiveAmount;
                    private double planReturnAmount;

                    public String getPlanPayType() {
                        return planPayType;
                    }

                    public void setPlanPayType(String planPayType) {
                        this.planPayType = planPayType;
                    }

                    public double getPlanReceiveAmount() {
                        return planReceiveAmount;
                    }

                    public void setPlanReceiveAmount(double planReceiveAmount) {
                        this.planReceiveAmount = planReceiveAmount;
                    }

                    public double getPlanReturnAmount() {
                        return planReturnAmount;
                    }

                    public void setPlanReturnAmount(double planReturnAmount) {
                        this.planReturnAmount = planReturnAmount;
                    }
                }
            }

            /** One node of the track; routeType and operatorAcion pick the sentence shown. */
            public static class DataListBean {
                /**
                 * Kept as the reply's text. Nothing here parses it into a date, so ordering or
                 * comparing nodes by it is a string comparison unless it is parsed first.
                 */
                private String operatorTime;
                /**
                 * routeType and operatorAcion are private with accessors, while every other node
                 * field is public. Both read 0 when unset, so 0 can't be told apart from an
                 * explicit zero.
                 */
                private int routeType;
                private int operatorAcion;
                /**
                 * The public names, contacts and notes below are read directly, and any of them
                 * may be null.
                 */
                public String preRouteName;
                public String nextRouteName;
                public String nodeName;
                public String wareHouseName;
                public String actionContent;
                public String contactPhone;
                public String remark;
                public String reason;
                public String siteName;
                public String carrierName;
                public String distributeName;
                public String endRouteNodeName;
                public String routeEndNodeName;
                /**
                 * postManId is a string here, unlike the Long keys of the postman map in
                 * GetPostmanResponse, so matching the two needs a conversion.
                 */
                public String postManId;
                public String postManName;
                public String postManEmployeeNo;
                /** A JSON object string. */
                public String extFeatures;
                /** Photo URLs joined by ','. */
                public String picUrl;

                public String getOperatorTime() {
                    return operatorTime;
                }

                public void setOperatorTime(String operatorTime) {
                    this.operatorTime = operatorTime;
                }

                public int getRouteType() {
                    return routeType;
                }

                public void setRouteType(int routeType) {
                    this.routeType = routeType;
                }

                /**
                 * The accessor keeps the spelling Acion, so callers write getOperatorAcion as it
                 * stands.
                 */
                public int getOperatorAcion() {
                    return operatorAcion;
                }

                public void setOperatorAcion(int operatorAcion) {
                    this.operatorAcion = operatorAcion;
                }
            }
        }
    }
}
