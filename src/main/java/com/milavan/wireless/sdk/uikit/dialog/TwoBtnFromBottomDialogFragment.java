/*
 * Shows a bottom sheet with a title and two buttons whose texts and click callbacks can be set at
 * any time. Each text setter stores its value in a field and writes it to the view only once that
 * view exists. onCreateDialog looks up the views and replays the stored values, so setter calls
 * made before the dialog is shown still take effect. The click wrappers read the callback fields
 * on each click, so callbacks set after showing are used as well.
 */
package com.milavan.wireless.sdk.uikit.dialog;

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

import com.milavan.wireless.sdk.uikit.R;

/**
 * 底部弹出的两按钮确认框：标题 + 确定 / 取消。
 * The buttons only call the listeners the caller set; callers dismiss the dialog themselves.
 */
public class TwoBtnFromBottomDialogFragment extends BaseDialogFragment {

    public static final String TAG = "TwoBtnFromBottomDialogFragment";

    private TextView mTitleView;
    private TextView mSureView;
    private TextView mCancelView;

    /**
     * Last values passed to the setters, including null or empty ones, kept so onCreateDialog can
     * replay them.
     */
    private String mTitle;
    private String mSureText;
    private String mCancelText;

    private View.OnClickListener mSureClickListener;
    private View.OnClickListener mCancelClickListener;

    public static TwoBtnFromBottomDialogFragment newInstance() {
        return new TwoBtnFromBottomDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_btn_from_bottom, null);
        dialog.setContentView(contentView);

        mTitleView = (TextView) contentView.findViewById(R.id.two_btn_title);
        mSureView = (TextView) contentView.findViewById(R.id.two_btn_sure);
        mCancelView = (TextView) contentView.findViewById(R.id.two_btn_cancel);

        // Values set before the views existed are applied now; empty ones keep the layout's text.
        setTitle(mTitle);
        setSureButtonText(mSureText);
        setCancelButtonText(mCancelText);

        // The wrapper checks for null on each click, so a button without a callback does nothing
        // and the dialog stays open.
        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSureClickListener != null) {
                    mSureClickListener.onClick(v);
                }
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        return dialog;
    }

    public void setTitle(String title) {
        mTitle = title;
        // A null or empty title is stored but not written to the view. After creation the view
        // keeps its earlier text: setTitle("A") followed by setTitle("") still shows "A".
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    public void setSureButtonText(String text) {
        mSureText = text;
        // Same rule as setTitle: before onCreateDialog only the field changes, and afterwards
        // non-empty text is written at once.
        if (mSureView != null && !TextUtils.isEmpty(text)) {
            mSureView.setText(text);
        }
    }

    public void setCancelButtonText(String text) {
        mCancelText = text;
        if (mCancelView != null && !TextUtils.isEmpty(text)) {
            mCancelView.setText(text);
        }
    }

    /**
     * Read when the sure button is clicked, so it can be set or replaced after the dialog is
     * shown; null makes the button do nothing.
     */
    public void setBtnSureClickListener(View.OnClickListener listener) {
        mSureClickListener = listener;
    }

    public void setBtnCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }
}
