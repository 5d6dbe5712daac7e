// Stand-in for the Taobao login SDK (com.taobao.login4android), which no registry serves.
package com.taobao.login4android.login;

/** The stand-in stores no Taobao sign-in, so there is nothing to clear. */
public class LoginController {
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void clearLoginInfo(String userId) {
    }
}
