/*
 * Base fragment for a bottom sheet: it inflates a shell layout with a content frame and a blank
 * area, places the subclass's content view in the frame, and slides that content up from the
 * bottom when the view is created. Subclasses provide content either by returning a view from
 * findContainerView or, when that returns null, through getContainerLayoutId. Tapping the blank
 * area pops the fragment off the back stack.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;

public abstract class SensorBottomFragment extends MFragment {

    @NonNull
    private View mContainerView;
    protected View mContainerLayout;
    protected View mBlankLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sensor_dialog_bottom, container, false);
        mContainerLayout = rootView.findViewById(R.id.sensor_content_container);
        mBlankLayout = rootView.findViewById(R.id.sensor_content_blank);
        View view = findContainerView();
        // A view from findContainerView takes priority; only when it is null is
        // getContainerLayoutId inflated, so a subclass that overrides findContainerView may return
        // any id there.
        mContainerView = view == null ? inflater.inflate(getContainerLayoutId(), null, false) : view;
        if (mContainerView != null) {
            FrameLayout container1 = (FrameLayout) rootView.findViewById(R.id.sensor_content_container);
            container1.addView(mContainerView);
        }
        // Subclasses may replace this listener on mBlankLayout to add their own work before
        // closing.
        mBlankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Y moves from 1.0 of the parent's height down to 0, so the content starts fully below the
        // parent and slides into place over 300 ms; X stays at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(300);
        mContainerView.startAnimation(translateAnimation);
    }

    protected final View getContainerView() {
        return mContainerView;
    }

    /**
     * The default null makes onCreateView fall back to getContainerLayoutId.
     */
    protected View findContainerView(){
        return null;
    }

    protected abstract int getContainerLayoutId();

}
