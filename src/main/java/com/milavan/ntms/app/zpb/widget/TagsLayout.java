/*
 * Lays tag names out in one horizontal row from reused TextViews, with an optional icon after the
 * last tag. setTagInfoList rebuilds the children from a list and the show-icon flag. When
 * hideOverflow is set, onMeasure reserves the icon's width first, then adds tags one by one and
 * removes each tag that pushes the running width past a bounded width. setHideOverflow replays the
 * stored list, so removed tags come back. Clicks pass that stored list to a listener.
 */
package com.milavan.ntms.app.zpb.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.utils.DimensUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列标签的布局，可选在末尾显示图标；
 * hideOverflow时移除超出宽度的标签。
 */

public class TagsLayout extends LinearLayout {
    /**
     * Receives the clicked view and the list last passed to setTagInfoList, which is null if none
     * was set.
     */
    public interface OnClickListener {
        void onClick(View view, List<TagInfo> tagInfoList);
    }

    // 是否移除超出宽度的标签
    private boolean hideOverflow = true;
    // 标签view缓存
    private List<TextView> mViewCache = new ArrayList<>();
    /**
     * Created once as a 16dp square and added as the last child, the position onMeasure looks at.
     */
    private ImageView mIcon;
    /**
     * Stored so that setHideOverflow can rebuild the row and the click callback can report the
     * current tags.
     */
    private List<TagInfo> mTagInfoList;
    // 是否在末尾显示图标
    private boolean mShowIcon = false;


    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mIcon = new ImageView(context);
        mIcon.setBackground(getContext().getResources().getDrawable(R.drawable.icon_tips));
        LayoutParams imageParams = new LayoutParams(DimensUtils.dp2px(getContext(), 16),
                DimensUtils.dp2px(getContext(), 16));
        mIcon.setLayoutParams(imageParams);
    }

    /**
     * 点击时回调当前的标签列表
     *
     * @param onClickListener
     */
    public void setOnClickListener(final OnClickListener onClickListener) {
        // The typed listener is wrapped in a plain View.OnClickListener, and the list is read at
        // click time, so later setTagInfoList calls are reflected.
        TagsLayout.this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view, mTagInfoList);
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A new layout pass makes onMeasure trim the tags again for the current width.
        requestLayout();
        postInvalidate();
    }

    public void setHideOverflow(boolean hideOverflow) {
        this.hideOverflow = hideOverflow;
        if (mTagInfoList != null) {
            // Rebuilding from the stored list restores tags that an earlier overflow pass removed.
            setTagInfoList(mTagInfoList, mShowIcon);
        }
        postInvalidate();
        requestLayout();
    }

    /**
     * @param data
     * @param showIcon 是否在末尾显示图标
     */
    public void setTagInfoList(List<TagInfo> data, boolean showIcon) {
        mShowIcon = showIcon;
        this.mTagInfoList = data;

        // 移除全部view后重新添加
        removeAllViews();
        // 扩容缓存
        for (int i = mViewCache.size(); i < mTagInfoList.size(); i++) {
            // The cache only grows. Views past the current list size stay cached but unattached
            // until a longer list reuses them.
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(DimensUtils.dp2px(getContext(), 8), 0,
                    DimensUtils.dp2px(getContext(), 8), 0);
            LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvParams.rightMargin = DimensUtils.dp2px(getContext(), 8);
            textView.setLayoutParams(tvParams);
            mViewCache.add(textView);
        }

        // 复用缓存中的view填充标签
        for (int i = 0, len = mTagInfoList.size(); i < len; i++) {
            // Slot i follows the list index, so a null entry leaves its cached view unused and
            // does not shift the later tags forward.
            TextView textView = mViewCache.get(i);
            // Background and color are set again on every reuse because a cached view may still
            // carry the other style.
            if (mShowIcon) {
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_tags_name_inner));
                textView.setTextColor(Color.parseColor("#FF4D64"));
            } else {
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_tags_name));
                textView.setTextColor(Color.parseColor("#FF5E26"));
            }
            TagInfo tagInfo = mTagInfoList.get(i);
            if (tagInfo != null) {
                textView.setText(tagInfo.tagName);
                addView(textView);
            }
        }
        // The icon must be added after all tags, because onMeasure treats only the last child as
        // the icon.
        if (mIcon != null && mShowIcon) {
            addView(mIcon);
        }
        postInvalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hideOverflow) { // 仅在隐藏超出部分时计算
            // Only AT_MOST and EXACTLY count as a limit. Under UNSPECIFIED no tag is removed.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            // 累计已占用的宽度
            int currentWidth = getPaddingRight() + getPaddingLeft();
            // Set only when the last child really is an ImageView, so the tag loop below stops
            // before it.
            boolean locateIcon = false;
            // 图标位于最后一个子view
            if (mShowIcon) {
                // With no children, the index is -1; getChildAt returns null there, and the
                // instanceof check fails.
                View childIcon = getChildAt(getChildCount() -1);

                if (childIcon instanceof ImageView) {
                    locateIcon = true;
                    measureChild(childIcon, widthMeasureSpec, heightMeasureSpec);
                    currentWidth += childIcon.getMeasuredWidth();
                }
            }
            // The bound is read again on each pass because removeView shrinks the child count.
            for (int i = 0; i < getChildCount() - (locateIcon ? 1 : 0); i++) {
                TextView child = (TextView)getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // Example: a 200px limit, 20px padding, a 16px icon and tags 60px wide with an 8px
                // margin give totals of 104, 172 and 240, so the third tag is removed.
                currentWidth += child.getMeasuredWidth()
                        + ((MarginLayoutParams) child.getLayoutParams()).rightMargin
                        + ((MarginLayoutParams) child.getLayoutParams()).leftMargin;
                // 超出宽度的标签移除
                if (currentWidth > parentWidth
                        && (parentMeasureSpecMode == MeasureSpec.AT_MOST || parentMeasureSpecMode == MeasureSpec.EXACTLY)) {
                    // The removed width stays in currentWidth, so once one tag overflows, every
                    // later tag is removed too.
                    removeView(child);
                    // 移除后后续子view前移，下标需回退
                    i--;
                }
            }
        }

        // Normal LinearLayout measuring then runs over the children that remain.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
