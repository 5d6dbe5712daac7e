/*
 * Shows a centered warning dialog at 80% of the screen width as soon as it is constructed, with a
 * single button that closes it. The message and button views are looked up once in the constructor
 * and kept in fields. setMessage therefore only updates the text of the window already on screen.
 * Unlike the prompt and confirm dialogs, it does not change how outside taps are handled.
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
 * 带警告的弹窗
 */
public class WarnDialog extends Dialog {
	
	View view;
    TextView textview;
    TextView yesText;
	
	public WarnDialog(Context context, int theme) {
		super(context, theme);
		this.view = LayoutInflater.from(context).inflate(R.layout.zkt_view_customdialog_warnstyle, null);
		textview = (TextView) view.findViewById(R.id.showWarnMsg);
        yesText = (TextView) view.findViewById(R.id.blacklistWarn_sure);
		setContentView(view);
		this.show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
		lp.width = (int) ((double)metrics.widthPixels * 0.8d);
		getWindow().setAttributes(lp);
		// The button only dismisses the dialog; the caller gets no callback from it.
		yesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

    /**
     * 设置显示文本
     * @param msg 文本ID
     */
    public void setMessage(int msg){
		// msg is read as a string resource id, not as a number to display.
		textview.setText(msg);
	}

    /**
     * 设置显示文本
     * @param msg 文本内容
     */
    public void setMessage(String msg){
		textview.setText(msg);
	}
}
