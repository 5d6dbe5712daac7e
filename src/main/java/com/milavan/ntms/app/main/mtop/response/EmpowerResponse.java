/*
 * Response with no fields; getData always returns null.
 */
package com.milavan.ntms.app.main.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class EmpowerResponse extends BaseOutDo {
    @Override
    public Object getData() {
        return null;
    }
}
