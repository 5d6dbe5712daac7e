package com.milavan.wireless.sdk.scan.alipayscan.ai;

import android.content.Context;

/**
 * The on-device model the scanner may use to locate codes: prepared when scanning starts,
 * released when it stops, and asked for each frame. process returns the found box as
 * {left, top, right, bottom} in frame pixels, or null when nothing was found.
 */
public interface AiInterface {

    void prepare(Context context);

    void release(Context context);

    float[] process(byte[] nv21Data, int srcWidth, int srcHeight);
}
