/*
 * Base for the liveness screen's widgets: it holds the shared layout root and WindowManager and
 * converts sizes from a 750x1334 design grid to real pixels.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.view.WindowManager;

import com.alibaba.security.biometrics.face.auth.view.FaceLivenessLayout;

public abstract class BaseWidget {

    protected final int designWidth = 750;
    protected final int designHeight = 1334;

    /**
     * SDK 弹窗顶层 View
     */
    protected FaceLivenessLayout layout;

    protected WindowManager windowManager;

    public BaseWidget(FaceLivenessLayout layout, WindowManager windowManager) {
        this.layout = layout;
        this.windowManager = windowManager;
    }

    /**
     * Rounds to nearest: a 100-unit design value on a 1920-pixel-tall screen gives 100*1920/1334 ≈
     * 143.9, so 144.
     */
    protected int scaleByHeight(float designValue, int actualValue) {
        return Math.round(designValue * actualValue / designHeight);
    }

    protected int scaleByWidth(float designValue, int actualValue) {
        return Math.round(designValue * actualValue / designWidth);
    }
}
