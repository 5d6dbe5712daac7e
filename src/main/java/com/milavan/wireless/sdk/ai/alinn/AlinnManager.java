package com.milavan.wireless.sdk.ai.alinn;

import android.content.Context;

/**
 * Holds the on-device code-detection model for the scanner: init at start-up (needUpdate when the
 * app version changed, so a cached model is dropped), prepare when a scan page opens, process per
 * frame, release when it closes. The Alinn inference engine is not part of this build, so no model
 * is loaded and process finds nothing (null); the scanner then decodes without AI help.
 */
public class AlinnManager {

    private static final AlinnManager sInstance = new AlinnManager();

    private boolean mInited;
    private boolean mNeedUpdate;
    private boolean mPrepared;

    public static AlinnManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, boolean needUpdate) {
        mInited = true;
        mNeedUpdate = needUpdate;
    }

    public synchronized void prepare(Context context) {
        mPrepared = mInited;
    }

    public synchronized void release() {
        mPrepared = false;
    }

    /** The detected code's box as {left, top, right, bottom}, or null when none is found. */
    public synchronized float[] process(byte[] nv21Data, int srcWidth, int srcHeight) {
        // No model is loaded (see the class comment), so no frame yields a box.
        return null;
    }
}
