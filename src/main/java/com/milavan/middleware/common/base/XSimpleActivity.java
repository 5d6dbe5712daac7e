package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.milavan.middleware.common.R;

/**
 * A screen that shows one fragment, made by the subclass, filling the window. On a restart the
 * fragment manager brings the old fragment back and no new one is made.
 */
public abstract class XSimpleActivity extends BaseActivity {

    protected FrameLayout mContainer;

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(R.id.x_simple_container);
        setContentView(mContainer);
        if (savedInstanceState == null) {
            Fragment fragment = makeFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.x_simple_container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
