/*
 * A frame view that inflates the item_work_title layout and hands out its group-name text and
 * bottom line, so callers can set the title and show or hide the divider; it does not react to
 * view state changes.
 */
package com.milavan.android.cnwhapp.launcher.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.view.BaseFrameLayout;
import com.milavan.android.cnwhapp.base.view.EnumViewState;

public class GroupTitleView extends BaseFrameLayout {
    private TextView nameView;
    private View bottomLineView;


    public GroupTitleView(@NonNull Context context) {
        super(context);
    }

    public GroupTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.item_work_title;
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        // The getters return whatever these two lookups found. They stay null if onInit has not
        // run or if either id is absent from the content layout.
        nameView = (TextView) findViewById(R.id.item_work_permission_group_name);
        bottomLineView = findViewById(R.id.item_work_permission_group_line);
    }

    public TextView getNameView() {
        return nameView;
    }

    public View getBottomLineView() {
        return bottomLineView;
    }

    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState currentViewState) {
        // Nothing to do with State
    }
}
