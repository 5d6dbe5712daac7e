/*
 * Upload reply with no fields; getData creates an empty DoUploadResult on first call, so it never
 * returns null.
 */
package com.milavan.ntms.app.main.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoLocationUploadResponse extends BaseOutDo {

    private DoUploadResult data;

    @Override
    public DoUploadResult getData() {
        if(data == null){
            data = new DoUploadResult();
        }
        return data;
    }

    public static class DoUploadResult {
    }
}
