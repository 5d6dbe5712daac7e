/*
 * Exposes the signed-in user to Weex JavaScript as the module "login": each method reads from
 * UserManager and replies through invokeCallBack with a map built by ResultBuilder, whose "result"
 * key is WX_SUCCESS or MSG_FAILED.
 */
package com.milavan.ntms.app.zyb.weex.module;

import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

public class WeexLoginModule extends WeexBaseModule {
    /**
     * Binds the name "login" to this class so JavaScript can reach the annotated methods.
     */
    public static void registerModule() {
        registerModule("login", WeexLoginModule.class);
    }

    @WXModuleAnno
    public void getSession(JSCallback jsCallback) {
        String SESSION = UserManager.getSession();
        invokeCallBack(jsCallback, ResultBuilder.newInstance()
                .put("result", "WX_SUCCESS")
                .put("session", SESSION)
                .build());
    }

    @WXModuleAnno
    public void getLoginInfo(JSCallback jsCallback) {
        UserData userData = UserManager.getUserData();
        // With no user data the reply carries only the failure result and has no "data" key.
        if (userData == null) {
            invokeCallBack(jsCallback, ResultBuilder.newInstance().put("result", "MSG_FAILED").build());
        } else {
            invokeCallBack(jsCallback,
                    ResultBuilder.newInstance()
                    .put("result", "WX_SUCCESS")
                            .put("data", userData)
                            .build());
        }
    }
}
