/*
 * A lazily created singleton that keeps the Application passed to init and copies the
 * server-supplied permissions into the app's own permission manager.
 */
package com.milavan.android.zfb;

import android.app.Application;

import com.milavan.middleware.common.permission.PermissionManager;

public class ZFBOLDRouterManager {

    private static ZFBOLDRouterManager instance;
    private Application application;

    public static ZFBOLDRouterManager getInstance(){
        if(instance == null){
            instance = new ZFBOLDRouterManager();
        }
        return instance;
    }

    private ZFBOLDRouterManager(){
        instance = this;
    }

    public void init(Application application){
        this.application = application;
    }

    public void initPermissions(){
        // Two different PermissionManager classes meet here: the imported middleware one supplies
        // the server list, and the fully qualified app one receives it.
        com.milavan.android.zfb.manager.PermissionManager.setPermission(PermissionManager.getServerPermissions());
    }

}
