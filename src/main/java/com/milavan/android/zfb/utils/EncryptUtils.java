/*
 * Wraps a SecurityGuard dynamic data store as a simple string key-value API. The store is looked
 * up once from the application context held by XCommonManager and reused. Each operation swallows
 * SecException, printing it and reporting failure through its return value.
 */
package com.milavan.android.zfb.utils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.milavan.middleware.common.XCommonManager;

public class EncryptUtils {
	private static IDynamicDataStoreComponent mStore;
	
	private static IDynamicDataStoreComponent getStore()throws SecException{
		// Lazily fetched on first use and then cached in a static field for the rest of the
		// process.
		if(mStore == null){
			SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(XCommonManager.getContext());
			mStore = securityGuardManager.getDynamicDataStoreComp();
			
		}
		return mStore;
	}
	
	/**
	 * Returns false only when the store throws SecException; true means the call went through.
	 */
	public static boolean putString(String key,String value){
		boolean isOK = true;
		try {
			getStore().putString(key, value);
		} catch (SecException e) {
			isOK = false;
			e.printStackTrace();
		}
		return isOK;
	}
	
	
	/**
	 * Returns null when the store throws, so null here does not tell a failure apart from whatever
	 * the store returns for the key.
	 */
	public static String getString(String key){
		String result = null;
		try {
			result = getStore().getString(key);
		} catch (SecException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean removeString(String key){
		boolean isOk = true;
		try {
			getStore().removeString(key);
		}catch (SecException e) {
			isOk = false;
			e.printStackTrace();
		}
		return isOk;

	}
	
}
