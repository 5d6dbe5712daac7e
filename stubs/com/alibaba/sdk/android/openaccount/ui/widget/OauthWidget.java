// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Row of third-party sign-in entries; the stand-in offers none, so no result reaches it. */
public class OauthWidget extends LinearLayout {
    public OauthWidget(Context context) {
        this(context, null);
    }

    public OauthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
