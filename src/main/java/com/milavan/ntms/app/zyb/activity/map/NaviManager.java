/*
 * Holds one AMapNavi shared through static state and creates it lazily on the first getMapNavi
 * call. destoryMapNavi tears it down only when destruction is not forbidden and the caller passes
 * that same instance. isValidMapNavi lets a holder check whether its reference is still the live
 * one.
 */
package com.milavan.ntms.app.zyb.activity.map;

import android.content.Context;

import com.amap.api.navi.AMapNavi;

/**
 * 为了只有一个导航实例
 */
public class NaviManager  {

    private static AMapNavi mInstatnceNavi = null;

    /**
     * While true, destoryMapNavi returns at once and the shared instance survives.
     */
    private static boolean mIsForbiddenDestory = false;

    /**
     * 地图导航摧毁被禁止
     * @param isForbiddenDestory
     */
    public static void setForbiddenDestory(boolean isForbiddenDestory){
        mIsForbiddenDestory = isForbiddenDestory;
    }
    public static boolean isForbiddenDestory(){
        return mIsForbiddenDestory;
    }
    public static AMapNavi getMapNavi(Context context){
        if(mInstatnceNavi == null){
            mInstatnceNavi = AMapNavi.getInstance(context);
        }
        return mInstatnceNavi;
    }

    /**
     * 销毁Navi对象
     * @param ins
     */
    public static void  destoryMapNavi(AMapNavi ins){
        if(isForbiddenDestory()){
            return;
        }

        if(mInstatnceNavi == null){
            return;
        }
        // An identity check, so a stale reference from before an earlier destroy cannot destroy
        // the current instance.
        if(mInstatnceNavi == ins){
            mInstatnceNavi.destroy();
            // Clearing the field makes the next getMapNavi create a new instance.
            mInstatnceNavi = null;
        }
    }

    public static boolean isValidMapNavi(AMapNavi ins){
        if(mInstatnceNavi == null){
            return false;
        }
        return ins == mInstatnceNavi;
    }
}
