/*
 * Inflates a layout holding an edit box, a delete icon and an action button into this FrameLayout,
 * and wires their listeners in the constructor. Text changes strip a trailing newline and show or
 * hide the delete icon. A Done action or an Enter key-down with a non-empty trimmed code selects
 * the whole text, sets isSelectedAll and passes the code to onSubmit. The delete icon empties the
 * box and calls onClear. Each listener slot holds one listener, and a new setter call replaces the
 * old one.
 */
package com.milavan.middleware.common.base.scan;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;

/**
 * The scan screens' input bar: a code typed or scanned into the box is handed to the submit
 * listener on Enter or Done, and the whole code is then selected so the next scan replaces it; an
 * optional action button beside the box (hidden until it is given a text).
 */
public class ScanInputViewNew extends FrameLayout {

    /**
     * Becomes true when a submit selects all the text; nothing in this class sets it back to
     * false.
     */
    public boolean isSelectedAll = false;

    private EditText mInputView;
    private View mDeleteView;
    private Button mActionButton;
    private OnSubmitContentListener mOnSubmitContentListener;
    private OnActionButtonClickListener mOnActionButtonClickListener;

    public ScanInputViewNew(Context context) {
        this(context, null);
    }

    public ScanInputViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanInputViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing attachToRoot as true puts the layout's views under this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.mw_view_scan_input_new, this, true);
        mInputView = (EditText) findViewById(R.id.mw_scan_input_edittext);
        mDeleteView = findViewById(R.id.mw_scan_input_delete);
        mActionButton = (Button) findViewById(R.id.mw_scan_input_action);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // A scanner that ends its code with a newline would otherwise leave a line break
                // in the box; for example "AB12\n" becomes "AB12" and the delete icon shows.
                // Deleting the character runs this watcher again, which then sees the shortened
                // text.
                if (length > 0 && '\n' == s.charAt(length - 1)) {
                    s.delete(length - 1, length);
                    length--;
                }
                mDeleteView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Anything that is neither a Done action nor an Enter key-down returns false,
                // including an Enter key-up, so the default handling runs.
                if (EditorInfo.IME_ACTION_DONE != actionId && (event == null
                        || KeyEvent.KEYCODE_ENTER != event.getKeyCode() || KeyEvent.ACTION_DOWN != event.getAction())) {
                    return false;
                }
                String scanNum = getScanNum();
                // A box holding only spaces returns false and submits nothing.
                if (scanNum.length() == 0) {
                    return false;
                }
                // Selecting before the callback means the next typed or scanned text replaces the
                // submitted code instead of being appended to it.
                selectAll();
                if (mOnSubmitContentListener != null) {
                    mOnSubmitContentListener.onSubmit(scanNum);
                }
                return true;
            }
        });
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputArea();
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

    private void selectAll() {
        mInputView.selectAll();
        isSelectedAll = true;
    }

    public void setEditTextHint(String hint) {
        mInputView.setHint(hint);
    }

    public void setEditTextContent(String content) {
        mInputView.setText(content);
        // Puts the cursor at the end, so further typing appends.
        mInputView.setSelection(mInputView.getText().length());
    }

    public void requestEditTextFocus() {
        mInputView.requestFocus();
    }

    /**
     * The code in the box without spaces around it.
     */
    public String getScanNum() {
        return mInputView.getText().toString().trim();
    }

    public void clearInputArea() {
        // Setting empty text runs the watcher, which hides the delete icon before onClear is
        // reported.
        mInputView.setText("");
        if (mOnSubmitContentListener != null) {
            mOnSubmitContentListener.onClear();
        }
    }

    public void setActionButtonText(String text) {
        mActionButton.setText(text);
        // An empty or null text hides the button.
        mActionButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setActionButtonEnable(boolean enable) {
        mActionButton.setEnabled(enable);
    }

    public void setOnSubmitContentListener(OnSubmitContentListener listener) {
        mOnSubmitContentListener = listener;
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        mOnActionButtonClickListener = listener;
    }

    public interface OnSubmitContentListener {
        void onSubmit(String content);

        void onClear();
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClicked();
    }
}
