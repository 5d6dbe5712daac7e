/*
 * Text field for barcode entry that reports the cleaned text to an OnTextChangedAndActionListener.
 * onTextChanged fires after every edit, once a trailing newline is removed. onInputFinished fires
 * on Enter or the Done action, and also on every text change when the stored scan setting and the
 * open flag are both true. In each case the text is selected first, so the next input replaces it.
 * Setup runs from the one-argument constructor or from onFinishInflate.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.utils.CodeFormatUtils;

@SuppressLint("AppCompatCustomView")
public class ScanEditText extends EditText {
    /**
     * Read once from SettingStore in onInit, so later changes to the setting do not reach this
     * view.
     */
    private boolean isScanNoEnter = false;

    /**
     * Set by the caller. onInputFinished on text change needs both this flag and isScanNoEnter.
     */
    private boolean isOpenScanNoEnter = false;

    public ScanEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext(), null);
    }

    protected void init(Context context, AttributeSet attrs) {
        onInit(context, attrs);
    }

    protected void onInit(Context context, AttributeSet attrs) {
        isScanNoEnter = SettingStore.getInstance(context).isScanHaveEnter();
        addTextChangedListener(new TextBoxTextWatcher());
        setOnEditorActionListener(new TextBoxEditorActionListener());
    }

    public void setOpenScanNoEnter(boolean openScanNoEnter) {
        isOpenScanNoEnter = openScanNoEnter;
    }

    public boolean isOpenScanNoEnter() {
        return isOpenScanNoEnter;
    }

    public String getScanNum() {
        String cn = this.getText().toString();
        return CodeFormatUtils.cleanString(cn);
    }

    /**
     * 输入框监听
     */
    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the key-down half of Enter counts, so one press fires once.
            if (EditorInfo.IME_ACTION_DONE == actionId || (null != keyEvent
                    && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                // A null or empty cleaned code returns false, so the action is not consumed. true
                // is returned only when a listener received the code.
                String barCode = getScanNum();
                if (barCode == null) {
                    return false;
                }
                if (barCode.length() > 0) {
                    selectAll();

                    if (getOnTextChangedAndActionListener() != null) {
                        getOnTextChangedAndActionListener().onInputFinished(ScanEditText.this, barCode);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With both flags on, onInputFinished runs on every change with the whole cleaned text
            // so far, so it can fire several times for one code.
            if (isScanNoEnter && isOpenScanNoEnter) {
                String barCode = getScanNum();
                if (barCode == null) {
                    return;
                }
                if (barCode.length() > 0) {
                    selectAll();
                    if (getOnTextChangedAndActionListener() != null) {
                        getOnTextChangedAndActionListener()
                                .onInputFinished(ScanEditText.this, barCode);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = s.length();
            // Removes one trailing newline: for example "12345\n", of length 6, loses index 5 and
            // becomes "12345". The deletion re-enters this watcher, so the listener below is
            // called for the nested change as well as for this one.
            if (index > 0 && '\n' == s.charAt(index - 1)) {
                s.delete(index - 1, index);
            }

            if (getOnTextChangedAndActionListener() != null) {
                getOnTextChangedAndActionListener().onTextChanged(ScanEditText.this, getScanNum());
            }
        }
    }

    public interface OnTextChangedAndActionListener {
        void onTextChanged(ScanEditText scanEditText, String barcode);

        void onInputFinished(ScanEditText scanEditText, String barcode);
    }

    /**
     * Holds a single listener; setting another one replaces it.
     */
    private OnTextChangedAndActionListener mListener;

    public void setOnTextChangedAndActionListener(OnTextChangedAndActionListener listener) {
        mListener = listener;
    }

    public OnTextChangedAndActionListener getOnTextChangedAndActionListener() {
        return mListener;
    }

}
