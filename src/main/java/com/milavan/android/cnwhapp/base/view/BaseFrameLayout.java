package com.milavan.android.cnwhapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A FrameLayout that inflates its content layout into itself (when built in code, or when its XML
 * has been inflated) and tells its subclass of every change of its view state.
 */
public abstract class BaseFrameLayout extends FrameLayout implements IViewState {

    private EnumViewState mViewState;

    public BaseFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext(), null);
    }

    protected void init(Context context, AttributeSet attrs) {
        if (getContentResourceId() > 0) {
            LayoutInflater.from(context).inflate(getContentResourceId(), this);
        }
        onInit(context, attrs);
    }

    @Override
    public void setViewState(EnumViewState viewState) {
        EnumViewState old = mViewState;
        mViewState = viewState;
        onViewStateChanged(old, mViewState);
    }

    @Override
    public EnumViewState getViewState() {
        return mViewState;
    }

    /** The content layout, or 0 for none. */
    protected abstract int getContentResourceId();

    protected abstract void onInit(Context context, AttributeSet attrs);

    protected abstract void onViewStateChanged(EnumViewState oldState, EnumViewState newState);
}
