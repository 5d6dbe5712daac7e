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
import com.milavan.middleware.common.base.PermissionFragment;

/**
 * A page to type one code (a device id, a pickup code, a reason): the title, the input field
 * with the page's input type and colour and the "key_hint" argument (without one, the page's
 * intent extra of that name) as hint, a scan button where the page can scan the code instead,
 * and a submit button where the page wants one. Submitting, by the button or the keyboard's
 * done, hands the trimmed text to onInputFinish.
 */
public abstract class BaseScanInputFragment extends PermissionFragment {

    private static final String KEY_HINT = "key_hint";

    protected EditText mInputView;

    protected abstract int getInputType();

    protected abstract int getInputTextColor();

    protected abstract String getTitle();

    /** Whether the page offers the scan button. */
    protected abstract boolean canJumpToScanView();

    protected abstract void onScanClicked();

    /** Whether the page shows a submit button. */
    protected abstract boolean showSubmit();

    public abstract void onInputFinish(String code);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View header = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appcommon_fragment_base_scan_input, mRootLayout);
        return header;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle(getTitle());
        mInputView = (EditText) view.findViewById(R.id.et_base_scan_input);
        mInputView.setInputType(getInputType());
        mInputView.setTextColor(getInputTextColor());
        Bundle args = getArguments();
        String hint = args != null ? args.getString(KEY_HINT) : null;
        if (TextUtils.isEmpty(hint)) {
            hint = getActivity().getIntent().getStringExtra(KEY_HINT);
        }
        if (!TextUtils.isEmpty(hint)) {
            mInputView.setHint(hint);
        }
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });
        View scan = view.findViewById(R.id.btn_base_scan_input_scan);
        scan.setVisibility(canJumpToScanView() ? View.VISIBLE : View.GONE);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClicked();
            }
        });
        View submit = view.findViewById(R.id.btn_base_scan_input_submit);
        submit.setVisibility(showSubmit() ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Puts a code into the field, as a scan does. */
    protected void setInputText(String text) {
        if (mInputView != null) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.getText().length());
        }
    }

    private void submit() {
        onInputFinish(mInputView.getText().toString().trim());
    }
}
