/*
 * Shows a loading dialog with a transparent, undimmed window and settable tip text, which an
 * outside touch does not dismiss.
 */
package com.milavan.loginsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.milavan.loginsdk.R;

public class LoadingDialog extends Dialog {

    private TextView tv_text;

    public LoadingDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        // The layout must be set before findViewById, or tv_text would be null.
        setContentView(R.layout.cnloginsdk_loading_dialog);
        tv_text = findViewById(R.id.tipTextView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this so the text can be set in the same expression that creates the dialog.
     */
    public LoadingDialog setMessage(String text) {
        tv_text.setText(text);
        return this;
    }
}
