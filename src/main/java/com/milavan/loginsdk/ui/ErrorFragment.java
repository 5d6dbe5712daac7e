/*
 * Shows an error message passed through newInstance. It has no buttons and sends nothing to a
 * listener.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.loginsdk.R;

public class ErrorFragment extends BasePhoneFragment{
    private static final String ERROR_MSG = "errorMsg";
    private String mErrorMsg;
    private TextView errorMsgTV;

    public static ErrorFragment newInstance(String errorMsg) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString(ERROR_MSG, errorMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mErrorMsg = getArguments().getString(ERROR_MSG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_error;
    }

    @Override
    protected void initView(View view) {
        errorMsgTV = (TextView) view.findViewById(R.id.cnloginsdk_error_msg);
        // A null message leaves the layout's own text in place.
        if (mErrorMsg != null) {
            errorMsgTV.setText(mErrorMsg);
        }
    }
}
