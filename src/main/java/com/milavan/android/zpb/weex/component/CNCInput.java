/*
 * Adds two behaviours to a Weex multi-line text input: a protected leading prefix and
 * regex-highlighted matches. The markup properties "highlight", "highlightColor" and "frozen" are
 * parsed into shared fields, and each one triggers refresh. refresh and the text watcher rebuild
 * the colour spans on a fresh copy of the text. The key listener uses the same fields to block
 * Backspace inside the prefix and to delete a whole highlighted match at once. Both listeners are
 * attached only once the host view exists.
 */
package com.milavan.android.zpb.weex.component;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.Textarea;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CNCInput extends Textarea {
    public static final String TAG = "CNCInput";

    /**
     * Raw regex source from the "highlight" property; the watcher does nothing while this is null
     * or empty.
     */
    private String highlight = null;
    /**
     * 0 means no highlight colour was parsed, and then no match is coloured.
     */
    private int highlightColor = 0;
    /**
     * Count of leading characters that Backspace cannot remove and that are drawn in a translucent
     * text colour.
     */
    private int frozenNum = 0;
    /**
     * Compiled form of highlight; null when unset or when compiling failed.
     */
    private Pattern pattern = null;

    public CNCInput(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected void onHostViewInitialized(final WXEditText host) {
        // The listeners are registered here because the host EditText does not exist before this
        // callback; the single-line switch is posted on the host's queue to run 200 ms later.
        super.onHostViewInitialized(host);
        host.setOnKeyListener(listener);
        host.addTextChangedListener(watcher);
        host.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.setSingleLine(false);
            }
        }, 200);
    }

    @Override
    public void appleStyleAfterCreated(WXEditText host) {
        super.appleStyleAfterCreated(host);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Each handled key returns true and calls refresh, so the new value restyles the current
        // text at once; any other key goes to Textarea.
        switch (key) {
            case "highlight":
                setHighlight(param);
                refresh();
                return true;
            case "highlightColor":
                setHighlightColor(param);
                refresh();
                return true;
            case "frozen":
                setFrozen(param);
                refresh();
                return true;
        }
        return super.setProperty(key, param);
    }

    private View.OnKeyListener listener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Backspace is examined; returning true consumes the event
            // so the editor deletes nothing itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                //判断是否是冻结部分
                EditText editText = (EditText) v;
                Editable editable = editText.getEditableText();
                // With a range selected, the check uses its left edge.
                int selectionStart = editText.getSelectionStart();
                // For example, with frozenNum 3, a cursor at 3 or less is blocked and a cursor at
                // 4 deletes normally.
                if (selectionStart <= frozenNum) {
                    return true;
                }
                //判断是否是高亮文字
                if (!TextUtils.isEmpty(highlight) && pattern != null) {
                    Matcher titleMatcher = pattern.matcher(editable.toString());
                    while (titleMatcher.find()) {
                        int matchStart = titleMatcher.start();
                        int matchEnd = titleMatcher.end();
                        // Only a match ending exactly at the cursor counts: for highlight "#tag"
                        // in "a #tag" with the cursor at 6, the range 2 to 6 is removed in one
                        // keypress.
                        if (matchEnd == selectionStart) {
                            editText.getText().delete(matchStart, matchEnd);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (getHostView() == null || TextUtils.isEmpty(highlight)
                    || TextUtils.isEmpty(text)) return;
            EditText editText = getHostView();
            // Spans are built on a new SpannableString, so spans from earlier passes are dropped
            // rather than stacked.
            SpannableString builder = new SpannableString(text);
            boolean spanChanged = false;
            //冻结高亮
            if (frozenNum > 0) {
                // Math.min keeps the span inside the text, because setSpan throws when the end is
                // past the length.
                setFrozenColor(builder, editText.getCurrentTextColor(), Math.min(frozenNum, text.length()));
            }
            //设置高亮颜色
            if (pattern != null) {
                spanChanged = setHighlightColor(builder, pattern.matcher(text), highlightColor);
            }
            if (spanChanged || frozenNum > 0) {
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // The watcher is detached around setText because setText would fire
                // afterTextChanged again and recurse. The selection is saved first and restored
                // afterwards because setText moves the cursor.
                editText.removeTextChangedListener(this);
                editText.setText(builder);
                editText.setSelection(start, end);
                editText.addTextChangedListener(this);
            }
        }
    };

    private void refresh() {
        if (getHostView() != null) {
            // Runs the watcher by hand so that property changes restyle the text without waiting
            // for an edit.
            watcher.afterTextChanged(getHostView().getText());
        }
    }

    /**
     * 设置冻结的前几位，fn表示frozenNum
     */
    private void setFrozen(Object param) {
        try {
            // Non-string or non-numeric input is caught and logged, and frozenNum keeps its old
            // value.
            int fn = Integer.parseInt((String) param);
            frozenNum = fn;
        } catch (Exception e) {
            Log.e(TAG, "setFrozen: ", e);
        }
    }

    /**
     * 设置高亮颜色，c表示颜色
     */
    private void setHighlightColor(Object param) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a parse failure or
            // a non-string param leaves highlightColor unchanged.
            int c = Color.parseColor((String) param);
            highlightColor = c;
        } catch (Exception e) {
            Log.e(TAG, "parseColor: ", e);
        }
    }

    /**
     * 设置高亮内容，s表示字符串
     */
    private void setHighlight(Object param) {
        String s = (String) param;
        try {
            // An invalid regex throws in Pattern.compile and clears both highlight and pattern. A
            // null or empty value keeps highlight and nulls pattern only when the value differs
            // from highlight.
            if (!TextUtils.isEmpty(s)) {
                highlight = s;
                pattern = Pattern.compile(highlight);
            } else {
                if (!TextUtils.equals(s, highlight)) pattern = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "setHighlight: ", e);
            highlight = null;
            pattern = null;
        }
    }

    // s表示spannableString，fp表示frozenPosition，c表示color
    private void setFrozenColor(SpannableString s, int c, int fp) {
        // Keeps the RGB of c and replaces its alpha byte with 0x72, so the prefix shows as a
        // translucent copy of the current text colour.
        s.setSpan(new ForegroundColorSpan(0x72000000 | (c & 0xFFFFFF)), 0, fp, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    // s表示spannableString，m表示matcher，hc表示highlightColor
    private boolean setHighlightColor(SpannableString s, Matcher m, int hc) {
        // Returns true only if at least one match was colored. start and end stay -1 when nothing
        // matches.
        int start = -1;
        int end = -1;
        // Uses the highlightColor field for each span; a colour of 0 skips coloring entirely.
        if (pattern != null && highlightColor != 0) {
            while (m.find()) {
                start = m.start();
                end = m.end();
                //设置高亮颜色
                s.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return start != -1 && end != -1;
    }
}
