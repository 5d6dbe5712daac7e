// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/** A text box for a mobile number. */
public class MobileInputBoxWithClear extends InputBoxWithClear {
    public MobileInputBoxWithClear(Context context) {
        this(context, null);
    }

    public MobileInputBoxWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
