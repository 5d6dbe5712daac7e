/*
 * Common parent of every request type here. It holds the language, session, permission code and
 * distribution-centre id that every request shares, and each subclass must name its API through
 * the abstract getAPI_NAME. The fields are public and also have getters and setters, so code can
 * read or write them either way.
 */
package com.milavan.android.zfb.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class BaseRequest implements IMTOPDataObject {
    public String lang;
    /**
     * Session and permission code start as null and distCenterId starts at 0. They keep those
     * values until a setter or a direct assignment changes them on this particular request object.
     */
    public  String session =  null;
    public String permissionCode = null;
    public long distCenterId =0;
    /**
     * 返回调用的api name
     *
     * @return
     */
    public abstract String getAPI_NAME();

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public long getDistCenterId() {
        return distCenterId;
    }

    public void setDistCenterId(long distCenterId) {
        this.distCenterId = distCenterId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
