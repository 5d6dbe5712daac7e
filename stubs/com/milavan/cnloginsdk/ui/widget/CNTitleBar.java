// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Title bar with a back entry. */
public class CNTitleBar extends RelativeLayout {
    private final TextView backView;
    private final TextView titleView;

    public CNTitleBar(Context context) {
        this(context, null);
    }

    public CNTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = new TextView(context);
        backView.setText("<");
        backView.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);
        titleView = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, titleParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackLisstener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
