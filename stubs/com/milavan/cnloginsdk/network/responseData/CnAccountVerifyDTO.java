// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;

/** Real-name verification of the account. */
public class CnAccountVerifyDTO implements Serializable {
    private String certNo;
    private boolean RPVerify;

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public boolean isRPVerify() {
        return RPVerify;
    }

    public void setRPVerify(boolean RPVerify) {
        this.RPVerify = RPVerify;
    }
}
