package com.milavan.middleware.common.cache;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reason lists fetched from the server (reject, detain, exception reasons ...), kept per page type
 * for the session and saved with the activity's state.
 */
public class ReasonCache {

    /**
     * One reason of a list.
     */
    public interface IReason extends Parcelable {
        String getReasonText();

        String getReasonCode();

        boolean enable();
    }

    private static final String KEY_TYPES = "reason_cache_types";
    private static final String KEY_LIST_PREFIX = "reason_cache_";

    private static final SparseArray<ArrayList<IReason>> sReasons = new SparseArray<ArrayList<IReason>>();

    /**
     * null when no list of this type is kept.
     */
    public static synchronized List<IReason> getReasonList(int type) {
        return sReasons.get(type);
    }

    public static synchronized void putReasonList(int type, List<? extends IReason> reasons) {
        if (reasons == null) {
            sReasons.remove(type);
        } else {
            sReasons.put(type, new ArrayList<IReason>(reasons));
        }
    }

    public static synchronized void clearReason() {
        sReasons.clear();
    }

    public static synchronized void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        int[] types = new int[sReasons.size()];
        for (int i = 0; i < sReasons.size(); i++) {
            types[i] = sReasons.keyAt(i);
            outState.putParcelableArrayList(KEY_LIST_PREFIX + types[i], sReasons.valueAt(i));
        }
        outState.putIntArray(KEY_TYPES, types);
    }

    /**
     * Restores the lists saved by onSaveInstanceState; lists kept meanwhile stay when the bundle
     * has none.
     */
    public static synchronized void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_TYPES)) {
            return;
        }
        int[] types = savedInstanceState.getIntArray(KEY_TYPES);
        for (int type : types) {
            ArrayList<IReason> list = savedInstanceState.getParcelableArrayList(KEY_LIST_PREFIX + type);
            if (list != null) {
                sReasons.put(type, list);
            }
        }
    }
}
