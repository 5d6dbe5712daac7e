package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoPackageResponse;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 包裹操作: a reverse-flow operation on one scanned waybill or package (sign in, reject,
 * intercept ...), the action naming the operation.
 */
@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.inland.package",
        clazz = DoPackageResponse.class
)
public class DoPackageRequest extends BaseMtopRequest {

    /**
     * The operation, e.g. INLAND_OPT_INVERSE_WAYBILL_SIGN_IN.
     */
    private String action;

    /**
     * 运单号，或者包裹号
     */
    private String barcode;

    public DoPackageRequest(String permissionCode) {
        super(permissionCode);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
