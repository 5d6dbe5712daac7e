package com.milavan.middleware.common.base;

/**
 * A HeaderFragment in the new header look, whose title is set in one call.
 */
public abstract class NewHeaderFragment extends HeaderFragment {

    @Override
    protected boolean useNewUI() {
        return true;
    }

    public void setTitle(String title) {
        if (mTitleHolder != null && mTitleHolder.mTitleView != null) {
            mTitleHolder.mTitleView.setText(title);
        }
    }
}
