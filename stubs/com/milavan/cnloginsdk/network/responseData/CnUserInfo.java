// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;

/** The person behind the sign-in account. */
public class CnUserInfo implements Serializable {
    private long cnAccountId;
    private String name;
    private String mobile;
    private String city;
    private String avatarUrl;
    private String companyName;
    private CnAccountVerifyDTO cnAccountVerifyDTO;
    private CnAccountPaymentDTO cnAccountPaymentDTO;

    public long getCnAccountId() {
        return cnAccountId;
    }

    public void setCnAccountId(long cnAccountId) {
        this.cnAccountId = cnAccountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public CnAccountVerifyDTO getCnAccountVerifyDTO() {
        return cnAccountVerifyDTO;
    }

    public void setCnAccountVerifyDTO(CnAccountVerifyDTO cnAccountVerifyDTO) {
        this.cnAccountVerifyDTO = cnAccountVerifyDTO;
    }

    public CnAccountPaymentDTO getCnAccountPaymentDTO() {
        return cnAccountPaymentDTO;
    }

    public void setCnAccountPaymentDTO(CnAccountPaymentDTO cnAccountPaymentDTO) {
        this.cnAccountPaymentDTO = cnAccountPaymentDTO;
    }
}
