/*
 * Keeps sign requests that could not be sent, and the items signed with them, in two maps keyed by
 * waybill number, each entry mirrored into one private shared-preferences file as a Base64 parcel
 * string under a "request_" or "item_" key. The methods that read or add entries hold the object
 * lock and first run load, which reads the file only once per process, so memory and file start
 * out the same. compensate sends a snapshot of the requests again on an IO thread and removes each
 * handled waybill from both maps and the file. clearAll empties everything and marks the maps
 * loaded, so the file is not read again.
 */
package com.milavan.ntms.app.zpb.bizmodule.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.Action;
import com.milavan.ntms.app.zpb.utils.Action2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs that failed for want of network: the sign request is kept, by waybill number, and the
 * signed item is hidden from the pending list, until compensate sends the kept requests again. Both
 * survive a restart (kept in shared preferences) and are dropped at logout by clearAll.
 */
public class OfflineSign {

    /** The most signs kept; one retry sends at most this many. */
    public static final int sKeepCount = 50;

    /**
     * Name of the preferences file that holds both kinds of entry.
     */
    private static final String SP_NAME = "zpb_offline_sign";
    /**
     * Key prefixes; load tells the two kinds apart by them and strips them to get the waybill
     * number back.
     */
    private static final String KEY_REQUEST_PREFIX = "request_";
    private static final String KEY_ITEM_PREFIX = "item_";

    /**
     * Volatile, so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile OfflineSign sInstance;

    /**
     * Insertion-ordered, so compensate sends the requests in the order they were put; after a
     * reload the order is whatever getAll returns.
     */
    private final Map<String, DoFedbackRequest> mRequests = new LinkedHashMap<>();
    private final Map<String, WayBillItem> mSignedItems = new LinkedHashMap<>();
    /**
     * Set once the file has been read, or by clearAll, so load reads the file at most once.
     */
    private boolean mLoaded;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static OfflineSign getInstance() {
        if (sInstance == null) {
            synchronized (OfflineSign.class) {
                if (sInstance == null) {
                    sInstance = new OfflineSign();
                }
            }
        }
        return sInstance;
    }

    private OfflineSign() {
    }

    /**
     * With 50 requests kept this returns true; callers can use it before save, since save itself
     * never refuses a new waybill.
     */
    public synchronized boolean isFull() {
        load();
        return mRequests.size() >= sKeepCount;
    }

    public synchronized int containCount() {
        load();
        return mRequests.size();
    }

    /** Keeps the request under its waybill number; a later sign of the same waybill replaces it. */
    public synchronized void save(String waybillNo, DoFedbackRequest request) {
        // An empty waybill number would give a bare "request_" key, and a null request cannot be
        // marshalled, so both are ignored.
        if (TextUtils.isEmpty(waybillNo) || request == null) {
            return;
        }
        load();
        mRequests.put(waybillNo, request);
        // apply writes the file in the background; the map is already updated, so reads in this
        // process see the change at once.
        getSp().edit().putString(KEY_REQUEST_PREFIX + waybillNo, marshall(request)).apply();
    }

    /** Marks the item as signed offline, so the pending list leaves it out. */
    public synchronized void addOfflineSignResult(WayBillItem item) {
        if (item == null || TextUtils.isEmpty(item.getWaybillNo())) {
            return;
        }
        load();
        mSignedItems.put(item.getWaybillNo(), item);
        getSp().edit().putString(KEY_ITEM_PREFIX + item.getWaybillNo(), marshall(item)).apply();
    }

    public synchronized WayBillData getOfflineSignResult() {
        load();
        WayBillData data = new WayBillData();
        // A copy of the values, so the caller cannot change the kept map.
        data.setResult(new ArrayList<>(mSignedItems.values()));
        return data;
    }

    /** Tells the caller 1 when signs are waiting to be sent again, else 0. */
    public void check(Action<Integer> action) {
        if (action != null) {
            // containCount takes the lock and may read the file on the calling thread the first
            // time.
            action.call(containCount() > 0 ? 1 : 0);
        }
    }

    /**
     * Sends up to count kept requests again, one after another, off the main thread, and answers
     * on the main thread: 1 with no error when none is left, else 0 with the first failure. A
     * request the gateway accepts, or refuses for a business reason, is dropped; a network failure
     * keeps it and stops the retry.
     */
    public void compensate(final int count, final Action2<Integer, Throwable> action) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The requests are copied under the lock, so the network calls run without holding
                // it and remove can change the map while the loop walks the copy.
                List<Map.Entry<String, DoFedbackRequest>> entries;
                synchronized (OfflineSign.this) {
                    load();
                    entries = new ArrayList<>(mRequests.entrySet());
                }
                int sent = 0;
                Throwable failure = null;
                for (Map.Entry<String, DoFedbackRequest> entry : entries) {
                    // Stops after count requests; with count 2 and 3 kept, the third stays for a
                    // later call.
                    if (sent >= count) {
                        break;
                    }
                    sent++;
                    MtopResponse response = MtopImpl.syncRequest(entry.getValue());
                    // A null or network-error response keeps this request and every later one, and
                    // ends the loop with that error.
                    if (response == null || response.isNetworkError()) {
                        failure = response == null ? new MtopMgr.MtopException(com.milavan.middleware.common.R.string.err_network)
                                : new MtopMgr.MtopException(response);
                        break;
                    }
                    // A business refusal is recorded, only the first one, but the loop goes on and
                    // the request is still dropped below.
                    if (!response.isApiSuccess() && failure == null) {
                        failure = new MtopMgr.MtopException(response);
                    }
                    // Drops both the request and the hidden item for this waybill, in memory and
                    // in the file.
                    remove(entry.getKey());
                }
                if (failure != null) {
                    subscriber.onError(failure);
                } else {
                    // With 3 kept, count 2 and both accepted, 1 is left, so the answer is 0 with
                    // no error; 1 comes only when nothing is left.
                    subscriber.onNext(containCount() == 0 ? 1 : 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (action != null) {
                            // Any failure reaches the caller as 0 plus the error.
                            action.call(0, e);
                        }
                    }

                    @Override
                    public void onNext(Integer result) {
                        if (action != null) {
                            action.call(result, null);
                        }
                    }
                });
    }

    /** Drops every kept sign (at logout). */
    public synchronized void clearAll() {
        // mLoaded is set to true so a later call does not read back entries the pending file clear
        // has not removed yet.
        mRequests.clear();
        mSignedItems.clear();
        mLoaded = true;
        Context context = XCommonManager.getContext();
        // Without a context only the memory copy is cleared.
        if (context != null) {
            getSp().edit().clear().apply();
        }
    }

    /**
     * Called by compensate from the IO thread, hence the lock.
     */
    private synchronized void remove(String waybillNo) {
        mRequests.remove(waybillNo);
        mSignedItems.remove(waybillNo);
        getSp().edit().remove(KEY_REQUEST_PREFIX + waybillNo).remove(KEY_ITEM_PREFIX + waybillNo).apply();
    }

    /**
     * Runs without its own lock; its callers hold it. mLoaded is set first, so a failure part way
     * is not retried.
     */
    private void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        Map<String, ?> all = getSp().getAll();
        for (Iterator<? extends Map.Entry<String, ?>> it = all.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ?> entry = it.next();
            // Values of other types and keys without either prefix are skipped.
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            String key = entry.getKey();
            String value = (String) entry.getValue();
            if (key.startsWith(KEY_REQUEST_PREFIX)) {
                DoFedbackRequest request = unmarshall(value, DoFedbackRequest.CREATOR);
                // An entry that fails to unmarshal is left out of memory but stays in the file.
                if (request != null) {
                    mRequests.put(key.substring(KEY_REQUEST_PREFIX.length()), request);
                }
            } else if (key.startsWith(KEY_ITEM_PREFIX)) {
                WayBillItem item = unmarshall(value, WayBillItem.CREATOR);
                if (item != null) {
                    mSignedItems.put(key.substring(KEY_ITEM_PREFIX.length()), item);
                }
            }
        }
    }

    private SharedPreferences getSp() {
        return XCommonManager.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // NO_WRAP keeps the Base64 text on one line, and the same flag is used when decoding.
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    private static <T> T unmarshall(String value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data; without the rewind
            // createFromParcel would read nothing.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
