package com.milavan.ntms.app.zpb.ispeech.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The month's bill; the bill page's callback does not read its fields.
 */
public class SCallBillResponse extends BaseOutDo {

    public Object data;

    @Override
    public Object getData() {
        return data;
    }
}
