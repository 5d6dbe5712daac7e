/*
 * Carries the parameters of the inland bigbag operation call, whose behavior is picked by the
 * action field. Three static builders fill the field sets for goods up-shelf, whole-package
 * up-shelf and unshelf. The other actions, such as composing or cancelling a bag, have constants
 * but are set through the plain setters. Both up-shelf builders set interceptOperate to PASS,
 * while the unshelf builder copies the reason code and name from an optional UnShelfReasonItem.
 * The MtopApi annotation binds the class to its API name, version and DoBigbagResponse type.
 */
package com.milavan.android.zfb.reverse.mtop.request;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonItem;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 商品操作，以及完整包裹操作号
 */
@MtopApi(
        VERSION = "1.0",
        api = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag",
        clazz = DoBigbagResponse.class
)
public class DoBigbagRequest extends BaseMtopRequest {

    /**
     * Values for action; each builder picks one of these, and the rest are reached only by callers
     * that call setAction themselves.
     */
    public static final String ACTION_INLAND_OPT_CANCEL_BIGBAG = "INLAND_OPT_CANCEL_BIGBAG";
    public static final String ACTION_INLAND_OPT_COMPOSE_BIGBAG = "INLAND_OPT_COMPOSE_BIGBAG";
    public static final String ACTION_INLAND_OPT_IN_STORAGE = "INLAND_OPT_IN_STORAGE";          // 完整包裹上架
    public static final String ACTION_INLAND_OPT_GOODS_IN_STORAGE = "INLAND_OPT_GOODS_IN_STORAGE";    // 商品上架
    public static final String ACTION_INLAND_OPT_OUT_STORAGE = "INLAND_OPT_OUT_STORAGE";

    /**
     * Values for interceptOperate; both up-shelf builders send PASS.
     */
    public static final String INTERCEPT_PASS = "PASS";                       // 确认以上信息正确
    public static final String INTERCEPT_CHOOSE = "CHOOSE";                 // 重新选择当前操作
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";          // 操作拦截


    /**
     * 表示要额外确认正确性的操作，例如：进行中的状态，拦截的订单等
     */
    private String confirmType;

    /**
     * 运单号，或者完整包裹号
     */
    private String barcode;

    /**
     * 大包编码
     */
    private String bigBagNo;

    /**
     * 商品条形码
     */
    private String snCode;

    /**
     * 商品内容描述
     */
    private String goodsDesc;

    /**
     * 有效期时间
     */
    private String expireDateStr;

    /**
     * Set only by the goods up-shelf builder or by setBizId.
     */
    private String bizId;

    /**
     * 操作时需要使用的业务代码，例如操作码
     */
    private String bizCode;

    /**
     * 拦截后的处理方式
     */
    private String interceptOperate;

    /**
     * 组合清单号
     */
    private String packageNo;

    /**
     * ACTION_INLAND_OPT_XXX
     */
    private String action;

    /**
     * 出库原因类型
     */
    private int outStorageTypeCode;

    /**
     * Name and free-text reason are filled only by getUnShelfRequest; the int code stays 0 when no
     * reason item is given.
     */
    private String outStorageTypeName;

    private String outStorageReason;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * 商品上架请求
     */
    public static DoBigbagRequest getUpShelfGoodsRequest(String clientId, String barcode, String bigBagNo,
                                                         String bizCode,
                                                         String packageNo, String bizId, String snCode, String goodsDesc, String expireDateStr) {
        // Fills every goods field from the arguments alongside the goods action and PASS; a null
        // argument is stored as null.
        DoBigbagRequest request = new DoBigbagRequest(clientId);
        request.setAction(ACTION_INLAND_OPT_GOODS_IN_STORAGE);
        request.setInterceptOperate(INTERCEPT_PASS);
        request.setBarcode(barcode);
        request.setBigBagNo(bigBagNo);
        request.setBizCode(bizCode);
        request.setPackageNo(packageNo);
        request.setSnCode(snCode);
        request.setGoodsDesc(goodsDesc);
        request.setExpireDateStr(expireDateStr);
        request.setBizId(bizId);
        return request;
    }

    /**
     * Package up-shelf takes only the package barcode and the bag number; the goods fields stay
     * null.
     */
    public static DoBigbagRequest getUpShelfPackageRequest(String clientId, String barcode, String bigBagNo) {
        DoBigbagRequest request = new DoBigbagRequest(clientId);
        request.setAction(ACTION_INLAND_OPT_IN_STORAGE);
        request.setBarcode(barcode);
        request.setBigBagNo(bigBagNo);
        request.setInterceptOperate(INTERCEPT_PASS);
        return request;
    }

    /**
     * A null reasonItem skips the code and name, leaving outStorageTypeCode at 0 and the name
     * null; the description is stored either way.
     */
    public static DoBigbagRequest getUnShelfRequest(String clientId, String barcode,
                                                    UnShelfReasonItem reasonItem, String description) {
        DoBigbagRequest request = new DoBigbagRequest(clientId);
        // Assigns the field directly, with the same effect as setAction.
        request.action = ACTION_INLAND_OPT_OUT_STORAGE;
        request.setBarcode(barcode);
        request.setOutStorageReason(description);

        if(reasonItem != null)  {
            request.setOutStorageTypeCode(reasonItem.code);
            request.setOutStorageTypeName(reasonItem.name);
        }
        return request;
    }

    /**
     * clientId goes to BaseMtopRequest; action and every other field start unset until a builder
     * or setter fills them.
     */
    public DoBigbagRequest(String clientId) {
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

    public String getBigBagNo() {
        return bigBagNo;
    }

    public void setBigBagNo(String bigBagNo) {
        this.bigBagNo = bigBagNo;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public int getOutStorageTypeCode() {
        return outStorageTypeCode;
    }

    public void setOutStorageTypeCode(int outStorageTypeCode) {
        this.outStorageTypeCode = outStorageTypeCode;
    }

    public String getOutStorageTypeName() {
        return outStorageTypeName;
    }

    public void setOutStorageTypeName(String outStorageTypeName) {
        this.outStorageTypeName = outStorageTypeName;
    }

    public String getOutStorageReason() {
        return outStorageReason;
    }

    public void setOutStorageReason(String outStorageReason) {
        this.outStorageReason = outStorageReason;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getExpireDateStr() {
        return expireDateStr;
    }

    public void setExpireDateStr(String expireDateStr) {
        this.expireDateStr = expireDateStr;
    }
}
