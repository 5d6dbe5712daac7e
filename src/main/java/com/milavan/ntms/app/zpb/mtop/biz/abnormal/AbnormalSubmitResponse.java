package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the batch exception create.
 */
public class AbnormalSubmitResponse extends BaseOutDo {

    public Object data;

    @Override
    public Object getData() {
        return data;
    }
}
