/*
 * Modal message dialog with an optional title, an HTML message, and either one dismiss button or a
 * cancel/OK pair. Callers build it with newInstance, then set button texts and listeners before
 * first showing it, because onCreate reads those fields once to fill the views and choose the
 * layout. updateContent may be called before or after that; before, it only stores the text that
 * onCreate applies. Every button and the back key end by dismissing the dialog.
 */
package com.milavan.android.login.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.login.R;
import com.milavan.wireless.sdk.uikit.XWidgetConfig;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutLinearLayout;

public class CN2TMSErrorDialog extends Dialog {
    public static final String TAG = "MessageDialogFragment";

    /**
     * Single-button row; clicking it only dismisses.
     */
    private ShortcutLinearLayout mButtonView;

    private String mTitle;


    private String mMessage;


    private String mLeftText;

    /**
     * Right-button label from setButtomText, applied only in onCreate.
     */
    private String mRithtText;

    private TextView mTitleView;

    private TextView mMessageView;

    private View mButtonCancelView;

    private View mButtonOKView;

    private View.OnClickListener mCancelClickListener;

    private View.OnClickListener mOKClickListener;

    private View mTwoButtonContainer;

    public CN2TMSErrorDialog(@NonNull Context context) {
        super(context);
    }

    public CN2TMSErrorDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CN2TMSErrorDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_dlg);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mMessageView = (TextView) findViewById(R.id.tv_message);
        mButtonView = (ShortcutLinearLayout)findViewById(R.id.ll_button_ok_single);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //两个按钮
        mTwoButtonContainer = findViewById(R.id.ll_button_container);
        mButtonCancelView = findViewById(R.id.ll_button_cancel);
        // Labels replace the layout's defaults only when non-empty.
        if(!TextUtils.isEmpty(mLeftText)){
            ((TextView)mButtonCancelView.findViewById(R.id.confirm_left)).setText(mLeftText);
        }
        mButtonOKView = findViewById(R.id.ll_button_ok);
        if(!TextUtils.isEmpty(mRithtText)){
            ((TextView)mButtonOKView.findViewById(R.id.confirm_right)).setText(mRithtText);
        }
        // This first pass sets the single button's enabled and shortcut state from the cancel
        // listener; its visibility choice is overwritten below.
        if (mCancelClickListener == null) {
            mTwoButtonContainer.setVisibility(View.GONE);
            mButtonView.setVisibility(View.VISIBLE);
            mButtonView.setEnabled(true);
            mButtonView.setShortcutEnable(true);
        } else {
            mTwoButtonContainer.setVisibility(View.VISIBLE);
            mButtonView.setVisibility(View.GONE);
            mButtonView.setEnabled(false);
            mButtonView.setShortcutEnable(false);
        }
        // Cancel runs the caller's listener before dismissing, the reverse of the OK button.
        mButtonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCancelClickListener != null){
                    mCancelClickListener.onClick(view);
                }
                dismiss();
            }
        });

        // When XWidgetConfig reports isPDA, the shortcut views of all three buttons are made
        // visible.
        if(XWidgetConfig.getInstance().isPDA()){
            findViewById(R.id.ll_button_cancel_shortcut).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_button_ok_shortcut).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_button_ok_single_shortcut).setVisibility(View.VISIBLE);
        }

        // Visibility is set again here from the OK listener alone. When the single button is shown,
        // it and its shortcut are enabled again.
        if (mOKClickListener == null) {
            // With no OK listener the single button shows even if a cancel listener was set; that
            // listener then runs only from the back key.
            mTwoButtonContainer.setVisibility(View.GONE);
            mButtonView.setVisibility(View.VISIBLE);
            mButtonView.setEnabled(true);
            mButtonView.setShortcutEnable(true);
        } else {
            // With an OK listener but no cancel listener, the hidden single button keeps the
            // enabled state set in the first pass.
            mTwoButtonContainer.setVisibility(View.VISIBLE);
            mButtonView.setVisibility(View.GONE);
        }


        mButtonOKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK dismisses before calling its listener.
                dismiss();
                if(mOKClickListener != null){
                    mOKClickListener.onClick(view);
                }
            }
        });

        // Applies text stored by newInstance or earlier updateContent calls now that the views
        // exist.
        updateContent(mTitle, mMessage);
        getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // An empty drawable replaces the default window background, so only the layout's own
        // background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back acts like the cancel button, passing the cancel view to the listener, then
                // closes; returning true consumes the key so default cancel handling does not run.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(mCancelClickListener != null){
                        mCancelClickListener.onClick(mButtonCancelView);
                    }
                    dismiss() ;
                    return true ;
                }
                return false ;
            }
        }) ;
    }


    public static CN2TMSErrorDialog newInstance(Context context, String title, String message) {

        // Uses the CustomDialog theme; the content is only stored here and shown in onCreate.
        CN2TMSErrorDialog fragment = new CN2TMSErrorDialog(context, R.style.CustomDialog);
        fragment.updateContent(title, message);

        return fragment;
    }

    public void updateContent(String title, String message) {
        mTitle = title;
        mMessage = message;
       // Before onCreate the views are null, so only the fields are updated.
       if(mTitleView == null || mMessageView == null){
           return;
       }
        if (TextUtils.isEmpty(mTitle)) {
           mTitleView.setVisibility(View.GONE);
        } else {
           mTitleView.setVisibility(View.VISIBLE);
           mTitleView.setText(mTitle);
        }
       // The message is parsed as HTML, so markup in it is rendered rather than shown literally.
       mMessageView.setText(Html.fromHtml(mMessage));
    }
    /**
     * Takes effect only if called before the dialog is first shown; null or empty keeps the
     * layout's text.
     */
    public void setButtomText(String left, String rith){
        mLeftText = left;
        mRithtText = rith;
    }

    @Override
    public void dismiss() {
        // Any exception from the platform dismiss is printed and swallowed, so callers never see
        // it.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at click time, but it affects the button layout only if set before onCreate.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    /**
     * Called at click time, but it chooses between one and two buttons only if set before
     * onCreate.
     */
    public void setOnOKClickListener(View.OnClickListener listener) {
        mOKClickListener = listener;
    }
}
