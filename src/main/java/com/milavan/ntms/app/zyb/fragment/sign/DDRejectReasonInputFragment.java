/*
 * A text-input screen for a custom refusal reason, built on the scan-input base with scanning
 * disabled and a submit button shown. When input finishes, it returns the typed text with
 * RESULT_OK and goes back, and DDRejectReasonFragment receives it under its input request code.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.base.scan.BaseScanInputFragment;

public class DDRejectReasonInputFragment extends BaseScanInputFragment {

    public static DDRejectReasonInputFragment newInstance() {
        DDRejectReasonInputFragment f = new DDRejectReasonInputFragment();
        Bundle args = new Bundle();
        args.putString("key_hint", "请输入");
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onScanClicked() {
        //nothing to do
    }

    @Override
    protected boolean showSubmit() {
        return true;
    }

    @Override
    protected boolean canJumpToScanView() {
        return false;
    }

    @Override
    protected String getTitle() {
        return "其它原因";
    }

    @Override
    protected int getInputType() {
        return -1;
    }

    @Override
    protected int getInputTextColor() {
        return Color.WHITE;
    }

    @Override
    public void onInputFinish(String content) {
        // The result data is the raw text, which the reason list casts to String.
        setResult(Activity.RESULT_OK,content);
        doBack();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
