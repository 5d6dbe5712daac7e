/*
 * Parameter object for cancelling a handover: @MtopApi names the MTOP API and its
 * DoAllotHandoverCancelResponse reply class, and PRODUCT_TAG gives the project. Callers construct
 * it, set the codes and handoverType through setters, then send it, and nothing here validates or
 * relates the fields.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.request;

import static com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager.PRODUCT_TAG;

import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverCancelResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

/**
 * 带箱交接取消交接
 */
@MtopApi(api = "mtop.milavan.tms.trans.handover.doCancelHandover",
         clazz = DoAllotHandoverCancelResponse.class,
         VERSION = "1.0")
@MtopProject(project = PRODUCT_TAG)
public class DoAllotHandoverCancelRequest extends BaseMtopRequest {

    /**
     * Named values for handoverType; setHandoverType accepts any int, and the default 0 matches
     * neither.
     */
    public static final int TYPE_HANDOVER_BATCH = 1;
    public static final int TYPE_HANDOVER_BOX   = 2;

    //集货单号
    private String shipperCode;

    //装车单号
    private String loadOrderCode;

    //包裹批次号
    private String batchCode;

    //取消交接的箱号
    private String boxCode;

    //1：带派件到达和带箱交接都要取消，2：只取消带箱交接
    private int    handoverType;

    /**
     * Only written through setBoxNum; this class has no getter for it, and it stays 0 until set.
     */
    private int    boxNum;

    /**
     * The argument reaches only BaseMtopRequest, and every field here stays null or 0 until its
     * setter runs.
     */
    public DoAllotHandoverCancelRequest(String shipperID) {
        super(shipperID);
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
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
