/*
 * State is a selected index plus a drag offset in pixels from that row; onDraw, onTouchEvent and
 * settle all read and update both. Moves add to the offset and settle shifts whole rows of it into
 * the index, keeping drawing continuous; setData and setDefault zero the offset and clamp the
 * index.
 */
package com.milavan.wireless.hybrid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.milavan.wireless.hybrid.util.DensityUtil;

import java.util.ArrayList;

/**
 * One column of a PickerView: a vertical list of texts, five 50dp rows high, with the selected row
 * in the middle. Dragging moves the list; on release it settles on the nearest row and reports it
 * through endSelect. While dragging, selecting reports the row under the middle line.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /**
     * Rows in view; onMeasure multiplies it by the row height, and with five rows the selected one
     * lands in the middle.
     */
    private static final int SHOW_COUNT = 5;

    private final ArrayList<String> mData = new ArrayList<>();
    private int mSelected = 0;
    private float mOffset = 0;
    private float mLastY;
    private boolean mEnable = true;
    private OnSelectListener mOnSelectListener;
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalPaint.setColor(Color.GRAY);
        mNormalPaint.setTextSize(DensityUtil.dip2px(context, 16));
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.BLACK);
        mSelectedPaint.setTextSize(DensityUtil.dip2px(context, 18));
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
    }

    /**
     * Recomputed from density on each call; e.g. at density 2.0, 50*2+0.5 truncates to 100px.
     */
    private int rowHeight() {
        return DensityUtil.dip2px(getContext(), 50);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelected = clamp(mSelected);
        mOffset = 0;
        invalidate();
    }

    /** Moves to the row without reporting it; an index out of range is brought into range. */
    public void setDefault(int index) {
        mSelected = clamp(index);
        mOffset = 0;
        invalidate();
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * E.g. with three items, -2 gives 0 and 7 gives 2; an empty list gives 0, which
     * getSelectedText guards by returning an empty string.
     */
    private int clamp(int index) {
        if (mData.isEmpty() || index < 0) {
            return 0;
        }
        return Math.min(index, mData.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rowHeight() * SHOW_COUNT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, mLinePaint);
        for (int i = 0; i < mData.size(); i++) {
            // Row i sits (i - mSelected) rows from the center plus the drag; e.g. with 100px rows,
            // selected 2 and offset 30, row 3 is drawn 130px below center.
            float y = centerY + (i - mSelected) * rowHeight + mOffset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            Paint paint = i == mSelected ? mSelectedPaint : mNormalPaint;
            // Centers the glyphs on y: ascent is negative, so subtracting half of descent plus
            // ascent lowers the baseline.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(mData.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so a disabled or empty column still consumes the gesture.
        if (!mEnable || mData.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                settle(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                // Any leftover after rounding, under half a row or a pull past either end, is
                // dropped so the list snaps into place.
                mOffset = 0;
                invalidate();
                // endSelect fires on every release, including a tap with no movement.
                if (mOnSelectListener != null) {
                    mOnSelectListener.endSelect(mSelected, getSelectedText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Folds whole rows of the drag offset into the selected index (dragging down selects earlier
     * rows), stopping at the ends of the list.
     */
    private void settle(boolean toNearest) {
        int rowHeight = rowHeight();
        // Dragging counts only complete rows, release rounds to the nearest; e.g. with 100px rows
        // an offset of 160 gives 1 while dragging but 2 on release.
        int rows = toNearest ? Math.round(mOffset / rowHeight) : (int) (mOffset / rowHeight);
        if (rows == 0) {
            return;
        }
        // Subtracted because a downward, positive drag brings earlier rows to the center.
        int target = clamp(mSelected - rows);
        // Removes only the rows actually moved; e.g. selected 1, offset 350, rows 3: target clamps
        // to 0, 100px is removed and 250 stays until release.
        mOffset -= (mSelected - target) * rowHeight;
        mSelected = target;
        if (!toNearest && mOnSelectListener != null) {
            mOnSelectListener.selecting(mSelected, getSelectedText());
        }
    }
}
