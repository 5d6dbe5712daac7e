/*
 * The constructor builds one Dialog holding the title, the number field, a hidden error line and a
 * done button, and docks its window full width at the bottom. The same dialog lives as long as the
 * panel, so showPanel and dismiss can alternate freely. A caller sets the text with showTitle,
 * opens the panel, receives each entry through the callback, and may answer a bad entry with
 * showError.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number entry panel at the bottom of the screen: the page's placeholder as title, a number
 * field and a done button. Done hands the number to the callback and clears the field, leaving
 * the panel up for the next entry; showError shows a message and shakes the field.
 */
public class NumberPanel {

    public interface NumberCallback {
        void onComplete(String number);
    }

    private final Dialog mDialog;
    private final TextView mTitle;
    private final EditText mInput;
    private final TextView mError;

    public NumberPanel(Activity activity, final NumberCallback callback) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp converted to pixels, for example 24 px at density 2.0.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.DKGRAY);
        root.addView(mTitle);
        mInput = new EditText(activity);
        // Number class with no signed or decimal flag, so the keyboard offers plain digits.
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mInput);
        mError = new TextView(activity);
        mError.setTextColor(Color.RED);
        mError.setVisibility(View.GONE);
        root.addView(mError);
        Button done = new Button(activity);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed. Blank input does nothing: no callback, no
                // clearing, and the panel stays up.
                String number = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                // The old error is hidden and the field cleared before the callback runs. A
                // showError called from inside the callback therefore stays visible.
                mError.setVisibility(View.GONE);
                mInput.setText("");
                if (callback != null) {
                    callback.onComplete(number);
                }
            }
        });
        root.addView(done);
        mDialog.setContentView(root);
        // The window is set up after the content is in place. The null check skips docking when
        // the dialog has no window.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showTitle(String title) {
        mTitle.setText(title);
        // The same text serves as the label above the field and as the hint inside it.
        mInput.setHint(title);
    }

    public void showPanel() {
        // The isShowing guard avoids showing twice, while focus returns to the field on every
        // call.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mInput.requestFocus();
    }

    public void showError(String message) {
        mError.setText(message);
        // An empty message hides the error line, but the field still shakes.
        mError.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // The field shakes 10 px either side, 60 ms per pass. A repeat count of 4 in reverse mode
        // gives 5 passes, about 300 ms.
        TranslateAnimation shake = new TranslateAnimation(-10, 10, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(4);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        mInput.startAnimation(shake);
    }

    public void dismiss() {
        // The isShowing guard makes dismissing an already closed panel harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
