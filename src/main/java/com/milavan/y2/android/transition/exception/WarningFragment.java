/*
 * Shows a warning message with a confirm button. The text must be given through setWarningMsg
 * before the view is created, because onViewCreated copies it into tv_warning once. Pressing
 * confirm hands control to the host activity's back handling.
 */
package com.milavan.y2.android.transition.exception;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.y2.android.transition.R;

public class WarningFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WarningFragment";

    private String mMessage;
    private int mWarningType;
    private TextView mTvWarning, mTvWarningInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.warning_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        TextView tvWarning = view.findViewById(R.id.tv_warning);
        TextView tvWarningInfo = view.findViewById(R.id.tv_warning_info);

        // A later setWarningMsg call does not update the view, and a null message shows as empty
        // text.
        tvWarning.setText(mMessage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            onConfirmBtnClick();
        }
    }

    public void setWarningType(int type) {
        mWarningType = type;
    }

    public void setWarningMsg(String msg) {
        mMessage = msg;
    }

    private void onConfirmBtnClick() {
        // In ExceptionActivity this finishes the whole activity, not just this fragment.
        getActivity().onBackPressed();
    }
}
