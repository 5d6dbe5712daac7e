/*
 * Holds a display string and, after a search, a colored copy marking each occurrence of the key.
 * findHighlightWord builds the spans lazily. displayOnView shows the colored copy if one exists,
 * or the plain text otherwise.
 */
package com.milavan.ntms.app.zpb.widget.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;

public class SearchText {
    public String oriValue;
    public SpannableString value;

    public static SearchText create(String oriValue) {
        SearchText text = new SearchText();
        text.setOriginText(oriValue);
        return text;
    }

    public void setOriginText(String value){
        oriValue = value;
    }

    /**
     * Scans with indexOf from the end of each match, so matches never overlap: key aa in aaaa
     * colors 0–2 and 2–4. value is created only once, so spans from calls with earlier keys add up
     * with new ones.
     */
    public boolean findHighlightWord(String key) {
        if(TextUtils.isEmpty(key)){
            return false;
        }

        boolean isFound = false;
        if(TextUtils.isEmpty(oriValue)){
            return isFound;
        }

        int start = 0;
        int len = oriValue.length();
        // The color is looked up once per call, outside the loop, through the app-wide context.
        int textColor = XCommonManager.getContext().getResources().getColor(R.color.color5);
        while (true) {
            start = oriValue.indexOf(key, start);
            if (start < 0) {
                break;
            }
            int end = start + key.length();
            if (null == value) {
                value = new SpannableString(oriValue);
            }
            value.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
            isFound = true;
            if (start >= len || start < 0) {
                break;
            }
        }

        return isFound;
    }

    public void displayOnView(TextView tv){
        // Without highlights, null or empty original text is shown as an empty string.
        if(null == value){
            String strVal = oriValue;
            if(TextUtils.isEmpty(strVal)){
                strVal = "";
            }
            tv.setText(strVal);
        }
        else{
            tv.setText(value);
        }
    }

    /**
     * A null SearchText leaves the view as it was.
     */
    public static void displayOnView(SearchText text, TextView tv){
        if(null == text){
            return;
        }
        text.displayOnView(tv);
    }

}
