/*
 * Shows a loading dialog with a frame animation and a text label, displayed as soon as it is
 * constructed. The main constructor decides whether Back and outside taps can cancel it. The other
 * two constructors delegate to it with cancellation turned off. The animation starts only when
 * startAnimation is called and stops with stopAnimation.
 */
package com.brinovia.android.idreader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.zkt.idcard.reader.R;

public class LoadingDialog extends Dialog{
	
	Dialog dialog;
	Context context; 
	AlertDialog.Builder adb;
	Window dialogWindow;
	View view;
	ImageView imageview;
	AnimationDrawable animationDrawable;
	TextView loadingText;

	public LoadingDialog(Context context, int theme, boolean canBack) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.zkt_view_customdialog_loading, null);
		setContentView(view);
		this.setCancelable(canBack);
		this.setCanceledOnTouchOutside(canBack);
		this.show();
		imageview = (ImageView) view.findViewById(R.id.loadingAnimation);
		imageview.setBackgroundResource(R.drawable.zkt_loadinganimation);		
		// The background set on the line above must be an animation-list drawable for this cast to
		// succeed.
		animationDrawable = (AnimationDrawable) imageview.getBackground();
		loadingText = (TextView) view.findViewById(R.id.tv_loadingtext);
	}

	public LoadingDialog(Context context, int theme, double x,  double y){
		// Delegates with canBack false, so neither Back nor outside taps close this dialog.
		this(context, theme, false);
	}

	public LoadingDialog(Context context, int theme) {
		this(context, theme, 0.65, 0.5);
	}
		
	public void startAnimation(){
		this.animationDrawable.start();
	}
	
	public void stopAnimation(){
		this.animationDrawable.stop();
	}

	public void setLoadingText(CharSequence text){
        if (this.loadingText != null) {
            this.loadingText.setText(text);
        }
	}
}
