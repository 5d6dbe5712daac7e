/*
 * Mutable row record for one company account: server fields copied from a CnCpAccount, the numeric
 * user id kept as a string, and selected, a UI-only flag toggled by the presenter and drawn by the
 * row view.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

public class CompanyData {
    public String cnUserId;
    public String enterpriseCode;
    public String enterpriseName;
    public boolean isBind;
    public String nick;
    public boolean selected;//选择态

    @Override
    public String toString() {
        return "CompanyData{" +
                "cnUserId='" + cnUserId + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", isBind=" + isBind +
                ", nick='" + nick + '\'' +
                ", selected=" + selected +
                '}';
    }
}
