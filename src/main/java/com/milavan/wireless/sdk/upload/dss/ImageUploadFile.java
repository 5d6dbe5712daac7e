package com.milavan.wireless.sdk.upload.dss;

/** A picture to upload to DSS; stored under the image folder of the business id. */
public class ImageUploadFile extends CommonUploadFile {

    public ImageUploadFile(String filePath, String bizId) {
        super(filePath, bizId);
    }
}
