package com.milavan.ntms.app.zpb.ispeech.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

/**
 * A CheckedTextView that toggles itself when tapped and then tells its listener the new state.
 * setChecked from code changes the state quietly, so the holders can mirror their children's
 * state into it without starting a select-all or clear-all. Its text may switch with the state.
 */
public class CustomCheckedTextView extends CheckedTextView {

    public interface OnCheckedStateChangedListener {
        void onCheckedStateChanged(boolean checked);
    }

    private OnCheckedStateChangedListener mListener;
    private CharSequence mCheckedText;
    private CharSequence mUncheckedText;

    public CustomCheckedTextView(Context context) {
        this(context, null);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (mListener != null) {
                    mListener.onCheckedStateChanged(isChecked());
                }
            }
        });
    }

    public void setOnCheckedStateChangedListener(OnCheckedStateChangedListener listener) {
        mListener = listener;
    }

    /** The text shown while checked; the text set before stays for the unchecked state. */
    public void setCheckedText(CharSequence text) {
        mCheckedText = text;
        if (mUncheckedText == null) {
            mUncheckedText = getText();
        }
        updateText();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateText();
    }

    private void updateText() {
        if (mCheckedText == null) {
            return;
        }
        setText(isChecked() ? mCheckedText : (mUncheckedText == null ? mCheckedText : mUncheckedText));
    }
}
