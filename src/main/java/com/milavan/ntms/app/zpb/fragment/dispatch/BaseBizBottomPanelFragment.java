/*
 * Shows a bottom panel whose content slides up over a blank area. onCreateView places the
 * subclass's content view (from findContainerView, or else inflated from getContainerLayoutId) in
 * a frame, and a tap on the blank area pops the back stack. onViewCreated then animates that
 * content in. Subclasses can switch the frame between two percent heights and reach the content
 * through getContainerView.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;

public abstract class BaseBizBottomPanelFragment extends MFragment {

    /**
     * Frame whose percent height the two resize methods change; it is set in onCreateView, so
     * those methods must not run before the view exists.
     */
    private View mContainerLayout;
    @NonNull
    private View mContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_dialog_bottom, container, false);
        mContainerLayout = view.findViewById(R.id.content_container);
        View v = findContainerView();
        // A view from findContainerView is added to the frame as is, so it must not already have a
        // parent, or addView throws.
        mContainerView = v == null ? inflater.inflate(getContainerLayoutId(), null, false) : v;
        if (mContainerView !=null){
            ((FrameLayout) view.findViewById(R.id.content_container)).addView(mContainerView);
        }
        View blankView = view.findViewById(R.id.content_blank);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moves the content from one parent height below its place (Y from 1.0 to 0.0 relative to
        // the parent) back into place over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                1.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f);
        animation.setDuration(300);
        mContainerView.startAnimation(animation);
    }

    protected void changeContainer2FullScreen() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContainerLayout.getLayoutParams();
        // matchConstraintPercentHeight="0.999"
        params.matchConstraintPercentHeight = 0.999f;
        // Editing the params field in place does not lay the view out again; requestLayout applies
        // the new percentage.
        mContainerLayout.requestLayout();
    }

    protected void changeContainer2HalfScreen() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContainerLayout.getLayoutParams();
        // matchConstraintPercentHeight="0.7"
        params.matchConstraintPercentHeight = 0.7f;
        mContainerLayout.requestLayout();
    }

    protected abstract int getContainerLayoutId();

    protected final View getContainerView() {
        return mContainerView;
    }

    /**
     * Returning null makes the panel inflate getContainerLayoutId instead.
     */
    @Nullable
    protected View findContainerView() {
        return null;
    }
}
