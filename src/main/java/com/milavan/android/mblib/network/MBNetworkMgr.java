/*
 * Runs MB requests through mtop on one background thread, in the order they are submitted, and
 * converts each answer with Gson into the request's response class. MBClient submits report
 * batches through asyncRequest after checking isMtopValid.
 */
package com.milavan.android.mblib.network;

import com.google.gson.Gson;
import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.android.mblib.network.request.MBBaseRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Sends the MB client's requests through the mtop gateway, one at a time on its own thread, and
 * hands the answer read into the request's response class (null on failure) to the listener.
 */
public class MBNetworkMgr {

    private static final String TAG = "MBNetworkMgr";

    public interface OnRequestResultListener {
        void onCached(Object request, Object response, Object token);

        void onFinished(Object request, Object response, Object token);

        void onHeader(Object request, Map<String, List<String>> headers, Object token);

        void onDataReceived(Object request, long current, long total, Object token);
    }

    private static final MBNetworkMgr sInstance = new MBNetworkMgr();

    /**
     * A single thread keeps requests sequential, so two batches never go out at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static MBNetworkMgr instance() {
        return sInstance;
    }

    /**
     * Requests can go out once the client has been initialised.
     */
    public static boolean isMtopValid() {
        // Only the context is checked, set by MBClient.init; the app key and ttid may still be
        // null.
        return MBClient.instance().getContext() != null;
    }

    public void asyncRequest(final MBBaseRequest request, final OnRequestResultListener listener, final Object token) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseOutDo result = syncRequest(request);
                if (listener != null) {
                    // Runs on the executor thread, not the caller's; only onFinished is called
                    // here, with null when the request failed.
                    listener.onFinished(request, result, token);
                }
            }
        });
    }

    BaseOutDo syncRequest(MBBaseRequest request) {
        try {
            MBClient client = MBClient.instance();
            MtopResponse response = Mtop.instance(client.getContext()).build(request, client.getTtid()).syncRequest();
            // A missing response, an API error or a missing body all count as failure and give
            // null.
            if (response == null || !response.isApiSuccess() || response.getBytedata() == null) {
                MBLog.w(TAG, request.API_NAME + " failed: " + (response == null ? null : response.getRetCode()));
                return null;
            }
            // The body is decoded as UTF-8 JSON; a parse error lands in the catch below and also
            // returns null.
            return new Gson().fromJson(new String(response.getBytedata(), "UTF-8"), request.getResponseClass());
        } catch (Exception e) {
            // Failures are logged only in MB debug mode, since MBLog checks MBClient.isDebug.
            MBLog.e(TAG, request.API_NAME + " failed: " + e);
            return null;
        }
    }
}
