package com.milavan.middleware.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.milavan.middleware.common.R;

/**
 * A dialog along the bottom of the screen, full width, whose body is the fragment the subclass
 * gives. The body is added once; after a restart the fragment manager brings it back.
 */
public abstract class BaseBizBottomDialog extends DialogFragment {

    /** The body of the dialog; null leaves it empty. */
    protected abstract Fragment getContentFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.biz_bottom_dialog_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            Fragment content = getContentFragment();
            if (content != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.biz_bottom_dialog_container, content)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
