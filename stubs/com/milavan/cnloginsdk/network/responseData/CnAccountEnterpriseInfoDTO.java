// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;

/** The enterprise a company identity belongs to. */
public class CnAccountEnterpriseInfoDTO implements Serializable {
    private String cpCode;
    private String enterpriseName;

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
