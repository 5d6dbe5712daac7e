/*
 * EditText for barcode-scanner input that reports finished codes to an
 * OnTextChangedAndActionListener. At init it copies SettingStore.isScanHaveEnter into
 * isScanNoEnter and installs a text watcher and an editor action listener. The watcher strips a
 * trailing newline and reports every change through onTextChanged. When isScanNoEnter and the
 * caller-set isOpenScanNoEnter are both true, it also reports each non-empty change as finished.
 * Otherwise a finish is reported only on the Done action or an Enter key press. Both finish paths
 * pass the text from getScanNum and select all of it.
 */
package com.milavan.android.cnwhapp.base.view;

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

    public interface OnTextChangedAndActionListener {
        void onInputFinished(ScanEditText box, String scanNum);

        void onTextChanged(ScanEditText box, String scanNum);
    }

    /**
     * Copied from the setting once at init; later changes to the setting do not reach an existing
     * view.
     */
    private boolean isScanNoEnter = false;

    private boolean isOpenScanNoEnter = false;
    private OnTextChangedAndActionListener mListener;

    /**
     * Only this constructor calls init directly; views inflated from XML are initialised from
     * onFinishInflate.
     */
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

    protected void init(Context context, AttributeSet attrs) {
        onInit(context, attrs);
    }

    protected void onInit(Context context, AttributeSet attrs) {

        isScanNoEnter = SettingStore.getInstance(context).isScanHaveEnter();
        addTextChangedListener(new TextBoxTextWatcher());
        setOnEditorActionListener(new TextBoxEditorActionListener());

    }

    public void setOpenScanNoEnter(boolean open) {
        isOpenScanNoEnter = open;
    }

    public boolean isOpenScanNoEnter() {
        return isOpenScanNoEnter;
    }

    public String getScanNum() {
        String scanNum = CodeFormatUtils.cleanString(getText().toString());
        return scanNum;
    }

    public void setOnTextChangedAndActionListener(OnTextChangedAndActionListener listener) {
        this.mListener = listener;
    }

    public OnTextChangedAndActionListener getOnTextChangedAndActionListener() {
        return mListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext(), null);
    }

    private class TextBoxTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both flags must be true: with the setting true but setOpenScanNoEnter never called,
            // this returns at once and only Done or Enter finishes input.
            if (!isScanNoEnter || !isOpenScanNoEnter()) {
                return;
            }
            String textS = getScanNum();
            if (textS == null) {
                return;
            }
            if (textS.length() > 0) {

                // Selecting the whole text lets the next scanned or typed input replace it rather
                // than append to it.
                selectAll();
                // onScan
                if (getOnTextChangedAndActionListener() != null) {
                    getOnTextChangedAndActionListener().onInputFinished(ScanEditText.this, textS);
                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            int length = s.length();
            if (length > 0) {
                char lastChar = s.charAt(length - 1);
                // Deleting from the Editable here re-enters this watcher with the shortened text,
                // so listeners can receive onTextChanged twice for one trailing newline.
                if ('\n' == lastChar) {
                    // remove enter
                    s.delete(length - 1, length);
                }
            }
            if (getOnTextChangedAndActionListener() != null) {
                getOnTextChangedAndActionListener().onTextChanged(ScanEditText.this, getScanNum());
            }
        }

    }

    private class TextBoxEditorActionListener implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Proceeds for actionId DONE, or for an ENTER key-down event; for example, an ENTER
            // key-up, or a null event with another action id, returns false.
            if (EditorInfo.IME_ACTION_DONE != actionId && (event == null || KeyEvent.KEYCODE_ENTER != event.getKeyCode()
                    || KeyEvent.ACTION_DOWN != event.getAction())) {
                return false;
            }
            String scanNum = getScanNum();
            if (scanNum == null) {
                return false;
            }
            if (scanNum.length() > 0) {
                selectAll();
                // onEnter
                if (getOnTextChangedAndActionListener() != null) {
                    getOnTextChangedAndActionListener().onInputFinished(ScanEditText.this, scanNum);
                    return true;
                }
            }
            // False when the text is empty or no listener is set, so the framework's default
            // action handling still runs.
            return false;
        }
    }

}
