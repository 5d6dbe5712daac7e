package com.milavan.middleware.common.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A dialog built from three parts, top to bottom: title, content and buttons. Subclasses fill each
 * part; show builds them and shows the dialog.
 */
public abstract class DialogViewBase {

    protected Dialog mDialog;

    protected LinearLayout mRootView;

    protected abstract void initTitlePart(RelativeLayout rootTitle);

    protected abstract void initContentPart(RelativeLayout root);

    protected abstract void initButtonPart(RelativeLayout rootButton);

    /**
     * The dialog's background; null keeps a white one.
     */
    protected abstract Drawable getBackgroundDrawable(Context context);

    /**
     * @param width the dialog's width in px, or 0 for the system's
     */
    public Dialog show(Context context, int width) {
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        Drawable background = getBackgroundDrawable(context);
        mRootView.setBackground(background != null ? background : new ColorDrawable(0xFFFFFFFF));
        RelativeLayout title = new RelativeLayout(context);
        RelativeLayout content = new RelativeLayout(context);
        RelativeLayout buttons = new RelativeLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.addView(title, lp);
        mRootView.addView(content, new LinearLayout.LayoutParams(lp));
        mRootView.addView(buttons, new LinearLayout.LayoutParams(lp));

        mDialog = new Dialog(context);
        initTitlePart(title);
        initContentPart(content);
        initButtonPart(buttons);
        mDialog.setContentView(mRootView);
        mDialog.show();
        if (width > 0 && mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return mDialog;
    }
}
