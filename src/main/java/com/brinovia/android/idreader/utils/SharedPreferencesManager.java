/*
 * Keeps app settings in the private "IDReader" SharedPreferences file: a set of backup database
 * names and a sleep time. The preferences handle is a static field set by the constructor. The
 * static getters and savers throw NullPointerException until one instance has been built, and each
 * new instance replaces the handle.
 */
package com.brinovia.android.idreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;
import java.util.TreeSet;

public class SharedPreferencesManager {
	
	public static final String KEY_APP_NAME = "IDReader";
	public static final String KEY_BACKUP_DB_LIST = "key_backup_database_list";
	public static final String UNKNOWN_COUNT = "?";
	public static final String KEY_SLEEP_TIME = "sleepTime";
	public static final String KEY_SEPERATOR = "¿";
	
	private static final String TAG = SharedPreferencesManager.class.getName();
	
	private Context mContext = null;
	private static SharedPreferences sp = null;

	
	public SharedPreferencesManager(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences(KEY_APP_NAME , Context.MODE_PRIVATE);
	}
	
	public Editor getEditor() {
		
		if (sp != null) {
			return sp.edit();
		}
		
		return null;
	}
	
	public static Set<String> getDbListData() {
		Set<String> set = sp.getStringSet(KEY_BACKUP_DB_LIST, null);
		// When nothing is stored, a new empty TreeSet is returned, so callers never receive null.
		return set != null ? set : new TreeSet<String>();
	}
	
	public static void saveDbListData(Set<String> set) {
		Editor editor = sp.edit();
		editor.putStringSet(KEY_BACKUP_DB_LIST, set);
		// apply() updates the in-memory values at once and writes to disk in the background.
		editor.apply();
	}
	
	public static int getSleepTime() {
		int sleepTime = sp.getInt(KEY_SLEEP_TIME, -1);
		// -1 marks "not stored" and maps to the default of 5, so saving -1 reads back as 5.
		return (sleepTime == -1) ? 5 : sleepTime;
	}
	
	public static void saveSleepTime(int sleepTime) {
		Editor editor = sp.edit();
		editor.putInt(KEY_SLEEP_TIME, sleepTime);
		editor.apply();
	}
	
	public SharedPreferences getSp() {
		return sp;
	}

}
