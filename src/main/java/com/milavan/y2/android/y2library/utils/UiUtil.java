/*
 * Builds and shows a bottom-anchored dialog from dialog_photo_choose with three tappable rows:
 * capture, select and cancel. The capture and select rows dismiss the dialog and then forward the
 * click to the caller's listener, if one was given; the cancel row only dismisses. The window
 * spans the screen width and is shown as soon as it is built, so callers supply only a Context and
 * two optional callbacks.
 */
package com.milavan.y2.android.y2library.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milavan.y2.android.y2library.R;

/**
 * 该工具类主要用于显示Dialog
 */
public class UiUtil {

    /**
     * 显示选择图片dialog
     * @param cxt
     * @param captureOcl 拍照点击回调
     * @param selectOcl 相册选择点击回调
     */
    public static void showPhotoChooseDialog(Context cxt, View.OnClickListener captureOcl,
                                             View.OnClickListener selectOcl) {
        final Dialog dialog = new Dialog(cxt, R.style.PhotoChooseDialog);
        View contentView = LayoutInflater.from(cxt).inflate(R.layout.dialog_photo_choose, null);
        View capture = contentView.findViewById(R.id.photo_item_capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and a null callback simply
                // closes the dialog.
                dialog.dismiss();
                if (captureOcl != null) {
                    captureOcl.onClick(v);
                }
            }
        });
        View select = contentView.findViewById(R.id.photo_item_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selectOcl != null) {
                    selectOcl.onClick(v);
                }
            }
        });
        View cancel = contentView.findViewById(R.id.photo_item_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window attributes are edited in place and written back with setAttributes; full
        // width with wrap-content height makes the sheet span the screen and grow only to its
        // content.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(contentView);
        // The Back key and touches outside the window both close the dialog without calling either
        // callback.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
