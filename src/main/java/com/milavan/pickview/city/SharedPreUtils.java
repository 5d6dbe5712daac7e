/*
 * Wraps one private SharedPreferences file as a process-wide singleton. It holds the cached area
 * list version as an int and its format as a string, and offers generic int and string writes.
 * Every method calls initStorage first, so a store missing at construction is tried again. With a
 * null context, each read returns its default and each write does nothing.
 */
package com.milavan.pickview.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class SharedPreUtils {

	public static final String CACHED_AREA_LIST_FORMAT = "cached_area_list_format";
	public static final String CACHED_AREA_LIST_VERSION = "cached_area_list_version";
	private Context mContext;
	/**
	 * getInstance keeps the Context from its first call; contexts passed later are ignored.
	 */
	private static SharedPreUtils instance;
	private static final String USER_DATA = "userdata";
	private SharedPreferences storage;
	
	private SharedPreUtils(Context context){
		mContext = context;
		initStorage();
	}
	
	private void initStorage() {
		// Opens the file only once; later calls leave the existing store as it is.
		if (mContext != null && storage == null) {
			storage = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		} 
	}

	public static final synchronized SharedPreUtils getInstance(Context context){
		if(instance == null){
			instance = new SharedPreUtils(context);
		}
		return instance;
	}

	public int getAreaListCachedVersion(){
		int result = -1;
		initStorage();
		if (storage != null){
			// -1 means no version is stored, and callers test for that value.
			result = storage.getInt(CACHED_AREA_LIST_VERSION,-1);
		}
		return result;
	}

	public void setAreaListCachedVersion(int areaListVersion){
		saveStorage(CACHED_AREA_LIST_VERSION, areaListVersion);
	}

	@SuppressLint("NewApi")
	public void saveStorage(String key ,int value) {
		initStorage();
		if (storage != null) {
			SharedPreferences.Editor editor = storage.edit();
			editor.putInt(key, value);
			// apply writes asynchronously on GINGERBREAD and later; older releases use the
			// blocking commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}

	@SuppressLint("NewApi")
	public void saveStorage(String key ,String value) {
		initStorage();
		if (storage != null) {
			// A null string removes the key instead of storing it, so a later read returns its
			// default.
			if(value == null){
				removeStorage(key);
				return;
			}
			SharedPreferences.Editor editor = storage.edit();
			editor.putString(key, value);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}

	public  String getAreaListCachedFormat(){
		initStorage();
		if(storage != null){
			String result =  storage.getString(CACHED_AREA_LIST_FORMAT, null);
			// An empty stored string is reported as null, the same as a missing one.
			if(TextUtils.isEmpty(result)){
				return null;
			}else{
				return result;
			}
		}
		return null;
	}

	public void setAreaListCachedFormat(String format){
		saveStorage(CACHED_AREA_LIST_FORMAT, format);
	}
	
	@SuppressLint("NewApi")
	public  void removeStorage(String key){
		initStorage();
		if(storage != null){
			SharedPreferences.Editor editor = storage.edit();
			editor.remove(key);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}
}
