package com.milavan.ntms.app.main;

import android.app.Application;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.sdk.common.util.ContextUtil;

import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test set-up of the main module as the start makes it; undo() clears what it set. */
public final class MainTestSetup {

    private MainTestSetup() {
    }

    /** What the start sets up before any page: the mtop client, the app's context and preferences. */
    public static void startApp(Application app) {
        CourierTestSetup.initMtop(app);
        XCommonManager.init(app);
        ContextUtil.setContext(app);
        SPUtils.instance().init(app);
    }

    /**
     * The main module's start-up (location parser, auth SDK), with the app keys of every
     * environment in the security store file written into dir.
     */
    public static void init(Application app, File dir) throws IOException {
        File keys = new File(dir, "securityguard.properties");
        Files.write(keys.toPath(), "appkey.0=test-key\nappkey.1=test-key\nappkey.2=test-key\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("securityguard.static", keys.getPath());
        XMainManager.getInstance().onInit(app);
    }

    /** The session the v2 sign-in gave. */
    public static void signIn(String sid) {
        CnLoginInfo signedIn = new CnLoginInfo();
        signedIn.setSid(sid);
        CNSessionManager.getInstance().setSession(signedIn);
    }

    public static void undo() {
        System.clearProperty("securityguard.static");
        CNSessionManager.getInstance().clear();
    }
}
