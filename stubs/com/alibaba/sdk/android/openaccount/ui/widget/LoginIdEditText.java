// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The login page's account field: a text box with a clear button. */
public class LoginIdEditText extends LinearLayout {
    private final InputBoxWithClear inputBoxWithClear;

    public LoginIdEditText(Context context) {
        this(context, null);
    }

    public LoginIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputBoxWithClear = new InputBoxWithClear(context);
        addView(inputBoxWithClear, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            getEditText().setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        }
    }

    public EditText getEditText() {
        return inputBoxWithClear.getEditText();
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBoxWithClear;
    }
}
