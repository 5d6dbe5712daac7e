/*
 * Compound view summarizing a loaded order: vehicle number, load order, box number, start time,
 * name and a wrapping list of seal numbers. onInit caches the child views, callers fill the text
 * views through the getters, and addSealList rebuilds the seal items inside a ScanFlowViewGroup,
 * which wraps them into rows. Unlike the other handover views, it ignores state changes, so its
 * look is the same in every state.
 */
package com.milavan.android.zfb.modules.handover.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.view.BaseFrameLayout;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class ScanLoadedOrderLayout extends BaseFrameLayout {

    private View mRootView;
    private TextView mNameView;
    private TextView mVehicleNumberView;
    private TextView mLoadOrderView;
    private TextView mBoxNumberView;
    private TextView mStartTimeView;
    /**
     * Flow container holding one inflated item per seal; its contents are managed by addSealList.
     */
    private ScanFlowViewGroup mSealParentView;

    public ScanLoadedOrderLayout(@NonNull Context context) {
        super(context);
    }

    public ScanLoadedOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLoadedOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(Context context, AttributeSet attrs) {
        mRootView = findViewById(R.id.app_zfb_handover_loadorder_root);
        mVehicleNumberView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_vehicle_number);
        mLoadOrderView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_vehicle_loadorder);
        mBoxNumberView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_box_number);
        mNameView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_name);
        mStartTimeView = (TextView) findViewById(R.id.app_zfb_handover_loadorder_time);
        // The cast requires the layout to declare a ScanFlowViewGroup under this id; any other
        // view type throws ClassCastException here.
        mSealParentView = (ScanFlowViewGroup) findViewById(R.id.app_zfb_handover_seal_parent);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.apk_zfb_view_zfb_scan_handover_loadedorder;
    }

    public TextView getNameView() {
        return mNameView;
    }

    public ScanFlowViewGroup getSealParentView() {
        return mSealParentView;
    }

    public TextView getBoxNumberView() {
        return mBoxNumberView;
    }

    public TextView getLoadOrderView() {
        return mLoadOrderView;
    }

    public TextView getStartTimeView() {
        return mStartTimeView;
    }

    public TextView getVehicleNumberView() {
        return mVehicleNumberView;
    }

    /**
     * Replaces rather than appends: old items are removed first, so calling with null or an empty
     * list clears the area.
     */
    public void addSealList(List<String> sealList) {
        getSealParentView().removeAllViews();
        if (sealList == null || sealList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = sealList.size();
        for (int i = 0; i < size; i++) {
            String sealNumber = sealList.get(i);
            // Entries that StringUtils.isBlank flags are skipped, so the item count can be lower
            // than sealList.size().
            if (StringUtils.isBlank(sealNumber)) {
                continue;
            }
            // Passing the parent with attachToRoot false lets it build MarginLayoutParams from the
            // item XML, so those margins drive the flow spacing; addView then attaches the item
            // once.
            View view = inflater.inflate(R.layout.apk_zfb_view_zfb_scan_seal_item, getSealParentView(), false);
            ((TextView) view.findViewById(R.id.app_zfb_seal_item_name)).setText(sealNumber);
            getSealParentView().addView(view);
        }
    }

    /**
     * Left empty, so state changes don't restyle this view.
     */
    @Override
    protected void onViewStateChanged(EnumViewState oldState, EnumViewState newState) {

    }

}
