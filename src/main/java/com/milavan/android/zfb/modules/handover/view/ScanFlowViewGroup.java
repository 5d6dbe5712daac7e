/*
 * Arranges children left to right and wraps to a new row when the next child, margins included,
 * would pass the available width, much like flowing text. onMeasure does all the placement work:
 * it measures every child, walks them in index order while keeping a running row width and row
 * height, and records each child's final rectangle in map. onLayout then only applies those stored
 * rectangles, so it depends on onMeasure having run for the current set of children. Children get
 * MarginLayoutParams so their margins count toward spacing.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ScanFlowViewGroup extends ViewGroup {
    /**
     * Child-to-rectangle table from the last onMeasure; it is emptied at the start of every pass,
     * so removed children leave no stale entries.
     */
    private Map<View, ChildViewPosition> map;

    public ScanFlowViewGroup(Context context) {
        this(context, null);
    }

    public ScanFlowViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFlowViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // MarginLayoutParams here and below give every child margins that onMeasure can read,
        // whether it comes from XML or is added without params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ArrayMap only exists from API 19 (KITKAT), hence the HashMap fallback on older devices.
        if(map == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                map = new ArrayMap<>();
            } else {
                map = new HashMap<>();
            }
        } else {
            map.clear();
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //获得这个父viewGroup，也就是这个自定义viewGroup 它的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //获得这个父viewGroup，也就是这个自定义viewGroup的宽高的mode
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //childCount是viewgroup中总的子view数
        int childCount = getChildCount();
        //lineWidth代表的是一行的宽度，lineHeight代表的是一行中最高的那个子view的高度
        int lineWidth = 0;
        int lineHeight = 0;
        //总宽为各行宽度的最大值，总高为各行高度之和
        int totalWidth = 0;
        int totalHeight = 0;
        // Example with width 300 and children taking 120x40, 120x50 and 100x30 including margins:
        // the first two fit, giving a row width of 120 then 240 and a row height of 50. The third
        // gives 340 > 300, so row one closes with totalWidth 240 and totalHeight 50, and the child
        // starts row two at top 50. Being last, it adds its row, ending at 240 x 80.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams;
            if(childView.getLayoutParams() instanceof MarginLayoutParams) {
                marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            } else {
                // Params of another type get a copy with zero margins, so such children are spaced
                // as if they had none.
                marginLayoutParams = new MarginLayoutParams(childView.getLayoutParams());
            }
                //获得子View的测量宽高，并且加上这个子View的Margin属性，这样就得到了这个子view实际占据的宽高
                int childWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                int childHeight = childView.getMeasuredHeight() + marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
                int newLineWidth = lineWidth + childWidth;
                // If the very first child is already wider than width, lineHeight is still 0 here,
                // so it stays at top 0 instead of leaving an empty row above it.
                if (newLineWidth > width) {//代表需要另起一行
                    totalWidth = Math.max(totalWidth, lineWidth);//之前的线宽和新线宽比较，哪个大就renew总宽
                    totalHeight += lineHeight;//高度+线高
                    // Stored bounds exclude the margins: left and top move in by leftMargin and
                    // topMargin, and right works out to leftMargin plus the measured width.
                    map.put(childView, new ChildViewPosition(0 + marginLayoutParams.leftMargin, totalHeight + marginLayoutParams.topMargin, childWidth - marginLayoutParams.rightMargin, totalHeight + childHeight - marginLayoutParams.bottomMargin));
                    lineWidth = childWidth;//新的线宽。（新一行的宽度）
                    lineHeight = childHeight;//新的线高。（新一行的最大的那个view高度）
                } else {//在一行之中
                    map.put(childView, new ChildViewPosition(lineWidth + marginLayoutParams.leftMargin, totalHeight + marginLayoutParams.topMargin, newLineWidth - marginLayoutParams.rightMargin, totalHeight + childHeight - marginLayoutParams.bottomMargin));
                    lineWidth = newLineWidth;
                    lineHeight = Math.max(lineHeight, childHeight);//可能一行之中不只一个view，所以要取这之中的最高view高度
                }
                // The last row is never closed by a wrap, so it is added here; with no children
                // the loop never runs and both totals stay 0.
                if (i == childCount - 1) {//最后一个子view：把最后一行的线宽和线高计入总宽高
                    totalWidth = Math.max(totalWidth, lineWidth);
                    totalHeight += lineHeight;
                }
            }
        //宽高是精确值时使用精确的宽高，否则使用上面测量出来的总宽高
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : totalWidth, heightMode == MeasureSpec.EXACTLY ? height : totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Iteration order doesn't matter, because each rectangle is absolute within this group.
        for(View view:map.keySet()) {
            ChildViewPosition position = map.get(view);
            view.layout(position.left, position.top, position.right, position.bottom);
        }
    }

    /**
     * A child's bounds relative to this group, which View.layout receives in left, top, right,
     * bottom order.
     */
    private class ChildViewPosition {
        int left, right, top, bottom;

        public ChildViewPosition(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
