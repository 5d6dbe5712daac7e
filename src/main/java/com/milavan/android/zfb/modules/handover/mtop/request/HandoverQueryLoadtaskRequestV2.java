/*
 * Holds the filter and paging values for version 2.0 of the trunk load-task query, whose reply is
 * read as HandoverQueryLoadtaskResponseV2. Callers fill it through setters, and the class only
 * stores the values without checking any of them.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.trunk.queryloadtask", clazz = HandoverQueryLoadtaskResponseV2.class, VERSION = "2.0")
@MtopProject(project = "")
public class HandoverQueryLoadtaskRequestV2 extends BaseMtopRequest {

    /**
     * The same string "200" is SEALSTATUS_SEAL here and UNSEALSTATUS_SEALED below, so a raw value
     * can't tell which constant it came from. It reads correctly only through the field it was set
     * into.
     */
    public static final String SEALSTATUS_SEAL = "200";
    public static final String SEALSTATUS_SEALED = "300";

    public static final String UNSEALSTATUS_SEAL = "100";
    public static final String UNSEALSTATUS_SEALED = "200";

    private String sealStatus;
    private String unSealStatus;
    /**
     * Both paging ints stay 0 when their setters are never called, and no range is enforced on
     * them.
     */
    private int currentPage;
    private int pageSize;
    private String stopPointCode;

    public HandoverQueryLoadtaskRequestV2(String key) {
        super(key);
    }

    public String getSealStatus() {
        return sealStatus;
    }

    public void setSealStatus(String sealStatus) {
        this.sealStatus = sealStatus;
    }

    public String getUnSealStatus() {
        return unSealStatus;
    }

    public void setUnSealStatus(String unSealStatus) {
        this.unSealStatus = unSealStatus;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStopPointCode(String stopPointCode) {
        this.stopPointCode = stopPointCode;
    }

    public String getStopPointCode() {
        return stopPointCode;
    }
}
