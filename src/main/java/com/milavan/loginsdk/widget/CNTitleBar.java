/*
 * Builds its two children in code: a "<" text view pinned to the left edge and a title text view
 * centred in the bar. Both fill the bar's height, so their centred gravity also centres the text
 * vertically. setTitle and setBackListener only forward to those views.
 */
package com.milavan.loginsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a back entry on the left and the title in the middle.
 */
public class CNTitleBar extends RelativeLayout {
    private final TextView mBackView;
    private final TextView mTitleView;

    /**
     * Delegates to the two-argument constructor, so bars created in code and inflated bars get the
     * same children.
     */
    public CNTitleBar(Context context) {
        this(context, null);
    }

    public CNTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackView = new TextView(context);
        mBackView.setText("<");
        mBackView.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBackView, backParams);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the space right of the back
        // entry, so a long title can run over it.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }
}
