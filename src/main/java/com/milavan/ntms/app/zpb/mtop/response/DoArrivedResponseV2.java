/*
 * Response model whose result DTO extends the one in DoArrivedResponse with more counts
 * (arrivedNum, moreNum, unUnloadNum), a transport number and an area name. Its constant list adds
 * two more failure codes. getData creates an empty DTO when none was set, so it never returns
 * null, but that empty DTO leaves the item list null. Defaults differ by count: the int counts
 * read 0, totalNum and successCount read 0 through their getters, and errCount can be null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 物流到站
 *
 */
public class DoArrivedResponseV2 extends BaseOutDo {
    public static final String ERROR_INTERCEPTED = "FAIL_BIZ_ERROR_INTERCEPTED";
    public static final String FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER = "FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER";
    public static final String WARN_APPOINTMENT_DELIVERY = "FAIL_BIZ_WARN_APPOINTMENT_DELIVERY";
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_INTERCEPT";
    public static final String WARN_TURN_DWD_DELIVER = "FAIL_BIZ_WARN_TURN_DWD_DELIVER";
    public static final String FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX = "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX";
    public static final String FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER = "FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER";


    private ArriveSiteResultDTO data;

    @Override
    public ArriveSiteResultDTO getData() {
        if (data == null) {
            data = new ArriveSiteResultDTO();
        }
        return data;
    }

    public void setData(ArriveSiteResultDTO data) {
        this.data = data;
    }


    public static class ArriveSiteResultDTO {
        /**
         * 站点分区码
         */
        private String siteSubAreaCode;
        /**
         * 单据类型
         */
        private String bizType;
        /**
         * 单据号
         */
        private String bizNo;
        /**
         * 到错区数量
         */
        private int arrivedNum;
        /**
         * 无需到站数量
         */
        private int moreNum;

        /**
         * Boxed, so the field can hold null, but getTotalNum replaces a null with 0 and stores it
         * back.
         */
        private Integer totalNum;
        /**
         * 成功数量
         */
        private Integer successCount;
        /**
         * 失败数量
         */
        private Integer errCount;

        /**
         * 错误码
         */
        private String errCode;
        /**
         * 到站状态
         */
        private Boolean success;
        /**
         * 错误详情
         */
        private String errInfo;
        /**
         * 运输单号
         */
        private String transportNo;
        /**
         * 所属行政区
         */
        private String areaName;

        /**
         * Within this class, isCostly reads only the first element, and only when totalNum is 1.
         */
        private List<SiteMtopResult> data;

        /**
         * Primitive, so an absent value reads 0, like arrivedNum and moreNum.
         */
        private int unUnloadNum;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getSiteSubAreaCode() {
            return siteSubAreaCode;
        }

        public void setSiteSubAreaCode(String siteSubAreaCode) {
            this.siteSubAreaCode = siteSubAreaCode;
        }

        /**
         * Reads totalNum through getTotalNum, so a missing count is taken as 0. When the count
         * is 0, it returns false without touching data. With totalNum 1 and data[0].isCostly
         * "1", it returns true.
         */
        public boolean isCostly() {
            return getTotalNum() == 1 && Integer.parseInt(data.get(0).isCostly) == 1;
        }


        /**
         * A null count reads as 0; errCount has no such default.
         */
        public Integer getSuccessCount() {
            if (successCount == null) {
                return 0;
            }
            return successCount;
        }

        public void setSuccessCount(Integer successCount) {
            this.successCount = successCount;
        }

        public Integer getErrCount() {
            return errCount;
        }

        public void setErrCount(Integer errCount) {
            this.errCount = errCount;
        }

        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public String getErrInfo() {
            return errInfo;
        }

        public void setErrInfo(String errInfo) {
            this.errInfo = errInfo;
        }

        /**
         * Writes the 0 default back into the field, so after the first call the field itself is 0
         * rather than null. isCostly goes through this getter and so never unboxes a null total.
         */
        public Integer getTotalNum() {
            if (totalNum == null) {
                totalNum = 0;
            }
            return totalNum;
        }

        /**
         * Accepts null; the next getTotalNum call turns it into 0.
         */
        public void setTotalNum(Integer totalNum) {
            this.totalNum = totalNum;
        }

        public int getMoreNum() {
            return moreNum;
        }

        public void setMoreNum(int moreNum) {
            this.moreNum = moreNum;
        }

        public String getTransportNo() {
            return transportNo;
        }

        public void setTransportNo(String transportNo) {
            this.transportNo = transportNo;
        }

        public int getArrivedNum() {
            return arrivedNum;
        }

        public void setArrivedNum(int arrivedNum) {
            this.arrivedNum = arrivedNum;
        }

        public int getUnUnloadNum() {
            return unUnloadNum;
        }

        public void setUnUnloadNum(int unUnloadNum) {
            this.unUnloadNum = unUnloadNum;
        }

        public List<SiteMtopResult> getData() {
            return data;
        }

        public void setData(List<SiteMtopResult> data) {
            this.data = data;
        }
    }


    /**
     * Its fields are public, so callers outside the DTO can read isCostly and renentNum directly.
     * isCostly is a string, and ArriveSiteResultDTO.isCostly() parses it with Integer.parseInt.
     */
    public static class SiteMtopResult {

        public String siteAreaCode;
        public String isCostly;
        public int renentNum;

    }

}
