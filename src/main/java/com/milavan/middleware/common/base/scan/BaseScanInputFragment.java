package com.milavan.middleware.common.base.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;

/**
 * A page to type one code (or text) in: a title, the input with the "key_hint" argument as its
 * hint, a scan button that opens the page's scanner, and a submit button. Submit (or the
 * keyboard's done key) hands the text to onInputFinish.
 */
public abstract class BaseScanInputFragment extends MFragment {

    public static final String KEY_HINT = "key_hint";

    protected EditText mInputView;
    protected TextView mTitleView;
    protected View mScanView;
    protected View mSubmitView;

    /** The input type of the text, or -1 to keep plain text. */
    protected abstract int getInputType();

    protected abstract int getInputTextColor();

    protected abstract String getTitle();

    /** Whether the scan button shows. */
    protected abstract boolean canJumpToScanView();

    protected abstract void onScanClicked();

    /** Whether the submit button shows. */
    protected abstract boolean showSubmit();

    /** The text as typed when submitted. */
    public abstract void onInputFinish(String content);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appcommon_fragment_base_scan_input, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mInputView = (EditText) view.findViewById(R.id.base_scan_input_edit);
        mTitleView = (TextView) view.findViewById(R.id.base_scan_input_title);
        mScanView = view.findViewById(R.id.base_scan_input_scan);
        mSubmitView = view.findViewById(R.id.base_scan_input_submit);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTitleView.setText(getTitle());
        if (getInputType() != -1) {
            mInputView.setInputType(getInputType());
        }
        mInputView.setTextColor(getInputTextColor());
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString(KEY_HINT))) {
            mInputView.setHint(args.getString(KEY_HINT));
        }
        mScanView.setVisibility(canJumpToScanView() ? View.VISIBLE : View.GONE);
        mSubmitView.setVisibility(showSubmit() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.base_scan_input_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        mScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClicked();
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputFinish(mInputView.getText().toString());
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onInputFinish(mInputView.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /** Puts text in the input, the cursor at its end. */
    public void setInputText(String text) {
        if (mInputView == null) {
            return;
        }
        mInputView.setText(text);
        mInputView.setSelection(mInputView.getText().length());
    }
}
