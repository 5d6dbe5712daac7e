package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.R;

/**
 * A HeaderFragment in the new header look, whose title is set in one call.
 */
public abstract class NewHeaderFragment extends HeaderFragment {

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /** The page's own layout, put under the header; 0 for none. */
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int layout = getContentLayout();
        if (layout != 0 && mRootLayout != null) {
            inflater.inflate(layout, mRootLayout);
        }
        return view;
    }

    /** A page that inflates its own layout, the header within it, finds its title bar there. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mTitleHolder == null && view != null && view.findViewById(R.id.appcommon_header) != null) {
            mTitleHolder = makeSearchViewHolder(view.findViewById(R.id.appcommon_header));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void setTitle(int titleResId) {
        if (isAdded()) {
            setTitle(getString(titleResId));
        }
    }

    public void setTitle(String title) {
        if (mTitleHolder != null && mTitleHolder.mTitleView != null) {
            mTitleHolder.mTitleView.setText(title);
        }
    }
}
