package com.milavan.pickview.cp;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.NumberPicker;

/**
 * A one-column wheel of texts. Its listener hears the chosen position and each finished drawing.
 */
public class SinglePicker extends NumberPicker {

    public interface SinglePickerListener {
        void selected(int selectedIndex);

        void onDrawFinish();
    }

    private SinglePickerListener mListener;

    public SinglePicker(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setSinglePickerListener(SinglePickerListener listener) {
        mListener = listener;
    }

    /**
     * Shows these texts with the one at index selected (an index outside the list selects the
     * first).
     */
    public void setData(java.util.List<String> data, int index) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        setValue(index >= 0 && index < data.size() ? index : 0);
        setWrapSelectorWheel(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            mListener.onDrawFinish();
        }
    }
}
