package com.milavan.wireless.im.contact;

import java.io.Serializable;

/**
 * A person in the IM: the app's user id, the CN account id, the name shown and the role in a
 * group (owner, admin, member).
 */
public class Contact implements Serializable {

    private long userId;
    private Long cnUserId;
    private String name;
    private String role;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(Long cnUserId) {
        this.cnUserId = cnUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
