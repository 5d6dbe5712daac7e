/*
 * Process-wide singleton that holds the application Context, a SharedPreferencesManager and the
 * wall-clock time of the last card find. getInstance creates it lazily with double-checked
 * locking. Only the first init call has any effect; until init runs, the context and preferences
 * getters return null.
 */
package com.quanetia.config;

import android.content.Context;

import com.brinovia.android.idreader.utils.SharedPreferencesManager;

public class QuaneTiaSdk {
	private Context mContext;
	private boolean hasInit;
	private long mLastFindCardTime;
	private SharedPreferencesManager mSharedPreferencesManager;
	
	private static QuaneTiaSdk mQuaneTiaSdk;
	
	public static QuaneTiaSdk getInstance() {
		if(null == mQuaneTiaSdk) {
			synchronized (QuaneTiaSdk.class) {
				if(null == mQuaneTiaSdk) {
					mQuaneTiaSdk = new QuaneTiaSdk();
				}
			}
		}
		
		return mQuaneTiaSdk;
	}
	
	public void init(Context context) {
		if(!hasInit) {
			mContext = context;
			
			mSharedPreferencesManager = new SharedPreferencesManager(context);
			
			hasInit = true;
		}
	}
	
	public boolean isInit() {
		return hasInit;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public long getLastFindCardTime() {
		return mLastFindCardTime;
	}

	public void setLastFindCardTime() {
		this.mLastFindCardTime = System.currentTimeMillis();
	}

	public void cleanLastFindCardTime() {
		// Zero is also the initial value, so after this call the find time reads as never set.
		mLastFindCardTime = 0;
	}

	public SharedPreferencesManager getSharedPreferencesManager() {
		return mSharedPreferencesManager;
	}
}
