/*
 * A CheckBox restyled in code: the standard button is hidden, and a left-side drawable shifted
 * right by 19.5dp takes its place, with a fixed text colour and size. Styling runs in every
 * constructor after the superclass has applied XML attributes, so these values replace any set in
 * XML.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zyb.R;

public class RejectPackageCheckBox extends CheckBox {
    public RejectPackageCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public RejectPackageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RejectPackageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A transparent drawable removes the default box while the view keeps its CheckBox
        // behaviour.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable drawable = getResources().getDrawable(R.drawable.bg_reject_item_button);
        int marginLeft = ScreenUtils.dpToPxInt(getContext(), 19.5f);
        // Offsetting the bounds by marginLeft moves the image right without changing the view's
        // padding.
        drawable.setBounds(marginLeft, 0, marginLeft + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(drawable, null, null, null);
        // The padding covers the shift plus a 16dp gap, so the text stays clear of the moved
        // image.
        setCompoundDrawablePadding(marginLeft + ScreenUtils.dpToPxInt(getContext(), 16.0f));
        setTextColor(Color.parseColor("#4a4a4a"));
        // setTextSize(float) takes sp units.
        setTextSize(15.0f);
    }
}
