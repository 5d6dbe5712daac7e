/*
 * A horizontal row that shows a check icon and an optional label, and swaps the icon between two
 * drawables to match a checked flag. The row is inflated from its layout, and the label stays
 * hidden until non-empty text is set. toggle flips the flag and notifies the listener, while
 * setChecked only updates the flag and the icon.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;

public class CheckTextView extends LinearLayout implements Checkable {
    private ImageView mCheckedIconView;
    private TextView mCheckedTextView;

    /**
     * Default icon pairs, which setCheckStatesResId can replace; the default unchecked drawable is
     * the inverse of the default checked one.
     */
    @DrawableRes
    private int mCheckedResId = R.drawable.appzpb_checkbox_state_checked_c5;
    @DrawableRes
    private int mUnCheckedResId = R.drawable.appzpb_checkbox_state_checked_c5_inverse;
    private boolean mChecked = false;
    private OnCheckedStateChangedListener mOnCheckedStateChangedListener;

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_check_text_view, this);
        mCheckedIconView = (ImageView) findViewById(R.id.checkBoxImageView);
        mCheckedTextView = (TextView) findViewById(R.id.checkBoxTextView);
        // The label starts hidden, so a row that never gets text shows only the icon.
        mCheckedTextView.setVisibility(GONE);
        // mChecked is still false here, so a new view always starts with the unchecked drawable.
        updateCheckBoxBg();
    }

    public void setOnCheckedStateChangedListener(OnCheckedStateChangedListener l) {
        mOnCheckedStateChangedListener = l;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // The listener fires only from toggle. Calling setChecked directly changes the icon
        // without notifying, so programmatic state changes never trigger the callback.
        setChecked(!mChecked);
        if (mOnCheckedStateChangedListener != null) {
            mOnCheckedStateChangedListener.onCheckedStateChanged(mChecked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        updateCheckBoxBg();
    }

    /**
     * This only stores the ids and does not redraw the icon; the new drawables appear on the next
     * setChecked or toggle.
     */
    public void setCheckStatesResId(int checkedResId, int unCheckedResId) {
        mCheckedResId = checkedResId;
        mUnCheckedResId = unCheckedResId;
    }

    private void updateCheckBoxBg() {
        if (mChecked) {
            mCheckedIconView.setImageResource(mCheckedResId);
        } else {
            mCheckedIconView.setImageResource(mUnCheckedResId);
        }
    }

    public void setCheckedText(String text) {
        // Hiding first means null or empty text hides the label and leaves its previous text in
        // place.
        mCheckedTextView.setVisibility(GONE);
        if (!TextUtils.isEmpty(text)) {
            mCheckedTextView.setText(text);
            mCheckedTextView.setVisibility(VISIBLE);
        }
    }

    public interface OnCheckedStateChangedListener {
        void onCheckedStateChanged(boolean isChecked);
    }
}
