/*
 * Defines the request body for the batch exception-report API. The annotation ties the class to
 * that API and to AbnormalSubmitResponse. Callers fill the public fields, and AbnormalSubmitTask
 * copies them into its own instance before sending.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

@MtopApi(api = "mtop.milavan.tms.wireless.facade.exception.batchcreate", clazz = AbnormalSubmitResponse.class)
public class AbnormalSubmitRequest extends BaseRequest {

    // 运单号
    public String waybillNo;
    // 物流公司
    public String cpCode;
    // 操作人id
    public Long   operator;
    // 站点id
    public Long   siteId;
    // 异常描述
    public String exceptionDesc;
    // 异常类型
    public String exceptionTypeCode;
    /**
     * 图片
     */
    public List<String> exceptionImageList;

    /**
     * Defaults to "ZPB_APP". AbnormalSubmitTask does not copy this field, so the task's request
     * always keeps this default.
     */
    public String source = "ZPB_APP";

    /**
     * AbnormalSubmitTask copies this only when it is non-empty; otherwise its copy leaves it null.
     */
    public String verificationCode;

    public String siteType;

    public String orderCode;
    public String orderType;

    @Override
    public String toString() {
        // Prints only the core report fields. verificationCode, siteType, orderCode and orderType
        // are left out of the log line.
        return "AbnormalSubmitRequest{" +
                "waybillNo='" + waybillNo + '\'' +
                ", cpCode='" + cpCode + '\'' +
                ", operator=" + operator +
                ", siteId=" + siteId +
                ", exceptionDesc='" + exceptionDesc + '\'' +
                ", exceptionTypeCode='" + exceptionTypeCode + '\'' +
                ", exceptionImageList='" + exceptionImageList + '\'' +
                ", source=" + source +
                '}';
    }
}
