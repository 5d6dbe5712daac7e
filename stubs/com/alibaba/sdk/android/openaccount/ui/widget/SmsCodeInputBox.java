// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A check-code box with a send button that is locked for a minute after each send. */
public class SmsCodeInputBox extends LinearLayout {
    private static final long WAIT_MILLIS = 60000L;

    private final InputBoxWithClear inputBoxWithClear;
    private final TextView sendButton;
    private CountDownTimer timer;

    public SmsCodeInputBox(Context context) {
        this(context, null);
    }

    public SmsCodeInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inputBoxWithClear = new InputBoxWithClear(context);
        sendButton = new TextView(context);
        sendButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        addView(inputBoxWithClear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(sendButton);
    }

    public EditText getEditText() {
        return inputBoxWithClear.getEditText();
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBoxWithClear;
    }

    public void addSendClickListener(OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void startTimer(Context context) {
        if (timer != null) {
            timer.cancel();
        }
        sendButton.setEnabled(false);
        timer = new CountDownTimer(WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText((millisUntilFinished / 1000L) + "s");
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText("\u91cd\u65b0\u53d1\u9001");
            }
        }.start();
    }
}
