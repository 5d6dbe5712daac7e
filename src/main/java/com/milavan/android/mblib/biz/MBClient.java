package com.milavan.android.mblib.biz;

import android.content.Context;

import com.milavan.android.mblib.biz.hook.MBHook;
import com.milavan.android.mblib.model.MBEnvEnum;
import com.milavan.android.mblib.model.put.MBPutInfoModel;
import com.milavan.android.mblib.network.MBNetworkMgr;
import com.milavan.android.mblib.network.request.MBPutInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The MB (business monitor) client: set up with the app key, environment and ttid; reports go to
 * MB one by one while realtime is on, else in batches of BATCH_SIZE.
 */
public class MBClient {

    static final int BATCH_SIZE = 20;

    private static final MBClient sInstance = new MBClient();

    private Context mContext;
    private String mAppKey;
    private MBEnvEnum mEnv;
    private String mTtid;
    private boolean mDebug;
    private final List<MBPutInfoModel> mPending = new ArrayList<MBPutInfoModel>();

    public static MBClient instance() {
        return sInstance;
    }

    public void init(Context context, String appKey, MBEnvEnum env, String ttid) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppKey = appKey;
        mEnv = env;
        mTtid = ttid;
        MBHook.onInit();
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public MBEnvEnum getEnv() {
        return mEnv;
    }

    public String getTtid() {
        return mTtid;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Queues the report and sends the queue when realtime is on or the batch is full; reports made
     * before init wait for the next send.
     */
    public void reportMBInfo(MBPutInfoModel model, MBNetworkMgr.OnRequestResultListener listener, Object token) {
        if (model == null) {
            return;
        }
        List<MBPutInfoModel> toSend = null;
        synchronized (mPending) {
            mPending.add(model);
            if (MBNetworkMgr.isMtopValid() && (MBSetting.isRealtimeValid() || mPending.size() >= BATCH_SIZE)) {
                toSend = new ArrayList<MBPutInfoModel>(mPending);
                mPending.clear();
            }
        }
        if (toSend != null) {
            MBNetworkMgr.instance().asyncRequest(new MBPutInfoRequest(toSend), listener, token);
        }
        MBHook.onReport();
    }
}
