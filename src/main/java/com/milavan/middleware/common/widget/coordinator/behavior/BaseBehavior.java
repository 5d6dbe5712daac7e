package com.milavan.middleware.common.widget.coordinator.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the home screen's coordinator behaviors, usable from layout XML.
 */
public class BaseBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public BaseBehavior() {
        super();
    }

    public BaseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The name the home behaviors give themselves.
     */
    protected String getBehaviorName() {
        return getClass().getSimpleName();
    }
}
