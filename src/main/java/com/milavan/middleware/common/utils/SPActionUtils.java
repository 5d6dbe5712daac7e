package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.middleware.common.XCommonManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the scans done on this device today (arrived, received, rejected, transferred), for the
 * progress shown on the home tiles. The counts start again on a new day.
 */
public class SPActionUtils {

    private static final String SP_NAME = "zpb_action_data";
    private static final String KEY_DATE = "date";
    private static final String KEY_ARRIVED = "siteRealReceivedNum";
    private static final String KEY_RECEIVED = "hadReceivedNum";
    private static final String KEY_REJECT = "rejectedTransNum";
    private static final String KEY_TRANS = "transNum";

    private static final SPActionUtils sInstance = new SPActionUtils();

    private SharedPreferences mSp;

    /**
     * Today's counts.
     */
    public static class ScanData {
        public int siteRealReceivedNum;
        public int hadReceivedNum;
        public int rejectedTransNum;
        public int transNum;
    }

    public static SPActionUtils instance() {
        return sInstance;
    }

    /**
     * CommonInitTask calls this before XCommonManager holds the application: the store is then
     * opened on first use.
     */
    public void init(Context context) {
        if (context != null) {
            mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    private boolean ready() {
        if (mSp == null) {
            init(XCommonManager.getContext());
        }
        return mSp != null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Clears the counts when they were kept on another day.
     */
    private synchronized void checkDate() {
        String today = today();
        if (!today.equals(mSp.getString(KEY_DATE, null))) {
            mSp.edit().clear().putString(KEY_DATE, today).commit();
        }
    }

    public synchronized ScanData findCurrentData() {
        ScanData data = new ScanData();
        if (!ready()) {
            return data;
        }
        checkDate();
        data.siteRealReceivedNum = mSp.getInt(KEY_ARRIVED, 0);
        data.hadReceivedNum = mSp.getInt(KEY_RECEIVED, 0);
        data.rejectedTransNum = mSp.getInt(KEY_REJECT, 0);
        data.transNum = mSp.getInt(KEY_TRANS, 0);
        return data;
    }

    private synchronized void add(String key, int num) {
        if (!ready()) {
            return;
        }
        checkDate();
        mSp.edit().putInt(key, mSp.getInt(key, 0) + num).commit();
    }

    public void addArrivedNum(int num) {
        add(KEY_ARRIVED, num);
    }

    public void addReceivedNum() {
        add(KEY_RECEIVED, 1);
    }

    public void addRejectNum() {
        add(KEY_REJECT, 1);
    }

    public void addTransNum() {
        add(KEY_TRANS, 1);
    }
}
