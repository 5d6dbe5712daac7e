/*
 * Reply type for the testtime API; getData always returns null.
 */
package com.milavan.android.login.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class TestTimeResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
