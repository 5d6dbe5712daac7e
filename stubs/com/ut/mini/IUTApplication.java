// Stand-in for the UT (user tracking) SDK: what the app tells UT about itself at set-up.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    String getUTChannel();

    String getUTAppVersion();

    boolean isAliyunOsSystem();

    boolean isUTLogEnable();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isUTCrashHandlerDisable();

    IUTRequestAuthentication getUTRequestAuthInstance();
}
