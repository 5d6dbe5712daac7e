/*
 * Holds one shared SensorDbManager instance and passes through the DaoSession obtained from
 * XDBManager. insert reports success as a boolean.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.text.TextUtils;

import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.wireless.sdk.database.impl.DaoSession;

public class SensorDbManager {

    private static final SensorDbManager instance = new SensorDbManager();
    public static SensorDbManager getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession(){
        return XDBManager.getInstance().getDaoSession();
    }

    /**
     * Returns true unless something inside the try throws; a Throwable is printed and turned into
     * false.
     */
    public static boolean insert(String userId,String userData){

        try{
            if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userData)){

            }

            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }
}
