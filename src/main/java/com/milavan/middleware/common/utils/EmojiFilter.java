/*
 * An InputFilter that removes emoji from text entered into a field. It walks the new text code
 * point by code point and returns either a filtered copy or null to accept the text unchanged.
 */
package com.milavan.middleware.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (characters outside the basic plane, and symbol and pictograph ranges) from input.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null until the first emoji is found, so input without emoji is never copied.
        StringBuilder sb = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (sb == null) {
                    // On the first emoji, the text before it is copied; each later kept code point
                    // is appended after it.
                    sb = new StringBuilder(source.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.appendCodePoint(codePoint);
            }
            // Advancing by charCount steps over both halves of a surrogate pair at once.
            i += count;
        }
        // null keeps the source as it is
        return sb == null ? null : sb.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Any code point above 0xFFFF counts, so every supplementary-plane character is dropped,
        // not only emoji; 0xFE0F is the emoji variation selector and 0x200D the zero-width joiner.
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
