package com.milavan.wireless.sdk.upload.dss;

/** A local file to upload to DSS, for a business id (task, order, waybill). */
public class CommonUploadFile {

    public final String filePath;
    public final String bizId;

    public CommonUploadFile(String filePath, String bizId) {
        this.filePath = filePath;
        this.bizId = bizId;
    }
}
