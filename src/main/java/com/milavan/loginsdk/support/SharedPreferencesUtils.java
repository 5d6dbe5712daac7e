/*
 * Persists login state in SharedPreferences. Token, sid and session time go into a private file
 * named by CNLOGINSDK_PREF, while saveObject and getObject store any serializable object as Base64
 * text in the default preferences under a caller-chosen key. Every setter writes synchronously
 * with commit. The token, sid and session-time methods skip the write, or return null, when the
 * context is null. Session time is kept as text in the "yyyy-MM-dd HH:mm:ss" pattern using the
 * default time zone.
 */
package com.milavan.loginsdk.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferencesUtils {
	public static final String CNLOGINSDK_PARAM_KEY = "cnLoginSDK_login_param";
	private static final String CNLOGINSDK_TOKEN_KEY = "cnLoginSDK_token";
	private static final String CNLOGINSDK_PREF = "cnLoginSDK_pref";
	private static final String CNLOGINSDK_SID_KEY = "cnLoginSDK_sid";

	private static final String CNLOGINSDK_SID_TIME = "cnLoginSDK_time";
	private static final String PATTEN = "yyyy-MM-dd HH:mm:ss";

    public static void setToken(Context context, String token) {
        // A null context makes the write a silent no-op.
        if (context == null) {
            return;
        }
    	SharedPreferences preferences = context.getSharedPreferences(
    			CNLOGINSDK_PREF, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(CNLOGINSDK_TOKEN_KEY, token);
    	// commit writes synchronously; its boolean result is ignored here.
    	edit.commit();
    }

    public static String getToken(Context context){
        if (context == null) {
            return null;
        }
    	SharedPreferences preferences = context.getSharedPreferences(
    			CNLOGINSDK_PREF, Context.MODE_PRIVATE);
    	return preferences.getString(CNLOGINSDK_TOKEN_KEY, null);
    }

    public static void setSid(Context context, String sid) {
        if (context == null) {
            return;
        }
    	SharedPreferences preferences = context.getSharedPreferences(
    			CNLOGINSDK_PREF, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = preferences.edit();
    	edit.putString(CNLOGINSDK_SID_KEY, sid);
    	edit.commit();
	}
    
	public static void setSessionTime(Context context, Date date) {
         if (context == null) {
             return;
         }
         // A null date stores an empty string, which getSessionTime later reads back as null.
         String time = "";
         if(date != null) {
        	 // Milliseconds are dropped, so a saved time with 500 ms reads back 500 ms earlier,
        	 // truncated to the second.
        	 SimpleDateFormat format = new SimpleDateFormat(PATTEN);
        	 time  = format.format(date);
         }
	    	SharedPreferences preferences = context.getSharedPreferences(
	    			CNLOGINSDK_PREF, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor edit = preferences.edit();
	    	edit.putString(CNLOGINSDK_SID_TIME, time);
	    	edit.commit();
	}

	public static Date getSessionTime(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
		    	CNLOGINSDK_PREF, Context.MODE_PRIVATE);
		String str_time = preferences.getString(CNLOGINSDK_SID_TIME, null);
		Date date = null;
		// A missing or empty value gives null, and an unparsable string is logged and also gives
		// null.
		if(!TextUtils.isEmpty(str_time)){
			SimpleDateFormat sdf = new SimpleDateFormat(PATTEN);
			try {
				date = sdf.parse(str_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

    public static String getSid(Context context) {
        if (context == null) {
            return null;
        }
    	SharedPreferences preferences = context.getSharedPreferences(
    			CNLOGINSDK_PREF, Context.MODE_PRIVATE);
    	return preferences.getString(CNLOGINSDK_SID_KEY, null);
    }
    
    /**
     * 存储对象
     * 
     * @param context
     * @param key
     * @param object
     * @return
     */
    public static boolean saveObject(Context context, String key, Object object) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        // A null object removes the key instead of storing anything, and the result of that commit
        // is returned.
        if (object == null) {
            return pre.edit().remove(key).commit();
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // For an object that is not Serializable, writeObject throws NotSerializableException,
            // an IOException, so the outer catch returns false and nothing is saved.
            oos.writeObject(object);
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks in long output; getObject decodes with the same
            // flag, so the text round-trips.
            String objectVal = new String(Base64.encode(bytes, Base64.DEFAULT));
            // A failure while closing the streams is only logged, and the encoded string is still
            // saved.
            try {
                baos.close();
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor edit = pre.edit();
            edit.putString(key, objectVal);
            return edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 获取object
     * 
     * @param context
     * @param key
     * @return
     */
    public static Object getObject(Context context, String key) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing key and a stored empty string both lead to null.
            String base64 = pre.getString(key, "");
            if (TextUtils.isEmpty(base64)) {
                return null;
            }
            byte[] base64Bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            bais.close();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
