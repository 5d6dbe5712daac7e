/*
 * Unwraps two nested data levels: getData returns the inner Data holding secretMobile, or null
 * when the outer wrapper is missing.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetSecretMobileResponse extends BaseOutDo {

    private Data0 data;

    @Override
    public Data getData() {
        return data == null ? null : data.data;
    }
    public static class Data {
        public String secretMobile;
    }

    public class Data0 {
        Data data;
    }
}
