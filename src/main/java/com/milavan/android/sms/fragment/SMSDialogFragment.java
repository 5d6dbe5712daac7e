/*
 * Builds a confirmation dialog that shows a title, body text and a list of placeholder lines above
 * confirm and cancel buttons. Callers configure it through the nested Builder, whose setters write
 * straight into the fields of one dialog instance. Nothing is rendered until onCreateDialog
 * inflates the layout and copies those fields onto the views. Optional styling is held in boxed
 * Integers, so a null keeps the layout's own value. A button tap runs the matching OnButtonConfig
 * callback when one is set and then dismisses the dialog.
 */
package com.milavan.android.sms.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SMSDialogFragment extends BaseDialogFragment {

    /**
     * Non-empty lines collected by addPlaceholder, in insertion order; refreshView renders one
     * TextView for each.
     */
    private List<CharSequence> mPlaceholders;
    private Button mOkBtn;
    private Button mCancelBtn;
    private LinearLayout mPlaceholderContainer;
    private String mTitle;
    /**
     * Boxed so that an unset value stays null and the setTextView helpers leave the inflated view
     * untouched.
     */
    private Integer mTitleColor;
    private Integer mTitleSize;
    private TextView mTitleView;
    private TextView mContentView;
    private String mContent;
    private Integer mContentColor;
    private Integer mContentSize;
    private Integer mContentGravity;
    /**
     * Optional source of both button labels and the callbacks run on tap; when null the buttons
     * keep their layout text and only dismiss.
     */
    private OnButtonConfig mOnButtonConfig;

    /**
     * The text getters are read once in onCreateDialog, and a blank return keeps the layout's
     * default label.
     */
    public interface OnButtonConfig {

        void onConfirm();

        void onCancel();

        String getConfirmText();

        String getCancelText();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a button config a tap only dismisses the dialog.
            if (mOnButtonConfig == null) {
                dismiss();
                return;
            }
            // Any other view id skips both callbacks but still reaches the dismiss below.
            if (R.id.b_ok == v.getId()) {
                mOnButtonConfig.onConfirm();
            } else if (R.id.b_cancel == v.getId()) {
                mOnButtonConfig.onCancel();
            }
            dismiss();
        }
    };

    public SMSDialogFragment() {
        if (mPlaceholders == null) {
            mPlaceholders = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly with a fixed style, so the content view and window setup
        // below decide its look.
        Dialog customDialog = new Dialog(getContext(), com.milavan.wireless.sdk.uikit.R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sms_preview_dialog, null);
        customDialog.setContentView(view);
        // Must be found before refreshView runs, because refreshView returns early while this
        // container is null.
        mPlaceholderContainer = (LinearLayout) view.findViewById(R.id.ll_placeholder_container);
        mOkBtn = (Button) view.findViewById(R.id.b_ok);
        mCancelBtn = (Button) view.findViewById(R.id.b_cancel);
        mCancelBtn.setOnClickListener(mOnClickListener);
        mOkBtn.setOnClickListener(mOnClickListener);
        if (mOnButtonConfig != null) {
            if (!StringUtils.isBlank(mOnButtonConfig.getCancelText())) {
                mCancelBtn.setText(mOnButtonConfig.getCancelText());
            }
            if (!StringUtils.isBlank(mOnButtonConfig.getConfirmText())) {
                mOkBtn.setText(mOnButtonConfig.getConfirmText());
            }
        }
        // Renders placeholders into the freshly inflated container; placeholders added after this
        // point appear only if refreshView runs again.
        refreshView();
        mTitleView = (TextView) view.findViewById(R.id.tv_sms_title);
        mContentView = (TextView) view.findViewById(R.id.tv_sms_content);
        mTitleView.setText(mTitle);
        setTextViewColor(mTitleView, mTitleColor);
        setTextViewSize(mTitleView, mTitleSize);
        mContentView.setText(mContent);
        setTextViewColor(mContentView, mContentColor);
        setTextViewSize(mContentView, mContentSize);
        setTextViewGravity(mContentView, mContentGravity);

        customDialog.getWindow().setWindowAnimations(com.milavan.wireless.sdk.uikit.R.style.CustomDialogFastFade);
        // An empty BitmapDrawable draws nothing, so it replaces the theme's window background and
        // only the inflated layout shows.
        customDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        return customDialog;
    }

    private void setTextViewColor(TextView view, Integer color) {
        if (view == null || color == null) {
            return;
        }
        view.setTextColor(color);
    }

    private void setTextViewSize(TextView view, Integer size) {
        if (view == null || size == null) {
            return;
        }
        // TextView.setTextSize(float) reads the value in scaled pixels, so a size of 16 gives
        // 16sp.
        view.setTextSize(size);
    }

    private void setTextViewGravity(TextView view, Integer gravity) {
        if (view == null || gravity == null) {
            return;
        }
        view.setGravity(gravity);
    }

    private void addPlaceholder(CharSequence placeholder) {
        // Null and zero-length entries are dropped, so they never produce a blank row.
        if (placeholder == null || placeholder.length() <= 0) {
            return;
        }
        mPlaceholders.add(placeholder);
    }

    private void setTitle(String title) {
        // A null or empty title is ignored, and the previous title, or null if none was set, is
        // kept.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
    }

    private void setTitleColor(int color) {
        mTitleColor = color;
    }

    private void setTitleSize(int size) {
        mTitleSize = size;
    }

    private void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mContent = content;
        }
    }

    private void setContentColor(int color) {
        mContentColor = color;
    }

    private void setContentSize(int size) {
        mContentSize = size;
    }

    private void setContentGravity(int gravity) {
        mContentGravity = gravity;
    }

    /**
     * Reuses the container's existing children before creating new ones, then shows exactly one
     * child per placeholder. For example, with 1 child present and 3 placeholders it builds 2
     * TextViews and shows all 3; with 4 children and 2 placeholders it fills the first 2 and sets
     * the last 2 to GONE. Every child is cast to TextView, so the container must hold only
     * TextViews.
     */
    private void refreshView() {
        if (mPlaceholderContainer == null) {
            return;
        }
        int availableChildCount = mPlaceholderContainer.getChildCount();
        int needChildCount = mPlaceholders.size();
        if (availableChildCount < needChildCount) {
            for (int i = 0; i < needChildCount - availableChildCount; i++) {
                TextView textView = buildPlaceholderTextView();
                mPlaceholderContainer.addView(textView);
            }
            // Counted again after adding, so the loop below also covers the new views.
            availableChildCount = mPlaceholderContainer.getChildCount();
        }
        for (int i = 0; i < availableChildCount; i++) {
            TextView tv = (TextView) mPlaceholderContainer.getChildAt(i);
            if (i < needChildCount) {
                tv.setText(mPlaceholders.get(i));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    private TextView buildPlaceholderTextView() {
        // Fixed 20sp black text at full width, not affected by the title and content styling
        // options.
        TextView textView = new TextView(getContext());
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void setOnButtonClickListener(OnButtonConfig onButtonConfig) {
        mOnButtonConfig = onButtonConfig;
    }

    /**
     * Every setter writes into the one dlg instance made with the Builder, so create returns that
     * same object on each call and setters called after create still change it.
     */
    public static class Builder {

        private SMSDialogFragment dlg = new SMSDialogFragment();

        public SMSDialogFragment create() {
            return dlg;
        }

        public Builder addPlaceholder(CharSequence placeholder) {
            dlg.addPlaceholder(placeholder);
            return this;
        }

        public Builder setTitle(String title) {
            dlg.setTitle(title);
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            dlg.setTitleColor(titleColor);
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            dlg.setTitleSize(titleSize);
            return this;
        }

        public Builder setContent(String content) {
            dlg.setContent(content);
            return this;
        }

        public Builder setContentColor(int contentColor) {
            dlg.setContentColor(contentColor);
            return this;
        }

        public Builder setContentSize(int contentSize) {
            dlg.setContentSize(contentSize);
            return this;
        }

        public Builder setContentGravity(int gravity) {
            dlg.setContentGravity(gravity);
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonConfig onButtonConfig) {
            dlg.setOnButtonClickListener(onButtonConfig);
            return this;
        }

    }
}
