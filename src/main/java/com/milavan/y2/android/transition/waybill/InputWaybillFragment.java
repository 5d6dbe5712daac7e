/*
 * Shows a manual-entry form for a waybill number and hands any non-empty text to the registered
 * listener when confirm is tapped. The host sets the listener through the setter. onViewCreated
 * wires the button and focuses the input field, which the click handler later reads.
 */
package com.milavan.y2.android.transition.waybill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.transition.R;

public class InputWaybillFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "InputWaybillFragment";
    /**
     * Stays null until the host registers one; without it, confirmed input is silently dropped.
     */
    private IWaybillNumberListener mWaybillNumberListener = null;
    private EditText mInput;

    public void setWaybillNumberListener(IWaybillNumberListener listener) {
        mWaybillNumberListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_waybill_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button comfirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        comfirmBtn.setOnClickListener(this);
        mInput = (EditText) view.findViewById(R.id.input_waybill);
        mInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirmBtnClick();
                break;
            default:
                break;
        }
    }

    private void onConfirmBtnClick() {
        String waybillNumber = mInput.getText().toString();
        // Only empty text is refused here; whitespace such as "  " passes and is trimmed and
        // rejected by the listener in ScanWaybillActivity.
        if (TextUtils.isEmpty(waybillNumber)) {
            CNToast.showLong(getActivity(), "输入为空");
        } else {
            if (null != mWaybillNumberListener) {
                mWaybillNumberListener.onGotWaybillNumber(waybillNumber);
            }
        }
    }
}
