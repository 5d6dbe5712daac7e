/*
 * Shows a centered single-action dialog at 80% of the screen width, using a layout chosen by the
 * caller, and ignores taps outside it. That layout must contain the message view used by
 * setMessage and the button ids passed to onYesClick. Clicking the action button does not close
 * the window by itself; the listener has to dismiss it, as MyDialog does. onNoClick wires a
 * separate cancel button that only closes the dialog.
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
 * 弹窗，带有文本和一个按钮
 */

public class PromptDialog extends Dialog {
	 
	private View view;
    TextView textview;

    /**
     * 创建一个新窗口
     * @param context 当前上下文
     * @param theme 窗口样式
     * @param resId 显示界面ID
     */
    public PromptDialog(Context context, int theme, int resId){
		super(context, theme); 
		// The caller supplies the layout id, so the same class serves different prompt layouts.
		this.view = LayoutInflater.from(context).inflate(resId, null);
		setContentView(view);
		this.show();
		this.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
		// For example, a 720-pixel-wide screen gives a dialog 576 pixels wide.
		lp.width = (int) ((double)metrics.widthPixels * 0.8d);
		getWindow().setAttributes(lp);
	}

    /**
     * 设置显示文本
     * @param msg 显示文本ID
     */
    public void setMessage(int msg){
		textview = (TextView) view.findViewById(R.id.backgroundServer_Message);
		textview.setText(msg);
	}

    /**
     * 给指定按钮加上动作
     * @param listener 动作事件
     * @param yesOnclickButton 按钮
     */
	public void onYesClick(final PromptDialog.ClickListener listener, int yesOnclickButton){
		// The button is found by the id the caller passes, not by a fixed id, so the caller
		// decides which view acts as the confirm button.
		final TextView sure = (TextView) view.findViewById(yesOnclickButton);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sure.setBackgroundColor(0xffffff);
				sure.setBackgroundColor(0xff0000);
				// The dialog stays open after this call unless the listener dismisses it.
				listener.onViewClick(v);
			}
		});
	}

    /**
     * 给指定按钮上加上动作和显示文本
     * @param listener 动作
     * @param yesOnclickButton 指定按钮
     * @param sureString 显示文本
     */
	public void onYesClick(final PromptDialog.ClickListener listener, int yesOnclickButton, String sureString){
		final TextView sure = (TextView) view.findViewById(yesOnclickButton);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sure.setBackgroundColor(0xffffff);
				sure.setBackgroundColor(0xff0000);
				listener.onViewClick(v);
			}
		});
		// sureString replaces whatever label the layout gave the button.
		sure.setText(sureString);
	}

    /**
     * 点击按钮，关闭窗口
     */
    public void onNoClick(){
		// The layout must contain a view with this id. The constructor does not call this method,
		// so the cancel button has no handler until it is called.
		TextView no = (TextView) view.findViewById(R.id.dialog_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    /**
     * Click callback that receives the clicked view; it is a separate type from ConfirmDialog's
     * listener, although both have the same single method.
     */
    public interface ClickListener{
		void onViewClick(View view);
	}
}
