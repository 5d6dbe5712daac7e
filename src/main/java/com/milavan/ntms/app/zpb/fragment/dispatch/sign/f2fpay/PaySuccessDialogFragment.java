/*
 * Shows a payment-success dialog whose title, price, description and confirm-button text are read
 * from the fragment arguments. newInstance builds the fragment and stores those strings through
 * genArguments. Clicking the confirm button always dismisses the dialog and then calls the
 * optional listener, if one is set.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

public class PaySuccessDialogFragment extends BaseDialogFragment {


    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PRICE = "key_price";
    private static final String KEY_DES = "key_des";
    private static final String KEY_CONFIRM_BTN = "key_confirm_btn";
    public static final String TAG = "ConfirmDialogFragment";

    private View mContentView;
    private TextView mTitleTextView;
    private TextView mPriceTextView;
    private TextView mDesTextView;
    private TextView mConfirmButton;
    /**
     * Held only in a field, not in the arguments, so it must be set again on any new instance.
     */
    private OnConfirmClickListener mOnConfirmClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = new android.app.Dialog(getContext(), R.style.CustomDialog);

        // Inflated with no parent, because the view becomes the dialog's whole content.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pay_success_dlg, null);
        mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
        mPriceTextView = (TextView) mContentView.findViewById(R.id.tv_price);
        mDesTextView = (TextView) mContentView.findViewById(R.id.tv_des);
        mConfirmButton = (TextView) mContentView.findViewById(R.id.tv_confirm);
        mConfirmButton.setOnClickListener(mOnClickListener);
        // Without arguments the text views keep whatever text the layout gives them.
        Bundle instance = getArguments();
        if (instance != null) {
            mTitleTextView.setText(instance.getString(KEY_TITLE));
            mPriceTextView.setText(instance.getString(KEY_PRICE));
            mDesTextView.setText(instance.getString(KEY_DES));
            mConfirmButton.setText(instance.getString(KEY_CONFIRM_BTN));
        }
        dialog.setContentView(mContentView);
        // A fully transparent window background, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Touches outside the dialog do not close it; it closes through the confirm button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static PaySuccessDialogFragment newInstance(String title, String price, String des, String
            confirmBtnText) {
        PaySuccessDialogFragment fragment = new PaySuccessDialogFragment();
        fragment.setArguments(genArguments(title, price, des, confirmBtnText));
        return fragment;
    }

    /**
     * The keys written here are the same keys that onCreateDialog reads back.
     */
    public static Bundle genArguments(String title, String price, String des, String confirmBtnText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_PRICE, price);
        bundle.putString(KEY_DES, des);
        bundle.putString(KEY_CONFIRM_BTN, confirmBtnText);
        return bundle;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses first, so the dialog closes even when no listener is set.
            dismiss();
            if (mOnConfirmClickListener == null) {
                return;
            }
            // Only a click on the confirm button reaches the listener.
            if (view == mConfirmButton) {
                mOnConfirmClickListener.onClick();
            }
        }
    };

    public interface OnConfirmClickListener {
        void onClick();
    }
}
