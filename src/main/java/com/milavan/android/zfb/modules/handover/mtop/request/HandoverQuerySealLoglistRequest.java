/*
 * Wraps the single load order code sent to the seal-log list query, version 1.0, whose reply is
 * read as HandoverQuerySealLoglistResponse.
 */
package com.milavan.android.zfb.modules.handover.mtop.request;

import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.mtop.MtopProject;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.trans.trunk.querysealloglist", clazz = HandoverQuerySealLoglistResponse.class, VERSION = "1.0")
@MtopProject(project = "")
public class HandoverQuerySealLoglistRequest extends BaseMtopRequest {

    /**
     * Null until setLoadOrderCode runs; the setter stores any string, empty or null, unchanged.
     */
    private String loadOrderCode;

    public HandoverQuerySealLoglistRequest(String key) {
        super(key);
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
