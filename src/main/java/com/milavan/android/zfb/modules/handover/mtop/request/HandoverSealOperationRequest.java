/*
 * Describes one seal or unseal action on a load order for the trunk seal-operation API, version
 * 1.0, with the reply read as HandoverSealOperationResponse. The kind of action travels as a plain
 * int in operationType, with the two constants below as its named values. The seal code and stop
 * point the action applies to travel beside it.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.response.HandoverSealOperationResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.trunk.sealOperation", clazz = HandoverSealOperationResponse.class, VERSION = "1.0")
@MtopProject(project = "")
public class HandoverSealOperationRequest extends BaseMtopRequest {

    public static final int OPERATION_TYPE_SEAL = 1;
    public static final int OPERATION_TYPE_UNSEAL = 2;

    private String loadOrderCode;
    /**
     * Starts at 0, which matches neither OPERATION_TYPE_SEAL (1) nor OPERATION_TYPE_UNSEAL (2), so
     * a request whose setter is never called carries neither kind.
     */
    private int operationType;
    private String sealCode;
    /**
     * A boxed Long, unlike the int fields, so it stays null rather than 0 until it is set.
     */
    private Long sealOperate;
    private String stopPointCode;

    public HandoverSealOperationRequest(String key) {
        super(key);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getSealCode() {
        return sealCode;
    }

    public void setSealCode(String sealCode) {
        this.sealCode = sealCode;
    }

    public Long getSealOperate() {
        return sealOperate;
    }

    public void setSealOperate(Long sealOperate) {
        this.sealOperate = sealOperate;
    }

    public String getStopPointCode() {
        return stopPointCode;
    }

    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }
}
