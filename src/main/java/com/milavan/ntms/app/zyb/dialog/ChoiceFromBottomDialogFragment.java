/*
 * Bottom-anchored confirm dialog with a title and OK and cancel buttons. The title can be set
 * before or after the dialog is built. setTitle stores the title and writes it to the title view
 * when that exists, and onCreateDialog reapplies a stored non-empty title. Both buttons report to
 * the OnChoiceClicklistener and then dismiss.
 */
package com.milavan.ntms.app.zyb.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

/**
 * 底部选择框
 */
public class ChoiceFromBottomDialogFragment extends BaseDialogFragment {
    public static final String TAG = "ChoiceFromBottomDialogFragment";

    private TextView titleView;
    private View btnCancel;
    private View btnOk;
    private String titleName;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choice_from_bottom, null);
        dialog.setContentView(contentView);

        titleView = (TextView) contentView.findViewById(R.id.choice_title);
        btnCancel = contentView.findViewById(R.id.choice_cancel);
        btnOk = contentView.findViewById(R.id.choice_ok);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        /** 设置窗口弹出动画 */
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        btnOk.setOnClickListener(onViewClickListener);
        btnCancel.setOnClickListener(onViewClickListener);

        // Applies a title set through setTitle before the views existed; an empty or null title
        // leaves the layout's own text.
        if (!TextUtils.isEmpty(titleName)) {
            setTitle(titleName);
        }
        return dialog;
    }


    public static ChoiceFromBottomDialogFragment newInstance() {
        return new ChoiceFromBottomDialogFragment();
    }


    public interface OnChoiceClicklistener {
        public void onClickOk();

        public void onClickCancel();
    }


    /**
     * The stored title is kept so that the next onCreateDialog can reapply it to the freshly
     * inflated view.
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
            this.titleName = title;
        } else {
            this.titleName = title;
        }
    }

    private OnChoiceClicklistener onChoiceClicklistener;

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener registered both buttons do nothing, and the dialog stays open.
            if (getOnChoiceClicklistener() == null) {
                return;
            }
            // The callback runs before dismiss, so it sees the dialog still showing.
            if (v == btnCancel) {
                getOnChoiceClicklistener().onClickCancel();
                dismiss();
            }
            if (v == btnOk) {
                getOnChoiceClicklistener().onClickOk();
                dismiss();
            }
        }
    };

    public void setOnChoiceClicklistener(OnChoiceClicklistener onChoiceClicklistener) {
        this.onChoiceClicklistener = onChoiceClicklistener;
    }

    public OnChoiceClicklistener getOnChoiceClicklistener() {
        return onChoiceClicklistener;
    }
}
