/*
 * Shows a dialog holding an image view as soon as it is constructed, and ignores taps outside it.
 * The frame animation is attached to that image and started only when startAnimation is called.
 */
package com.brinovia.android.idreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milavan.zkt.idcard.reader.R;

/**
 * 带加载动画的弹窗
 */

public class RecordLoadingDialog extends Dialog {
	Context context;
	View view;
	ImageView imageview;
		
	public RecordLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.zkt_view_customdialog_recordloading, null);
		imageview = (ImageView) view.findViewById(R.id.recordloadingAnimation);
		setContentView(view);
		this.show();	
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * 开始动画
	 */
	public void startAnimation(){
		// The drawable set here must be an animation-list for the cast on the next line to
		// succeed.
		this.imageview.setBackgroundResource(R.drawable.zkt_record_loading_animation);	
		AnimationDrawable bgAnimation = (AnimationDrawable) imageview.getBackground();
		bgAnimation.start();
	}
}
