package com.milavan.y2.android.y2library.utils;

public class MathUtil {

    /**
     * Keeps value within [min, max].
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
