package com.milavan.auth.base;

import android.text.Html;
import android.text.TextUtils;

import java.util.List;

/**
 * A failure the service explains in err_msg; the parts listed in high_light_text are shown
 * highlighted. err_code "ALIPAY_UNCERTIFIED" marks an Alipay account without real-name
 * certification.
 */
public class HighLightError {
    public static final String CODE_UNCERTIFIED = "ALIPAY_UNCERTIFIED";
    private static final String HIGHLIGHT_COLOR = "#FF6A00";

    public String err_code;
    public String err_msg;
    public List<String> high_light_text;

    public HighLightError() {
    }

    public HighLightError(String errMsg) {
        this.err_msg = errMsg;
    }

    public boolean isUnCertified() {
        return CODE_UNCERTIFIED.equals(err_code);
    }

    /** err_msg as HTML-escaped text with each highlighted part in the highlight colour. */
    public CharSequence getHighLightHTMLText() {
        String text = err_msg == null ? "" : TextUtils.htmlEncode(err_msg);
        if (high_light_text != null) {
            for (String part : high_light_text) {
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                String encoded = TextUtils.htmlEncode(part);
                text = text.replace(encoded, "<font color=\"" + HIGHLIGHT_COLOR + "\">" + encoded + "</font>");
            }
        }
        return Html.fromHtml(text);
    }
}
