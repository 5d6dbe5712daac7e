/*
 * Builds a bottom sheet that offers camera, gallery or cancel, with an optional title taken from
 * the fragment arguments. newInstance stores the title in the arguments, and onCreateDialog reads
 * it back when it builds the dialog. onCreateDialog inflates the layout, keeps the three button
 * views in fields and routes every button to one shared click listener. That listener tells the
 * buttons apart by comparing the clicked view with those fields. The callback set through
 * setOnTakePictureClickListener is read only when a button is clicked.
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
 * 底部弹出的取图方式选择：拍照 / 从相册选择 / 取消，上方一行提示文字。
 * Each button dismisses the dialog and then tells the listener which one was chosen.
 */
public class TakePictureDialogFragment extends BaseDialogFragment {

    /**
     * Argument key that newInstance writes the title under and onCreateDialog reads it from.
     */
    private static final String KEY_TITLE = "key_title";

    public interface OnTakePictureClickListener {
        void onClickCamera();

        void onClickGallery();

        void onClickCancel();
    }

    private OnTakePictureClickListener mOnTakePictureClickListener;

    private View mCameraView;
    private View mGalleryView;
    private View mCancelView;

    public static TakePictureDialogFragment newInstance(String title) {
        TakePictureDialogFragment fragment = new TakePictureDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTakePictureClickListener(OnTakePictureClickListener listener) {
        mOnTakePictureClickListener = listener;
    }

    /**
     * One listener serves all three buttons. dismiss runs first, so any tap closes the sheet even
     * when no callback is set. A clicked view that matches none of the three fields closes the
     * sheet without a callback.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mOnTakePictureClickListener == null) {
                return;
            }
            if (v == mCameraView) {
                mOnTakePictureClickListener.onClickCamera();
            } else if (v == mGalleryView) {
                mOnTakePictureClickListener.onClickGallery();
            } else if (v == mCancelView) {
                mOnTakePictureClickListener.onClickCancel();
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_take_picture, null);
        dialog.setContentView(contentView);

        TextView titleView = (TextView) contentView.findViewById(R.id.take_picture_title);
        // Null arguments, or a null or empty title, hide the title row instead of showing an empty
        // line.
        String title = getArguments() == null ? null : getArguments().getString(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // These fields must be filled before any click can happen, because the shared listener
        // identifies the button by comparing against them.
        mCameraView = contentView.findViewById(R.id.take_picture_camera);
        mGalleryView = contentView.findViewById(R.id.take_picture_gallery);
        mCancelView = contentView.findViewById(R.id.take_picture_cancel);
        mCameraView.setOnClickListener(mOnClickListener);
        mGalleryView.setOnClickListener(mOnClickListener);
        mCancelView.setOnClickListener(mOnClickListener);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The sheet spans the full screen width, takes the height of its content and sits at the
        // bottom of the window with the dialog animation style.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        return dialog;
    }
}
