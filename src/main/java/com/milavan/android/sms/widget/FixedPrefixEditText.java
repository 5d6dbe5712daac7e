/*
 * Keeps a fixed, non-editable prefix at the start of an edit field. The prefix is real text
 * covered by a span that draws it as a bitmap built from the field's current color and size. A
 * text watcher re-runs the check after every edit, restoring or repairing the prefix when the user
 * deletes into it. setTextColor and setTextSize swap in a new span so the bitmap matches. The
 * check needs a laid-out view, so the first attempt is posted to run after layout.
 */
package com.milavan.android.sms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;

import java.lang.reflect.Method;

/**
 * 固定前缀的编辑框
 */
public class FixedPrefixEditText extends AppCompatEditText {

    /**
     * 固定前缀
     */
    private String mFixedPrefix;

    public FixedPrefixEditText(Context context) {
        super(context);
        init(context, null);
    }

    public FixedPrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FixedPrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        addTextChangedListener(mInnerTextWatcher);
        // Posted because the check skips while width or height is zero, as it is during
        // construction.
        post(new Runnable() {
            @Override
            public void run() {
                checkAndSetFixedPrefix();
            }
        });
    }

    /**
     * Applied at once if the view already has a size; otherwise the posted check or the next edit
     * applies it.
     */
    public void setFixedPrefix(String prefix) {
        this.mFixedPrefix = prefix;
        checkAndSetFixedPrefix();
    }

    public String getFixedPrefixText() {
        return mFixedPrefix;
    }

    public CharSequence getFixedPrefix() {
        if (TextUtils.isEmpty(mFixedPrefix)) {
            return null;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(mFixedPrefix);
        // Inclusive start and exclusive end mean typing right after the prefix does not extend the
        // span.
        stringBuilder.setSpan(new TextDrawableSpan(mFixedPrefix), 0, mFixedPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 检查上次的前缀是否移除，如果移除了，需要加入
     */
    private void checkAndSetFixedPrefix() {
        if (TextUtils.isEmpty(mFixedPrefix)) {
            return;
        }
        // Not laid out yet, so nothing is inserted until a later call.
        if (getHeight() <= 0 || getWidth() <= 0) {
            return;
        }
        Editable editable = getText();
        TextDrawableSpan spans[] = editable.getSpans(0, editable.length(), TextDrawableSpan.class);
        // No prefix span at all, e.g. after setText with plain text: the prefix is put in front of
        // the whole existing text.
        if (spans.length < 1) {
            SpannableStringBuilder current = new SpannableStringBuilder();
            current.insert(0, getFixedPrefix());
            current.append(editable);
            // setText fires the watcher again; that nested pass finds an intact span and changes
            // nothing, which ends the recursion.
            setText(current);
            setSelection(current.length());
        } else {
            boolean append = true;
            SpannableStringBuilder current = null;
            for (TextDrawableSpan span : spans) {
                int end = editable.getSpanEnd(span);
                // A span is intact only if it still ends at the prefix length and carries the same
                // text. With a three-character prefix, deleting one of its characters leaves the
                // span ending at 2, so characters 0 to 2 are removed and a whole prefix is
                // inserted again.
                if (end == mFixedPrefix.length() && mFixedPrefix.equals(span.mText)) {
                    append = false;
                } else {
                    if (current == null) {
                        current = new SpannableStringBuilder(editable);
                    }
                    current.delete(0, end);
                }
            }
            if (append) {
                // current is non-null here, because append stays true only when every span took
                // the else branch.
                current.insert(0, getFixedPrefix());
                setText(current);
                setSelection(current.length());
            }
        }
    }

    /**
     * Every text change, including those the check makes itself, leads back to
     * checkAndSetFixedPrefix.
     */
    private TextWatcher mInnerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkAndSetFixedPrefix();
        }
    };


    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        updateFixedPrefix();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        updateFixedPrefix();
    }

    /**
     * A new span is needed because a DynamicDrawableSpan caches its drawable, which would keep the
     * old color and size.
     */
    public void updateFixedPrefix() {
        removeFixedPrefix();
        checkAndSetFixedPrefix();
    }

    private void removeFixedPrefix() {
        Editable editable = getText();
        TextDrawableSpan spans[] = editable.getSpans(0, editable.length(), TextDrawableSpan.class);
        if (spans.length > 0) {
            for (TextDrawableSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // Each delete fires the watcher, which may re-add the prefix before
                // updateFixedPrefix runs its own check.
                editable.delete(start, end);
            }

        }
    }

    private class TextDrawableSpan extends DynamicDrawableSpan {

        private String mText;

        public TextDrawableSpan(String text) {
            mText = text;
        }

        @Override
        public Drawable getDrawable() {
            return buildDrawable(mText);
        }

        private Drawable buildDrawable(String text) {
            // Uses the field's own paint, setting color and size on it before measuring.
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            paint.setTextSize(getTextSize());
            int w = (int) paint.measureText(text);
            int h = (int) paint.getTextSize();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A baseline at minus the ascent puts the top of the glyphs at the top of the bitmap,
            // which is as wide as the measured text and as tall as the text size.
            canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(new Rect(0, 0, w, h));
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // If reflection fails, this is a freshly built drawable.
            Drawable drawable = getCachedDrawableReflection();
            canvas.save();
            // Shifts the bitmap down by half the gap between the baseline plus the font's bottom
            // and the bitmap height. For example, baseline 40, font bottom 8 and bitmap height 32
            // give (48 - 32) / 2 = 8. The top, y and bottom arguments are unused.
            int transY = (int) (getBaseline() + getPaint().getFontMetrics().bottom) - drawable.getBounds().bottom ;
            transY /=2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        private Drawable getCachedDrawableReflection() {
            try {
                // Reaches the private cached drawable by reflection, so draw and getSize reuse one
                // bitmap instead of building one per call.
                Method method = DynamicDrawableSpan.class.getDeclaredMethod("getCachedDrawable");
                method.setAccessible(true);
                return (Drawable) method.invoke(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getDrawable();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width of the prefix bitmap; fm is left untouched, so line height comes from the
            // normal text.
            return getCachedDrawableReflection().getBounds().right;
        }
    }
}
