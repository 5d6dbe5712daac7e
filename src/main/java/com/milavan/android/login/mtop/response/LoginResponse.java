/*
 * Reply type whose body is a UserData, set through setData and read back through getData.
 */
package com.milavan.android.login.mtop.response;

import com.milavan.middleware.common.entity.user.UserData;

import mtopsdk.mtop.domain.BaseOutDo;

public class LoginResponse extends BaseOutDo {
    private UserData data;

    @Override
    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
