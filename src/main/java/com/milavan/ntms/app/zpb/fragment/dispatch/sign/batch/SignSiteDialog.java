/*
 * Bottom dialog that shows whatever fragment was passed to setContentFragment; until one is set,
 * getContentFragment returns null.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.support.v4.app.Fragment;

import com.milavan.middleware.common.dialog.BaseBizBottomDialog;

public class SignSiteDialog extends BaseBizBottomDialog {

    private Fragment mContentFragment;

    public void setContentFragment(Fragment fragment) {
        mContentFragment = fragment;
    }

    @Override
    protected Fragment getContentFragment() {
        return mContentFragment;
    }
}
