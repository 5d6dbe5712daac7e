/*
 * Serializable holder for one business account: enterprise code and name, account id, real name,
 * nickname and a bound flag. The private fields are reached only through getters and setters.
 */
package com.milavan.loginsdk.network.response;

import java.io.Serializable;

public class CnCpAccount implements Serializable {
    /**
     * 业务账号Code
     */
    private String enterpriseCode;
    /**
     * 账号id
     */
    private Long cnUserId;
    /**
     * 租户名
     */
    private String enterpriseName;

    private String realName;

    private String nick;

    /**
     * Primitive, so it reads false until setIsBind is called, unlike the boxed cnUserId, which
     * stays null when unset.
     */
    private boolean isBind;

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public Long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(Long cnUserId) {
        this.cnUserId = cnUserId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * The accessor pair is named getIsBind/setIsBind rather than isBind, so JavaBeans
     * introspection sees a property called isBind.
     */
    public boolean getIsBind() {
        return isBind;
    }

    public void setIsBind(boolean bind) {
        isBind = bind;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
