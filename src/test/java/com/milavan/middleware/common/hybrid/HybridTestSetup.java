package com.milavan.middleware.common.hybrid;

import android.app.Application;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.sdk.common.util.ContextUtil;

import java.lang.reflect.Field;

/**
 * What the H5 container's tests need of the app's start-up: the mtop settings (environment, app
 * key index, as the courier tests set them up) and the application the app records, which opens
 * new H5 windows.
 */
public final class HybridTestSetup {

    private HybridTestSetup() {
    }

    /**
     * Also records the application in ContextUtil, as start-up does; a test puts it back to null.
     */
    public static void initMtop(Application app) {
        ContextUtil.setContext(app);
        CourierTestSetup.initMtop(app);
    }

    /**
     * The application XCommonManager.init records (null lets it go), set without init's start of
     * the task managers' worker threads.
     */
    public static void commonContext(Application app) {
        try {
            Field field = XCommonManager.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
