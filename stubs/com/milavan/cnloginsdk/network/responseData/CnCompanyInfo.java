// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;

/** One company identity (employee) of the account; selected marks the row picked on the switch page. */
public class CnCompanyInfo implements Serializable {
    private Long employeeId;
    private String employeeNo;
    private String enterpriseName;
    private String cpCode;
    private CnAccountEnterpriseInfoDTO cnAccountEnterpriseInfoDTO;
    private boolean selected;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public CnAccountEnterpriseInfoDTO getCnAccountEnterpriseInfoDTO() {
        return cnAccountEnterpriseInfoDTO;
    }

    public void setCnAccountEnterpriseInfoDTO(CnAccountEnterpriseInfoDTO cnAccountEnterpriseInfoDTO) {
        this.cnAccountEnterpriseInfoDTO = cnAccountEnterpriseInfoDTO;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
