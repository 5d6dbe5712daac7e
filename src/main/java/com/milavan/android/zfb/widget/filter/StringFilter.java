/*
 * Works as an InputFilter that, when text is inserted, lowercases the inserted text and colours
 * every non-overlapping, case-insensitive match of it inside the stretch of existing text being
 * replaced. It returns that styled stretch as the result, and a deletion returns the replaced
 * stretch as is.
 */
package com.milavan.android.zfb.widget.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.milavan.android.zfb.utils.DebugLog;

public class StringFilter implements InputFilter {

    int mColor;
    public StringFilter(int color) {
        mColor = color;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            if (end > start) {
                String sourceStr = source.subSequence(start, end).toString().toLowerCase();
                SpannableStringBuilder builder = new SpannableStringBuilder(dest.subSequence(dstart, dend));
                String destStr = builder.toString().toLowerCase();
                int sourceLen = sourceStr.length();
                int start1 = 0;
                boolean isFirst = true;
                int i = 0;
                while (true) {
                    if (!isFirst) {
                        // Resuming after the whole previous match keeps matches from overlapping
                        // and always makes progress, since sourceLen is at least 1 here: searching
                        // "aa" in "aaaa" colours 0..2 and then 2..4.
                        start1 = i + sourceLen;
                    }
                    i = destStr.indexOf(sourceStr, start1);
                    if (-1 == i) {
                        return builder;
                    }
                    ForegroundColorSpan style = new ForegroundColorSpan(mColor);
                    builder.setSpan(style, i, i + sourceLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    isFirst = false;
                }
            } else {
                return dest.subSequence(dstart, dend);
            }
        } catch (Exception e) {
            // Any exception is logged, and the filter then returns an empty string.
            DebugLog.d(e.toString());
        }
        return "";
    }

}
