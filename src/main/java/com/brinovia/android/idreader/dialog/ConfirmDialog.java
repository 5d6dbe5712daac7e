/*
 * Shows a centered two-button confirmation dialog as soon as it is constructed, sized to 80% of
 * the screen width, and ignores taps outside it. The constructor inflates the layout, displays the
 * window and sets the cancel button to simply close it. Callers then set the message, attach a
 * listener to the confirm button, and may replace the cancel behaviour with onNoClick(listener).
 * Every setter works on the same inflated view kept in a field, so each change applies to the
 * window already on screen.
 */
package com.brinovia.android.idreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.zkt.idcard.reader.R;

/**
 * 确认选择框
 */

public class ConfirmDialog extends Dialog {
	
	private View view;
	TextView textview;
	
	public ConfirmDialog(Context context, int theme){
		super(context, theme);
		this.view = LayoutInflater.from(context).inflate(R.layout.zkt_view_customdialog_question, null);
		setContentView(view);
		// The dialog is shown before its window attributes are changed, so the gravity and width
		// below are applied to a window that is already displayed.
		show();
		this.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		lp.gravity = Gravity.CENTER;
		// For example, a 1080-pixel-wide screen gives a dialog 864 pixels wide.
		lp.width = (int) ((double)metrics.widthPixels * 0.8d);
		getWindow().setAttributes(lp);
		// Installs the default cancel behaviour of closing only; a later call to onNoClick with a
		// listener replaces this handler.
		onNoClick();
	}

    //设置提示信息的值
	public void setMessage(int msg){
		textview = (TextView) view.findViewById(R.id.tv_question_dialog);
		textview.setText(msg);
	}
    //设置提示信息的值
	public void setMessage(String msg){
		textview = (TextView) view.findViewById(R.id.tv_question_dialog);
		textview.setText(msg);
	}

    //点击确定按钮
	public void onYesClick(final ConfirmDialog.ClickListener listener){
		final TextView sure = (TextView) view.findViewById(R.id.question_dialog_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sure.setBackgroundColor(0xffffff);
				sure.setBackgroundColor(0xff0000);
				// The dialog is dismissed first, so the callback runs after the window has been
				// closed.
				dismiss();
				listener.onViewClick(v);
			}
		});
	}

    //设置确定按钮上的文本
	public void onYesClick(final ConfirmDialog.ClickListener listener,String sureString){
		final TextView sure = (TextView) view.findViewById(R.id.question_dialog_sure);
		// Replaces the confirm button's label, then attaches the same dismiss-then-callback
		// handler as the other overload.
		sure.setText(sureString);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sure.setBackgroundColor(0xffffff);
				sure.setBackgroundColor(0xff0000);
				dismiss();
				listener.onViewClick(v);
			}
		});
	}

    //点击取消按钮，直接关闭提示框
	public void onNoClick(){
		TextView no = (TextView) view.findViewById(R.id.question_dialog_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    //点击取消按钮其他的操作
	public void onNoClick(final ConfirmDialog.ClickListener listener){
		TextView no = (TextView) view.findViewById(R.id.question_dialog_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the confirm handlers, this runs the callback before dismissing the
				// dialog.
				listener.onViewClick(v);
				dismiss();
			}
		});
	}

	/**
	 * Click callback that receives the clicked view; MyDialog also uses this type for the listener
	 * passed to its prompt helpers.
	 */
	public interface ClickListener{
		void onViewClick(View view);
	}
}
