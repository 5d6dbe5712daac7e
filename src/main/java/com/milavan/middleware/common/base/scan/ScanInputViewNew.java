package com.milavan.middleware.common.base.scan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input line of a scan page: a code scanned (a PDA scanner types it in and presses enter) or
 * typed goes to the submit listener when enter or done comes; the code then stays selected, so the
 * next scan replaces it. An action button beside the input does what the page sets.
 */
public class ScanInputViewNew extends LinearLayout {

    public interface OnSubmitContentListener {
        void onSubmit(String content);

        void onClear();
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClicked();
    }

    /** Whether the last submitted code is still selected in the input. */
    public boolean isSelectedAll = false;

    private final EditText mEditText;
    private final Button mActionButton;
    private OnSubmitContentListener mOnSubmitContentListener;
    private OnActionButtonClickListener mOnActionButtonClickListener;

    public ScanInputViewNew(Context context) {
        this(context, null);
    }

    public ScanInputViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mActionButton = new Button(context);
        mActionButton.setVisibility(GONE);
        addView(mActionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                String content = getScanNum();
                if (content.length() == 0 || mOnSubmitContentListener == null) {
                    return false;
                }
                mEditText.selectAll();
                isSelectedAll = true;
                mOnSubmitContentListener.onSubmit(content);
                hideSoftKeyboard();
                return true;
            }
        });
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionButtonClickListener != null) {
                    mOnActionButtonClickListener.onActionButtonClicked();
                }
            }
        });
    }

    public void setOnSubmitContentListener(OnSubmitContentListener listener) {
        mOnSubmitContentListener = listener;
    }

    /** The input's text without spaces and line breaks. */
    public String getScanNum() {
        return mEditText.getText().toString().replaceAll("\\s", "");
    }

    public void setEditTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditTextContent(String content) {
        mEditText.setText(content);
        mEditText.setSelection(mEditText.getText().length());
        isSelectedAll = false;
    }

    public void requestEditTextFocus() {
        mEditText.requestFocus();
    }

    /** Empties the input and tells the listener. */
    public void clearInputArea() {
        mEditText.setText("");
        if (mOnSubmitContentListener != null) {
            mOnSubmitContentListener.onClear();
        }
    }

    /** A text shows the action button. */
    public void setActionButtonText(String text) {
        mActionButton.setText(text);
        mActionButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setActionButtonEnable(boolean enable) {
        mActionButton.setEnabled(enable);
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        mOnActionButtonClickListener = listener;
    }

    public boolean hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && mEditText.getWindowToken() != null && imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
