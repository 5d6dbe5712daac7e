/*
 * Response model whose data is a result DTO: counts, an error code and text, a success flag and a
 * list of per-item results, plus code constants that callers compare with the returned code.
 * getData always yields a DTO, creating an empty one when none was set. That empty DTO leaves
 * every field null, the item list included. The nine-argument constructor instead fills the fields
 * and seeds the list with one default item. isCostly reads totalCount and that first item, so its
 * result depends on which path built the DTO.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 物流到站
 *
 */
public class DoArrivedResponse extends BaseOutDo {
    public static final String ERROR_INTERCEPTED = "FAIL_BIZ_ERROR_INTERCEPTED";
    public static final String FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER = "FAIL_BIZ_WARN_MAO_TAI_SPECIAL_DELIVER";
    public static final String WARN_APPOINTMENT_DELIVERY = "FAIL_BIZ_WARN_APPOINTMENT_DELIVERY";
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_INTERCEPT";
    public static final String WARN_TURN_DWD_DELIVER = "FAIL_BIZ_WARN_TURN_DWD_DELIVER";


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
         * Has no accessor in this class; within this class it is set only by the nine-argument
         * constructor and read by isCostly.
         */
        private Integer totalCount;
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

        private List<SiteMtopResult> data;


        /**
         * getData on the outer response uses this constructor when no data was set; every field,
         * the item list included, starts null.
         */
        public ArriveSiteResultDTO() {

        }

        public ArriveSiteResultDTO(String siteSubAreaCode, String bizType, String bizNo, Integer totalCount, Integer successCount, Integer errCount, String errCode, Boolean success, String errInfo) {
            this.siteSubAreaCode = siteSubAreaCode;
            this.bizType = bizType;
            this.bizNo = bizNo;
            this.totalCount = totalCount;
            this.successCount = successCount;
            this.errCount = errCount;
            this.errCode = errCode;
            this.success = success;
            this.errInfo = errInfo;

            // Seeds the list with one SiteMtopResult whose isCostly is null. For a DTO built with
            // totalCount 1, isCostly() then returns false: totalCount == 1 passes, and the null
            // check on isCostly ends the chain before parseInt runs.
            data = new ArrayList<>();
            data.add(new SiteMtopResult());
        }


        /**
         * True only for a single-item result whose first entry has isCostly "1". For example,
         * totalCount 1 with "1" gives true, and "0" gives false. A null totalCount or isCostly
         * gives false. Otherwise it needs a non-empty data list and a numeric isCostly, or it throws.
         */
        public boolean isCostly() {
            return totalCount != null && totalCount == 1 && data.get(0).isCostly != null
                    && Integer.parseInt(data.get(0).isCostly) == 1;
        }

        /**
         * This accessor pair is named siteAreaCode, but it reads and writes the siteSubAreaCode
         * field.
         */
        public String getSiteAreaCode() {
            return siteSubAreaCode;
        }

        public void setSiteAreaCode(String siteAreaCode) {
            this.siteSubAreaCode = siteAreaCode;
        }


        /**
         * A null count reads as 0, so callers can compare or add it without a null check.
         * getErrCount has no such default and may return null.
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

        public List<SiteMtopResult> getData() {
            return data;
        }

        public void setData(List<SiteMtopResult> data) {
            this.data = data;
        }
    }


    /**
     * Its fields are private and have no accessors. ArriveSiteResultDTO can still read isCostly
     * directly because both classes are nested in the same outer class.
     */
    public static class SiteMtopResult {

        private String siteAreaCode;
        private String isCostly;
        private int renentNum;

    }

}
