package com.milavan.octopussdk.event.userinfo;

import android.content.Context;

import com.milavan.octopussdk.event.AbsAdapter;

/**
 * Publishes the signed-in user's cp code and city (set at login) to the rules.
 */
public class UserInfoAdapter extends AbsAdapter {

    public UserInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    public void setUserInfo(String cpCode, String cityCode) {
        setMessage(new UserInfoMessage(cpCode, cityCode));
        notifyObserver();
    }
}
