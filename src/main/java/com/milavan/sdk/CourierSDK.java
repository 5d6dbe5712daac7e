package com.milavan.sdk;

/**
 * The courier SDK's link to the host app's login: when the SDK's session ends it asks the host to
 * log out through the callback the host set.
 */
public class CourierSDK {

    private static final CourierSDK INSTANCE = new CourierSDK();

    private volatile LoginCallback loginCallback;

    private CourierSDK() {
    }

    public static CourierSDK instance() {
        return INSTANCE;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Asks the host to log out; false when it set no callback.
     */
    public boolean logout() {
        LoginCallback callback = loginCallback;
        if (callback == null) {
            return false;
        }
        callback.doLogout();
        return true;
    }

    public interface LoginCallback {
        void doLogout();
    }
}
