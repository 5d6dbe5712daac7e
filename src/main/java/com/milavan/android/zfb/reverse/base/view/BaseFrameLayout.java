/*
 * Base for custom frame layouts that inflate a layout named by the subclass into themselves and
 * track a view state. Setup runs from the one-argument constructor when the view is built in code,
 * and from onFinishInflate when it is inflated from XML; the subclass's onInit then runs.
 * setViewState passes both the old and the new state to onViewStateChanged.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseFrameLayout extends FrameLayout implements IViewState {
    private EnumViewState mViewState;

    public BaseFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext(), null);
    }

    protected void init(Context context, AttributeSet attrs) {
        // A resource id of 0 or less means there is no content layout. attrs is null on every call
        // shown here, so onInit receives no XML attributes.
        if (getContentResourceId() > 0) {
            LayoutInflater.from(context).inflate(getContentResourceId(), this);
        }
        onInit(context, attrs);
    }

    @Override
    public void setViewState(EnumViewState state) {
        // The callback fires on every call, even when the state has not changed, and old is null
        // the first time.
        EnumViewState old = mViewState;
        mViewState = state;
        onViewStateChanged(old, mViewState);
    }

    @Override
    public EnumViewState getViewState() {
        return mViewState;
    }

    protected abstract int getContentResourceId();

    protected abstract void onInit(Context context, AttributeSet attrs);

    protected abstract void onViewStateChanged(
            EnumViewState oldState, EnumViewState newState);
}
