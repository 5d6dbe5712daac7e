/*
 * Builds and immediately shows toasts, returning each one so callers can keep or cancel it. The
 * plain variants go through Toast.makeText. The styled ones assemble a padded, rounded,
 * translucent black vertical LinearLayout in darkBox and fill it with white, centred TextViews
 * from line. showView then centres that layout on screen. The resource-id overloads look up the
 * string first and delegate.
 */
package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts of the app: plain short / long ones, an "obvious" one with an icon above the text in
 * the middle of the screen, and a dark one of two lines.
 */
public final class CNToast {

    private CNToast() {
    }

    /** Shows the text for the duration (Toast.LENGTH_SHORT or LENGTH_LONG) and returns the toast. */
    public static Toast show(Context context, CharSequence text, int duration) {
        // Uses the application context when there is one, shows null text as empty, and turns any
        // duration other than LENGTH_LONG into LENGTH_SHORT.
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text == null ? "" : text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, int textRes, int duration) {
        return show(context, context.getString(textRes), duration);
    }

    public static Toast showShort(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast showShort(Context context, int textRes) {
        return show(context, textRes, Toast.LENGTH_SHORT);
    }

    public static Toast showLong(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_LONG);
    }

    public static Toast showLong(Context context, int textRes) {
        return show(context, textRes, Toast.LENGTH_LONG);
    }

    public static Toast showObvious(Context context, int iconRes, int textRes) {
        return showObvious(context, iconRes, context.getString(textRes));
    }

    /** An icon over the text, centred on the screen. */
    public static Toast showObvious(Context context, int iconRes, CharSequence text) {
        // This toast is always short, and its text is always 16 sp.
        LinearLayout box = darkBox(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        box.addView(icon);
        box.addView(line(context, text, 16));
        return showView(context, box, Toast.LENGTH_SHORT);
    }

    /** Two lines, the first of the given text size (sp), on a dark box in the middle. */
    public static Toast showTwoLineDark(Context context, CharSequence first, CharSequence second, int textSizeSp, int duration) {
        LinearLayout box = darkBox(context);
        box.addView(line(context, first, textSizeSp));
        // The second line is 3 sp smaller but never below 10 sp; for example, 14 gives 11 and 12
        // gives 10.
        box.addView(line(context, second, Math.max(textSizeSp - 3, 10)));
        return showView(context, box, duration);
    }

    private static LinearLayout darkBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16 dp of padding converted to pixels. At density 3 that is 48 px, and the corners are
        // rounded at half that, 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        return box;
    }

    private static TextView line(Context context, CharSequence text, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // With a single argument, setTextSize takes scaled pixels (sp).
        tv.setTextSize(sizeSp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @SuppressWarnings("deprecation")
    private static Toast showView(Context context, android.view.View view, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
