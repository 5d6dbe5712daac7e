/*
 * Wraps an EditText used for entering or scanning a code and turns typed content into submit and
 * clear events for one OnSubmitContentListener. Text is read back through getScanNum, which passes
 * it through CodeFormatUtils.cleanString. A submit can start from two places: the text watcher
 * submits on every change when the stored setting flag is set, and the editor-action listener
 * submits on Done or an Enter key press. A trailing newline is removed and the delete button is
 * shown or hidden to match whether there is any text. After each submit the text is selected, and
 * after an editor-action submit the soft keyboard is hidden.
 */
package com.milavan.android.zfb.reverse.view;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.utils.CodeFormatUtils;

public class ScanInputView extends BaseFrameLayout {
    private EditText mInputView;
    private View mInputLineView;
    private View mDeleteView;

    public ScanInputView(@NonNull Context context) {
        super(context);
    }

    public ScanInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mInputView = (EditText) findViewById(R.id.app_zfb_edittext);
        mInputLineView = findViewById(R.id.app_zfb_edittext_line);
        mDeleteView = findViewById(R.id.app_zfb_edittext_delete);

        mInputView.addTextChangedListener(new TextBoxTextWatcher());
        mInputView.setOnEditorActionListener(new TextBoxEditorActionListener());
        mDeleteView.setOnClickListener(new OnClearClickListener());
        // Read once during init. Later changes to the setting do not reach this view.
        isScanNoEnter = SettingStore.getInstance(context).isScanHaveEnter();
    }

    /**
     * When true, every text change with non-empty cleaned content is submitted at once, with no
     * Done or Enter key needed.
     */
    private boolean isScanNoEnter = false;

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_edittext;
    }

    /**
     * Set by selectAll. Nothing in this class clears it.
     */
    public boolean isSelectedAll = false;

    public void selectAll() {
        mInputView.selectAll();
        isSelectedAll = true;
    }

    private ScanInputView.OnSubmitContentListener mOnSubmitContentListener;

    public void setOnSubmitContentListener(ScanInputView.OnSubmitContentListener onSubmitContentListener) {
        mOnSubmitContentListener = onSubmitContentListener;
    }

    public ScanInputView.OnSubmitContentListener getOnSubmitContentListener() {
        return mOnSubmitContentListener;
    }

    public void setInputType(int type) {
        mInputView.setInputType(type);
    }

    public void clearInputArea() {
        // Setting empty text runs the watcher: an empty string submits nothing and hides the
        // delete button, and then the listener gets onClear.
        mInputView.setText("");
        if (mOnSubmitContentListener != null) {
            mOnSubmitContentListener.onClear();
        }
    }

    public EditText getInputView() {
        return mInputView;
    }

    public String getScanNum() {
        // The text is passed through cleanString before it is used for checks or submission, so
        // what the listener receives may differ from what is on screen.
        return CodeFormatUtils.cleanString(mInputView.getText().toString());
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isScanNoEnter) {
                String scanNum = getScanNum();
                // Guards against cleanString returning null, so that nothing is submitted in that
                // case.
                if (scanNum == null) {
                    return;
                }
                if (scanNum.length() > 0) {
                    // Selecting all the text means the next input replaces the submitted code
                    // instead of being appended to it.
                    selectAll();
                    if (mOnSubmitContentListener != null) {
                        mOnSubmitContentListener.onSubmit(scanNum);
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // Removes one trailing newline, such as one ending a scanned code. Editing s here
            // notifies the watchers again, so "12\n\n" loses both newlines across the nested
            // calls.
            if (length > 0 && '\n' == s.charAt(length - 1)) {
                s.delete(length - 1, length);
                length--;
            }
            // The delete button follows the length after the newline is removed, so text made only
            // of "\n" counts as empty.
            if (length > 0) {
                mDeleteView.setVisibility(View.VISIBLE);
            } else {
                mDeleteView.setVisibility(View.GONE);
            }
        }
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Goes on only for IME_ACTION_DONE or an Enter key-down event. Other actions, and
            // Enter key-up, return false so the default handling runs.
            if (EditorInfo.IME_ACTION_DONE != actionId &&
                    (event == null ||
                            KeyEvent.KEYCODE_ENTER != event.getKeyCode()
                            || KeyEvent.ACTION_DOWN != event.getAction())) {
                return false;
            }
            String scanNum = getScanNum();
            if (scanNum == null) {
                return false;
            }
            // Returns true and hides the keyboard only when there is content and a listener.
            // Otherwise false lets the editor's default action run.
            if (scanNum.length() > 0) {
                selectAll();
                if (mOnSubmitContentListener != null) {
                    mOnSubmitContentListener.onSubmit(scanNum);
                    hideSoftKeyboard();
                    return true;
                }
            }

            return false;
        }
    }

    private class OnClearClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            clearInputArea();
        }
    }

    public interface OnSubmitContentListener {

        void onSubmit(String reverseNum);

        void onClear();
    }

    private boolean hideSoftInput(IBinder token, Context context) {
        boolean isHidden = false;
        // Without a window token, for example when the view is not attached, nothing is done and
        // false is returned.
        if (context != null && token != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            isHidden = imm.hideSoftInputFromWindow(token, 0);
        }
        return isHidden;
    }

    public boolean hideSoftKeyboard() {
        IBinder windowToken = mInputView.getWindowToken();
        return hideSoftInput(windowToken, getContext());
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {
    }

}
