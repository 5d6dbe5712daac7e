/*
 * An Application subclass that keeps a static reference to the app, set in onCreate or by init,
 * and can check a per-version first-run flag.
 */
package com.quavanex.framework.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class DvBaseApplication extends Application {
	public static Application instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
	}
	
	
	public static void init(Application application) {
		instance = application;
	}
	
	public static Application getInstance() {
		return instance;
	}
	
	public void exit() {
		
		
	}
	
	/**
	 * The key holds versionCode padded to four digits, e.g. 12 gives "firstRun0012". An unset key
	 * means true; any exception makes the result false.
	 */
	public boolean isFirstRun() {
		
		PackageManager manager = getPackageManager();
		boolean firstRun = false;
		
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String key = String.format("%s%04d", "firstRun", info.versionCode);
			firstRun = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(key, true);
		} catch (Exception e) {
			
		}
		
		return firstRun;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
