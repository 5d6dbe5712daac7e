/*
 * Parameter object for performing a handover, sent to the MTOP API named in @MtopApi and answered
 * with DoAllotHandoverResponse. Besides the shipper, load order, batch and box codes, it carries
 * handoverType, whose three named values pick the handover form. isBox tells callers whether the
 * plain box form was chosen.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.handover.doHandover", clazz = DoAllotHandoverResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverRequest extends BaseMtopRequest {

    //带箱交接类型成员变量
    public static final int TYPE_HANDOVER_BATCH   = 1;
    public static final int TYPE_HANDOVER_BOX     = 2;
    /**
     * The multi-box value exists only here; the cancel request defines just 1 and 2.
     */
    public static final int TYPE_HANDOVER_BOX_NUM = 3;

    //集货单号
    private String          shipperCode;

    //装车单号
    private String          loadOrderCode;

    //包裹批次号
    private String          batchCode;

    //交接的箱号
    private String          boxCode;

    //1：带派件到达，2：带箱交接 3:带箱交接(多箱号情况)
    private int             handoverType;

    /**
     * Set through setBoxNum, with no getter here; it defaults to 0.
     */
    private int             boxNum;

    //是否是带箱交接(带箱交接分有箱号与无箱号)
    public boolean isBox() {
        // Compares against 2 alone, so handoverType 0, 1 or 3 all give false and the multi-box
        // form is not counted.
        return handoverType == TYPE_HANDOVER_BOX;
    }

    /**
     * shipperID goes only to the base class; shipperCode is a separate field, set by
     * setShipperCode.
     */
    public DoAllotHandoverRequest(String shipperID) {
        super(shipperID);
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public int getHandoverType() {
        return handoverType;
    }

    public void setHandoverType(int handoverType) {
        this.handoverType = handoverType;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }
}
