/*
 * Shows an integer progress and its maximum as two numbers with a separator between them, using
 * three text views inflated from one layout. setProgress and setMaxProgress store their value and
 * then call refreshView, which rewrites both numbers. setProgress clamps its value into the range
 * 0 to maxProgress, while setMaxProgress stores its value as given. Both setters return this so
 * calls can be chained, and text size and color are applied to all three text views together.
 */
package com.milavan.android.sms.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.sms.R;

public class TextProgressView extends LinearLayout {

    //默认值：0
    private static final int DEFAULT_PROGRESS = 0;

    //默认值：100
    private static final int DEFAULT_MAX_PROGRESS = 100;

    private int progress = DEFAULT_PROGRESS;

    private int maxProgress = DEFAULT_MAX_PROGRESS;

    private TextView progressTextView;

    private TextView maxProgressTextView;

    private TextView maxSeparatorTextView;

    public TextProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public TextProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Attaches the layout to this view so the lookups below find its children. refreshView
        // then shows the defaults 0 and 100.
        LayoutInflater.from(context).inflate(R.layout.layout_text_progress, this, true);
        progressTextView = (TextView) findViewById(R.id.tv_progress);
        maxProgressTextView = (TextView) findViewById(R.id.tv_max_progress);
        maxSeparatorTextView = (TextView) findViewById(R.id.tv_progress_separator);
        refreshView();
    }

    public int getProgress() {
        return progress;
    }

    public TextProgressView setProgress(int progress) {
        // Example: with a max of 100, 150 shows 100, -5 shows 0 and 42 shows 42. The clamp uses
        // the current max, so set the max first when changing both values.
        if (progress > this.maxProgress) {
            this.progress = this.maxProgress;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        refreshView();
        return this;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public TextProgressView setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        refreshView();
        return this;
    }

    /**
     * Only the two numbers are rewritten here. The separator keeps the text it has in the layout.
     */
    public void refreshView() {
        progressTextView.setText(String.valueOf(this.progress));
        maxProgressTextView.setText(String.valueOf(this.maxProgress));
    }

    /**
     * TextView.setTextSize with a plain number reads it as scaled pixels (sp).
     */
    public void setTextSize(int textSize) {
        progressTextView.setTextSize(textSize);
        maxSeparatorTextView.setTextSize(textSize);
        maxProgressTextView.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        progressTextView.setTextColor(textColor);
        maxSeparatorTextView.setTextColor(textColor);
        maxProgressTextView.setTextColor(textColor);
    }
}
