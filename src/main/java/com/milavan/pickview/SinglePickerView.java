/*
 * Builds its dialog in code: a horizontal bar holding the title and an OK text, the picker beneath
 * it, and the window pinned to the bottom. setData fills the title and the picker, and show opens
 * the dialog.
 */
package com.milavan.pickview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.pickview.cp.SinglePicker;

import java.util.List;

/**
 * A bottom dialog with a title, a one-column picker and a confirm button; confirming tells the
 * listener the chosen position and closes the dialog.
 */
public class SinglePickerView {

    private final Dialog mDialog;
    private final TextView mTitle;
    private final SinglePicker mPicker;
    /**
     * Read by the confirm click; setSinglePickerListener also hands the same listener to the
     * picker.
     */
    private SinglePicker.SinglePickerListener mListener;

    public SinglePickerView(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title take all the space the confirm text leaves,
        // keeping that text at the right end.
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click only closes the dialog; closing the dialog any
                // other way calls no listener from this class.
                if (mListener != null) {
                    mListener.selected(mPicker.getValue());
                }
                mDialog.dismiss();
            }
        });
        bar.addView(confirm);
        root.addView(bar);
        mPicker = new SinglePicker(context);
        root.addView(mPicker);
        mDialog.setContentView(root);
        // getWindow can return null, so the gravity is set only when a window exists.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setSinglePickerListener(SinglePicker.SinglePickerListener listener) {
        mListener = listener;
        mPicker.setSinglePickerListener(listener);
    }

    public void setData(List<String> data, String title, int index) {
        // A null or empty title shows as empty text.
        mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        mPicker.setData(data, index);
    }

    public void show() {
        mDialog.show();
    }
}
