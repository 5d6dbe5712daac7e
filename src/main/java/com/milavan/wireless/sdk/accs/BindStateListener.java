package com.milavan.wireless.sdk.accs;

/** Hears the push channel bind the app and the user (state 200 is success). */
public interface BindStateListener {
    void onBindApp(int state);

    void onBindUser(String userId, int state);
}
