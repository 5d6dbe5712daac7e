package com.milavan.wireless.sdk.upload.dss;

/** The outcome of an upload: the stored object's name on success, else the error. */
public class UploadResult {

    public final CommonUploadFile iUploadFile;
    public final String objectName;
    public final String errorMsg;

    UploadResult(CommonUploadFile file, String objectName, String errorMsg) {
        this.iUploadFile = file;
        this.objectName = objectName;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return objectName != null && errorMsg == null;
    }
}
