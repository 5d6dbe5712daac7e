/*
 * A ProgressDialog with a custom layout: an icon that plays a frame animation and an optional
 * message line. onCreate inflates the layout and fetches the icon's AnimationDrawable. The onStart
 * and onStop hooks start and stop that animation, so it runs only while the dialog is on screen.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.weex.sdk.R;

public class LoadingProgressDialog extends ProgressDialog {
    private AnimationDrawable mAnimationDrawable;
    private TextView mLoadMessageTV;
    private String mLoadMessage;
    private ImageView progressIconView;

    /**
     * Applies the loading_progress_dialog style. This constructor and the theme constructor leave
     * the message unset, so onCreate hides the text view.
     */
    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_progress_dialog);
    }

    /**
     * Keeps the default ProgressDialog theme and only stores the message that onCreate shows.
     */
    public LoadingProgressDialog(Context context, String loadMessage) {
        super(context);
        mLoadMessage = loadMessage;
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cn_loading_progress_dialog);

        mLoadMessageTV = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(mLoadMessage)) {
            mLoadMessageTV.setText(mLoadMessage);
        } else {
            mLoadMessageTV.setVisibility(View.GONE);
        }

        progressIconView = (ImageView)this.findViewById(R.id.progress_icon);
        // The layout's icon drawable must be an AnimationDrawable or this cast fails. animate
        // relies on the field being set here before onStart.
        mAnimationDrawable = (AnimationDrawable)progressIconView.getDrawable();
    }

    /**
     * Starts or stops the animation only when its running state differs, so repeated calls leave
     * it unchanged.
     */
    private void animate(boolean bStart){
        if(bStart == true){
            if(!mAnimationDrawable.isRunning()){
                mAnimationDrawable.start();
            }
        }else{
            if(mAnimationDrawable.isRunning()){
                mAnimationDrawable.stop();
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        animate(true);
    }

    @Override
    protected void onStop(){
        super.onStop();
        animate(false);
    }
}
