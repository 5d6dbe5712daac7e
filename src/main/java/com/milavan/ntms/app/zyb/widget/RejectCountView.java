/*
 * A quantity stepper: minus and plus buttons around an EditText keep a whole number between 1 and
 * maxCount, and a separate label can be shown in place of the edit row. Every change to the text,
 * whether typed, stepped or set from code, passes through afterTextChanged. That method clamps the
 * value and reports it as a string to OnCountChangeListener. The buttons only step the text,
 * leaving clamping and reporting to that watcher.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;

public class RejectCountView extends FrameLayout implements TextWatcher{
    private ImageView countMinusView;
    private ImageView countAddView;
    private EditText countEtView;
    private View ll_count_et;
    private TextView reject_num;
    /**
     * Upper bound used by the plus button and by clamping. A new value from setMaxCount takes
     * effect only at the next text change, not on the text already shown.
     */
    private int maxCount = 1;
    private OnCountChangeListener onCountChangeListener;

    public RejectCountView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RejectCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RejectCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
        this.onCountChangeListener = onCountChangeListener;
    }

    public EditText getCountEtView() {
        return countEtView;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    private void  init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_reject_count, this);
        countMinusView = (ImageView) findViewById(R.id.count_minus);
        countAddView = (ImageView) findViewById(R.id.count_add);
        countEtView = (EditText) findViewById(R.id.count_et);
        ll_count_et = findViewById(R.id.ll_count_et);
        reject_num = (TextView) findViewById(R.id.sign_num);

        countAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String countString = countEtView.getText().toString().trim();
                // An empty field jumps straight to 1 without comparing against maxCount; the
                // watcher then clamps it if needed.
                if(TextUtils.isEmpty(countString))
                    countEtView.setText("1");
                else {
                    Integer count = Integer.valueOf(countString);
                    // At maxCount the press does nothing.
                    if(count < maxCount){
                        count += 1;
                        countEtView.setText("" + count);
                    }
                }
            }

        });

        countMinusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String countString = countEtView.getText().toString().trim();
                if(TextUtils.isEmpty(countString))
                    return;
                else {
                    Integer count = Integer.valueOf(countString);
                    // The floor is 1: pressing minus at 1, or on an empty field, changes nothing.
                    if(count > 1) {
                        count -= 1;
                        countEtView.setText("" + count);
                    }
                }
            }

        });
        countEtView.addTextChangedListener(this);
    }

    public String getCount() {
        return countEtView.getText().toString().trim();
    }

    /**
     * @param visibile 可编辑时数字显示隐藏
     */
    public void setCountEditViewVisible(boolean visibile) {
            // INVISIBLE rather than GONE keeps each hidden view's space, so switching modes does
            // not shift the layout.
            if(visibile) {
                ll_count_et.setVisibility(VISIBLE);
                reject_num.setVisibility(INVISIBLE);
            } else {
                ll_count_et.setVisibility(INVISIBLE);
                reject_num.setVisibility(VISIBLE);
            }
    }

    public void setRejectNum(String str) {
        reject_num.setText(str);
    }

    public void setRejectEditNum(String str) {
        countEtView.setText(str);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //关闭监听防止引起栈溢出
        countEtView.removeTextChangedListener(this);

        // Empty input is reported as "0" and left empty rather than forced to 1, so the user can
        // clear the field before typing.
        if(TextUtils.isEmpty(countEtView.getText().toString().trim())) {
            countEtView.setText("");
            if(onCountChangeListener != null)
                onCountChangeListener.onChange("0");
        }
        else {
            // Example with maxCount 5: "8" becomes "5" and "0" becomes "1". Text that is not a
            // whole number, or is too large for an int such as "99999999999", throws and becomes
            // "1". Only curCount from the original text is tested, so the two checks never both
            // apply.
            try {
                Integer curCount = Integer.valueOf(countEtView.getText().toString().trim());
                if(curCount > maxCount)
                    countEtView.setText("" + maxCount);
                if(curCount < 1)
                    countEtView.setText("1");
            } catch (Exception e) {
                countEtView.setText("1");
            }

            // Read back after clamping, so the listener gets the value actually shown.
            String msg = countEtView.getText().toString().trim();
            if(onCountChangeListener != null)
                onCountChangeListener.onChange(msg);

            // Selection 光标置于末尾
            countEtView.setSelection(msg.length());
        }
        // Re-registered last, so the clamped text set above is not treated as a new edit.
        countEtView.addTextChangedListener(this);
    }

    public interface OnCountChangeListener{
        void onChange(String count);
    }

}
