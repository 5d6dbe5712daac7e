/*
 * Shows a circular progress bar with a percentage label and a fixed message. The constructor
 * inflates the layout, sets the message once, and styles the bar with start and stop colors and a
 * 6dp stroke. Each setProgress call then updates both the bar and the label text together.
 */
package com.milavan.ntms.app.main.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.widget.CircleProgressBar;

public class TmsProgressDialog extends Dialog {

    private CircleProgressBar circleProgressBar;
    private TextView progressView;
    private TextView messageView;

    public TmsProgressDialog(@NonNull Context context, String message) {
        super(context, R.style.UpdateCustomDialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dlg_tms_progress, null);
        setContentView(contentView);

        progressView = (TextView) contentView.findViewById(R.id.tv_progress);
        circleProgressBar = (CircleProgressBar) contentView.findViewById(R.id.cpb_progress);

        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        messageView.setText(message);

        circleProgressBar.setStartColor(Color.parseColor("#FAD961"));
        circleProgressBar.setStopColor(Color.parseColor("#F76B1C"));
        // The stroke width is converted from 6dp through ScreenUtils so it scales with screen
        // density.
        circleProgressBar.setStorkeWidth(ScreenUtils.dpToPx(getContext(), 6.0F));
    }

    /**
     * The value goes to the bar unchanged and is also shown as text, so callers pass the
     * percentage directly.
     */
    public void setProgress(int progress) {
        circleProgressBar.setProgress(progress);

        // Only the trailing percent sign gets the 14dp size span. For progress 42 the text is
        // "42%" and the span covers index 2 to 3, so the digits keep the TextView's own size.
        final String strProgress = progress + "%";
        SpannableStringBuilder builder = new SpannableStringBuilder(strProgress);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(getContext(), 14.0F));
        builder.setSpan(sizeSpan, strProgress.length() - 1, strProgress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        progressView.setText(builder);
    }
}
