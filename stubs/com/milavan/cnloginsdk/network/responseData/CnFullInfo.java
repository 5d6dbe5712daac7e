// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;
import java.util.List;

/** The account's person and all its company identities. */
public class CnFullInfo implements Serializable {
    private CnUserInfo cnUserInfo;
    private List<CnCompanyInfo> cnCompanyInfos;

    public CnUserInfo getCnUserInfo() {
        return cnUserInfo;
    }

    public void setCnUserInfo(CnUserInfo cnUserInfo) {
        this.cnUserInfo = cnUserInfo;
    }

    public List<CnCompanyInfo> getCnCompanyInfos() {
        return cnCompanyInfos;
    }

    public void setCnCompanyInfos(List<CnCompanyInfo> cnCompanyInfos) {
        this.cnCompanyInfos = cnCompanyInfos;
    }
}
