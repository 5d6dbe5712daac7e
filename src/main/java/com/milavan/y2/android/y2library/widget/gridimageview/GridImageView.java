/*
 * Lays out images supplied by an adapter as a grid of square cells, at most four per row, adding
 * rows as needed. refreshUi, called by setAdapter, matches the child count to the adapter's item
 * count by reusing ImageViews by index, and stores the row and column counts. onMeasure turns the
 * width into a cell size and fits the height to the rows. onLayout places each cell and asks the
 * adapter to draw into it. Call refreshUi again after the adapter's data changes.
 */
package com.milavan.y2.android.y2library.widget.gridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.y2.android.y2library.utils.DisplayUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.security.InvalidParameterException;

/**
 * Desc: 用于展示一个个宫格图的viewgroup
 * 1、用于图片展示
 * 2、图片按照固定宽度
 * 3、每行最多4个，多出的换行
 * 4、支持图片删除和新增
 */
public class GridImageView extends ViewGroup{
    private final String TAG = "GridImageView";
    // 最大列数
    private final int MAX_COLUMN = 4;
    // 行数
    private int mRowCount = 0;
    // 列数
    private int mColumnCount = 0;

    // 数据适配器
    private GridImageViewAdapter mAdapter;

    private OnGridItemClickListener mItemClickListener;

    // 间距
    private int mGap;
    // 高宽
    private int mGridSize;

    public GridImageView(Context context) {
        this(context, null);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 16dp gap separates cells both horizontally and vertically.
        mGap = DisplayUtil.dip2px(context, 16);
        LogUtil.i(TAG, "GridImageView, mGap = " + mGap);
    }

    /**
     * Setting the adapter rebuilds the children immediately; a null adapter leaves the existing
     * children untouched.
     */
    public void setAdapter(GridImageViewAdapter adapter) {
        mAdapter = adapter;
        refreshUi();
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 生成所有矩形框子view
     */
    public void refreshUi() {
        if (mAdapter == null) {
            return;
        }

        int count = mAdapter.getItemCount();
        // A zero count is allowed: rows and columns become 0, all children are removed, and
        // onMeasure keeps the height from the spec.
        if (count < 0) {
            throw new InvalidParameterException("数量不能为负数");
        }

        //计算行数列数
        mRowCount = (int) Math.ceil((float)count / (float)MAX_COLUMN);
        // With a single row, columns equal the item count (for example 3 items give 1 row and 3
        // columns); from 5 items on, ceil gives 2 or more rows and all four columns are used.
        mColumnCount = mRowCount > 1 ? MAX_COLUMN : count;
        LogUtil.i(TAG, "refreshUi, mRowCount = " + mRowCount + ", mColumnCount = " + mColumnCount);

        // 新数据量小于当前数据量，移除多余view
        int oriCount = getChildCount();
        // removeViewsInLayout skips its own relayout request; requestLayout at the end covers the
        // change.
        if (oriCount > count) {
            removeViewsInLayout(count, oriCount-count);
        }
        for (int i=0; i<count; i++) {
            // Existing children are cast and reused, so every child must be an ImageView; missing
            // indices get a new center-cropped view.
            ImageView imageView = (ImageView) getChildAt(i);
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView, generateDefaultLayoutParams());
            }
            final int position = i;
            final ImageView localImageView = imageView;

            // The listener field is read when the click happens, so a listener set after refreshUi
            // still receives clicks.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onGridItemClick(getContext(), localImageView, position);
                    }
                }
            });
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 减去padding值
        int contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        // With no items the measured height stays the spec size.
        if (mColumnCount != 0 && mRowCount != 0) {
            // Cell size always divides by four columns, even when fewer items are shown, so cells
            // keep one width. Example: width 1080, no padding, gap 48 gives (1080 − 144) / 4 =
            // 234; six items make 2 rows, so height = 234·2 + 48 = 516.
            mGridSize = (contentWidth - mGap * (MAX_COLUMN - 1)) / MAX_COLUMN;
            // 动态计算高度
            measuredHeight = mGridSize * mRowCount + mGap * (mRowCount - 1);
            measuredHeight += getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
        LogUtil.i(TAG, "onMeasure, mGridSize = " + mGridSize + ", width = " + measuredWidth + ", height = " + measuredHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        // The count guard also keeps the row and column division from seeing a zero column count.
        if (count > 0) {
            int position;
            ImageView imageView;
            for (int i=0; i<count; i++) {
                position = i;
                imageView = (ImageView) getChildAt(position);

                // Calculate position
                int row = position / mColumnCount;
                // Example with 4 columns, cell 234 and gap 48: position 5 gives row 1 and column
                // 1, so left and top are both 282.
                int col = (position % mColumnCount);

                // 左、顶
                int left = col * (mGridSize + mGap) + getPaddingLeft();
                int top = row * (mGridSize + mGap) + getPaddingTop();
                // 右、底
                int right = left + mGridSize;
                int bottom = top + mGridSize;

                imageView.layout(left, top, right, bottom);
                LogUtil.i(TAG, "onLayout, position = " + position + ", left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);

                if (mAdapter!= null) {
                    // Images are rebound on every layout pass, not once per refreshUi.
                    mAdapter.onDisplayImage(getContext(), imageView, position, mAdapter.getItemData(position));
                }
            }
        }
    }
}
