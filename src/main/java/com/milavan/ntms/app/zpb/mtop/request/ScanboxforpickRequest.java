/*
 * Request with three public string fields (box number, box type and batch number) that callers
 * assign directly, with no accessors; any field left unset stays null.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.mtop.response.ScanboxforpickResponse;

/**
 * 扫箱获取任务列表
 *
 */
@MtopApi(api = "mtop.milavan.sms.practice.site.scanboxforpick", clazz = ScanboxforpickResponse.class)
public class ScanboxforpickRequest extends BaseRequest {

    public String boxNo = null; //箱号
    public String boxType = null;//箱类型
    public String batchNo = null;//批次号

    public ScanboxforpickRequest(String className) {
        super(className);
    }
}
