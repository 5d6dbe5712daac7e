/*
 * Holds the parameters of the inland handover call, which the MtopApi annotation binds to
 * DoHandoverResponse. Unlike the bigbag request, it has no builders. The caller constructs it with
 * a client id, then sets action, barcode, license number, confirm type and intercept operation
 * through setters.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoHandoverResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 正向操作中的操作码相关接口
 */
// 配货
@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.inland.handover",
        clazz = DoHandoverResponse.class
)
public class DoHandoverRequest extends BaseMtopRequest {

    /**
     * Values for action: dispatch or cancel dispatch.
     */
    public static final String ACTION_INLAND_OPT_DISPATCH = "INLAND_OPT_DISPATCH";
    public static final String ACTION_INLAND_OPT_CANCEL_DISPATCH = "INLAND_OPT_CANCEL_DISPATCH";

    /**
     * Values for interceptOperate; these repeat the same strings declared in DoBigbagRequest
     * rather than sharing them.
     */
    public static final String INTERCEPT_PASS = "PASS";                       // 确认以上信息正确
    public static final String INTERCEPT_CHOOSE = "CHOOSE";                 // 重新选择当前操作
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";          // 操作拦截

    /**
     * ACTION_INLAND_OPT_XXX
     */
    private String action;

    /**
     * 快递编码
     */
    private String barcode;

    /**
     * 表示要额外确认正确性的操作，例如：进行中的状态，拦截的订单等
     */
    private String confirmType;

    /**
     * 车牌号码
     */
    private String licenseNumber;

    /**
     * 拦截后的处理方式
     */
    private String interceptOperate;

    /**
     * Only the client id is passed on here; every field stays null until its setter runs.
     */
    public DoHandoverRequest(String clientId) {
        super(clientId);
    }


    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }
}
