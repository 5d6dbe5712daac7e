/*
 * Holds one cached AMapNavi in a static field, created lazily by getMapNavi. destoryMapNavi
 * destroys and clears it only when the forbid flag is off and the given instance is the cached
 * one. isValidMapNavi reports whether a given instance is the cached one.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.content.Context;

import com.amap.api.navi.AMapNavi;

/**
 * 导航单例管理
 */
public class NaviManager {

	private static AMapNavi mInstatnceNavi;
	private static boolean mIsForbiddenDestory = false;
	
	/**
	 * 设置不允许关闭
	 */
	public static void setForbiddenDestory(boolean flag)
	{
		mIsForbiddenDestory = flag;
	}

	/**
	 * 是否不允许关闭
	 */
	public static boolean isForbiddenDestory()
	{
		return mIsForbiddenDestory;
	}
	
	/**
	 * 获取地图导航
	 */
	public static AMapNavi getMapNavi(Context context)
	{
		if (mInstatnceNavi == null) {
			mInstatnceNavi = AMapNavi.getInstance(context);
		}
		return mInstatnceNavi;
	}
	
	/**
	 * 销毁地图导航
	 */
	public static void destoryMapNavi(AMapNavi navi)
	{
		if (isForbiddenDestory()) {
			return;
		}
		
		if (mInstatnceNavi == null) {
			return;
		}
		
		// Compared by identity; passing any other instance leaves the cached one alive.
		if (mInstatnceNavi == navi) {
			mInstatnceNavi.destroy();
			// Clearing the field makes the next getMapNavi fetch a fresh instance.
			mInstatnceNavi = null;
		}
	}
	
	/**
	 * 是否为合法的导航实例
	 */
	public static boolean isValidMapNavi(AMapNavi navi)
	{
		if (mInstatnceNavi == null) {
			return false;
		}
		
		return navi == mInstatnceNavi;
	}
}
