/*
 * An EditText that limits how many digits may follow the decimal point. The limit is two unless
 * the decimalNumber attribute or setDecimalNumber sets another value. The constructor reads the
 * attribute and then installs an InputFilter. The filter rebuilds the text the edit would produce
 * and rejects the edit when it adds decimals beyond the limit.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.milavan.ntms.app.zyb.R;

public class DecimalEditText extends EditText {
    private static final int DEFAULT_DECIMAL_NUMBER = 2;
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;

    public DecimalEditText(Context context) {
        this(context, null, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled once the value has been read, as Android requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DecimalEditText);
        mDecimalNumber = ta.getInt(R.styleable.DecimalEditText_decimalNumber, DEFAULT_DECIMAL_NUMBER);
        ta.recycle();

        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, so any filter the superclass set from XML
        // attributes is not kept.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

                // If the edit would leave more than mDecimalNumber digits after the point,
                // returning "" rejects the new input. For example, with 2, "3.14" takes no more decimals.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (result.contains(".")) {
                    int index = result.indexOf(".");
                    int decimals = result.length() - index - 1;
                    int oldIndex = dest.toString().indexOf(".");
                    int oldDecimals = oldIndex < 0 ? 0 : dest.length() - oldIndex - 1;
                    // The oldDecimals test still lets edits shrink a fraction that is already too
                    // long. With a limit of 2, deleting one digit from "1.2345" gives 3 decimals,
                    // which is not more than the old 4, so the edit is allowed.
                    if (decimals > mDecimalNumber && decimals > oldDecimals) {
                        return "";
                    }
                }

                // Returning null accepts the source unchanged.
                return null;
            }
        }});
    }

    public int getDecimalNumber() {
        return mDecimalNumber;
    }

    public void setDecimalNumber(int decimalNumber) {
        // The new limit takes effect on the next edit, because the filter reads the field each
        // time; existing text is not trimmed.
        mDecimalNumber = decimalNumber;
    }
}
