package com.milavan.sdk.msg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the message pages: the page's layout is set from getLayoutResource, the title through
 * setToolBarTitle.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResource();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    public void setToolBarTitle(String title) {
        setTitle(title);
    }
}
