/*
 * Collects a free-text reason and returns it to the calling screen through setResult. A click on
 * the confirm view runs confirmReason. If the text is empty it shows a toast and stays open.
 * Otherwise it returns RESULT_OK with the text, hides the keyboard and pops the back stack.
 * Pressing back instead returns RESULT_CANCELED with no data before the base class handles the
 * press.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.CNToast;

public class CustomReasonFragment extends XZYBFragment {

    public static final String KEY_REASON = "key_reason";
    private EditText mEditTextView;
    private View mConfirmView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_custom_reason, mRootLayout);
        return view;
    }


    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mEditTextView = (EditText) view.findViewById(R.id.et_reason);
        // Both views come from fragment_custom_reason, which onCreateView inflated into
        // mRootLayout. registerView attaches the click listener to mConfirmView, so it has to be
        // found here first.
        mConfirmView = view.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("自定义原因");
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReason();
            }
        });
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
    }


    private void confirmReason() {
        String reason = mEditTextView.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so input made of spaces still
        // counts as a reason.
        if (TextUtils.isEmpty(reason)) {
            CNToast.showShort(getContext(), "请输入原因再提交！");
        } else {
            // The result is set before popping, so it is already in place when this screen leaves
            // the back stack.
            setResult(Activity.RESULT_OK, reason);
            closeSoftInput();
            popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Null data goes with the cancel code, so the caller receives no reason text; super then
        // decides whether the press is consumed.
        setResult(Activity.RESULT_CANCELED, null);
        closeSoftInput();
        return super.onBackPressed();
    }
}
