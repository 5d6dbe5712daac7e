/*
 * Builds the work screen as a 12-column grid from a mixed item list of section titles, behaviour
 * tiles, permission tiles and placeholder spacers. Each item class maps to a view type, a layout
 * and a span. Tapping a title makes it the adapter's current position and rebinds every row.
 * Binding then collapses each permission tile whose nearest title above it is not the current
 * title, so only one section's permissions are visible. getPermissionClass decides whether
 * permission rows use the DebugPermission or the Permission view type, and both holder creation
 * and span sizing ask it.
 */
package com.milavan.android.cnwhapp.launcher.work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.behavior.BehaviorItem;
import com.milavan.android.cnwhapp.launcher.main.holder.BehaviorViewHolder;
import com.milavan.android.cnwhapp.launcher.main.holder.FunctionPlaceholderViewHolder;
import com.milavan.android.cnwhapp.launcher.main.holder.FunctionViewHolder;
import com.milavan.android.cnwhapp.launcher.main.model.PlaceHolderModel;
import com.milavan.android.cnwhapp.launcher.work.holder.WorkTitleViewHolder;
import com.milavan.android.cnwhapp.launcher.work.model.WorkTitleModel;
import com.milavan.middleware.common.permission.DebugPermission;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.utils.DebugVariable;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.FrameGridRecyclerAdapter;

public class WorkDetailAdapter extends FrameGridRecyclerAdapter {

    public WorkDetailAdapter(Context context) {
        super(context, 12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from the base adapter's class-to-type lookup, so these branches,
        // getSpanSize and the items added must all use the same classes.
        if (getItemViewType(BehaviorItem.class, null) == viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_work_behavior, parent, false);
            holder = bindViewHolderToClick(new BehaviorViewHolder(view));
        } else if (getItemViewType(WorkTitleModel.class, null) == viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_work_title, parent, false);
            holder = bindViewHolderToClick(new WorkTitleViewHolder(view));
        } else if (getItemViewType(PlaceHolderModel.class, null) == viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_common_placeholder, parent, false);
            holder = bindViewHolderToClick(new FunctionPlaceholderViewHolder(view));
        } else if (getItemViewType(getPermissionClass(), null) == viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_work_permission, parent, false);
            holder = bindViewHolderToClick(new FunctionViewHolder(view));
        }
        // Fallback for a view type none of the branches matched, so a holder is always returned.
        if (holder == null) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_common_placeholder, parent, false);
            holder = bindViewHolderToClick(new FunctionPlaceholderViewHolder(view));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object itemObj = getItem(position);
        if (itemObj instanceof BehaviorItem) {
            BehaviorViewHolder behaviorHolder = (BehaviorViewHolder) holder;
            BehaviorItem behavior = (BehaviorItem) itemObj;
            // A resource id of zero or less means none was given, so the default drawable is used
            // instead.
            if (behavior.getPermission().getFocusResId() > 0) {
                behaviorHolder.ImageView.setImageResource(behavior.getPermission().getFocusResId());
            } else {
                behaviorHolder.ImageView.setImageResource(R.drawable.app_home_data);
            }
            behaviorHolder.NameView.setText(behavior.getPermission().getTitle());
        } else if (itemObj instanceof WorkTitleModel) {
            WorkTitleModel workTitleModel = (WorkTitleModel) getItem(position);
            WorkTitleViewHolder workTitleViewHolder = (WorkTitleViewHolder) holder;
            workTitleViewHolder.getNameView().setText(workTitleModel.getName());
        } else if (itemObj instanceof Permission) {
            FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
            Permission permission = (Permission) getItem(position);
            functionViewHolder.getNameView().setText(permission.getTitle());

            if (permission.getResId() > 0) {
                functionViewHolder.getImageView().setImageResource(permission.getResId());
            } else {
                functionViewHolder.getImageView().setImageResource(R.drawable.app_home_data);
            }

            // Section folding: a tile stays visible only if its section title is the current one.
            // For items [T0, P1, P2, T3, P4] with current title 0, P1 and P2 get WRAP_CONTENT and
            // VISIBLE, while P4 (title 3) gets height 0 and GONE. Recycled holders carry the
            // previous row's state, so both branches must set it.
            if (getTitleIndex(position) == getCurrentTitleIndex()) {
                ViewGroup.LayoutParams param = functionViewHolder.getItemView().getLayoutParams();
                if (param.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    functionViewHolder.getItemView().setVisibility(View.VISIBLE);
                }
            } else {
                ViewGroup.LayoutParams param = functionViewHolder.getItemView().getLayoutParams();
                if (param.height != 0) {
                    param.height = 0;
                    functionViewHolder.getItemView().setVisibility(View.GONE);
                }
            }

            // Badge text: with both flags set, progress 3 and count 10 show "3/10", and it is
            // hidden only when both are zero or less. With only the progress flag, a positive
            // progress is shown alone. With only the count flag, it falls to the last branch and
            // stays hidden. The text is reset to "" whenever the badge is hidden.
            if (permission.isShowProgress() || permission.isShowCount()) {
                functionViewHolder.getNumberView().setVisibility(View.VISIBLE);
                String progress = "";
                if (permission.isShowCount() && permission.isShowProgress()) {
                    if (permission.getProgress() > 0 || permission.getCount() > 0) {
                        progress = permission.getProgress() + "/" + permission.getCount();
                    } else {
                        functionViewHolder.getNumberView().setVisibility(View.INVISIBLE);
                    }
                } else if (permission.isShowProgress() && !permission.isShowCount()) {
                    if (permission.getProgress() > 0) {
                        progress = "" + permission.getProgress();
                    } else {
                        functionViewHolder.getNumberView().setVisibility(View.INVISIBLE);
                    }
                } else {
                    functionViewHolder.getNumberView().setVisibility(View.INVISIBLE);
                }
                functionViewHolder.getNumberView().setText(progress);
            } else {
                functionViewHolder.getNumberView().setVisibility(View.INVISIBLE);
            }

            // Identity comparison against the shared EMPTY_PERMISSION instance, not equals. That
            // entry gets no right-hand divider.
            if (permission == MainRouterManager.EMPTY_PERMISSION) {
                functionViewHolder.getRightSlipterView().setVisibility(View.INVISIBLE);
            } else {
                functionViewHolder.getRightSlipterView().setVisibility(View.VISIBLE);
            }
        } else if (itemObj instanceof PlaceHolderModel) {
            PlaceHolderModel functionVerticalPlaceholderModel = (PlaceHolderModel) itemObj;
            FunctionPlaceholderViewHolder functionPlaceholderViewHolder = (FunctionPlaceholderViewHolder) holder;
            // A background resource takes precedence over a colour. A colour is applied only when
            // non-zero.
            if (functionVerticalPlaceholderModel.getBackgroupResId() > 0) {
                functionPlaceholderViewHolder.getContentView().setBackgroundResource(functionVerticalPlaceholderModel.getBackgroupResId());
            } else if (functionVerticalPlaceholderModel.getBackgroup() != 0) {
                functionPlaceholderViewHolder.getContentView().setBackgroundColor(functionVerticalPlaceholderModel.getBackgroup());
            }
            // The layout params are changed in place, so requestLayout is needed for the new
            // placeholder height to take effect.
            ViewGroup.LayoutParams root = functionPlaceholderViewHolder.getItemView().getLayoutParams();
            if (root != null) {
                root.height = functionVerticalPlaceholderModel.getHeight();
                functionPlaceholderViewHolder.getItemView().requestLayout();
            }

        }
    }

    /**
     * Spans are out of the 12 passed to the base constructor. Titles and placeholders fill a row,
     * behaviour tiles (3) fit four per row, and permission tiles (4) fit three per row. Any other
     * type takes a single column.
     */
    @Override
    protected int getSpanSize(int position) {
        if (getItemViewType(WorkTitleModel.class, null) == getItemViewType(position)) {
            return 12;
        }
        if (getItemViewType(PlaceHolderModel.class, null) == getItemViewType(position)) {
            return 12;
        }
        if (getItemViewType(BehaviorItem.class, null) == getItemViewType(position)) {
            return 3;
        }
        if (getItemViewType(getPermissionClass(), null) == getItemViewType(position)) {
            return 4;
        }
        return 1;
    }

    /**
     * Walks backwards from the item just before position, skipping nulls, and returns the index of
     * the nearest WorkTitleModel. For [T0, P1, T2, P3], position 3 gives 2 and position 1 gives 0.
     * It returns -1 when no title precedes the item.
     */
    protected int getTitleIndex(int position) {
        for (int i = position - 1; i >= 0; i--) {
            Object item = getItem(i);
            if (item == null) {
                continue;
            }
            if (item instanceof WorkTitleModel) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the current position when it points at a title. Otherwise it defaults to the first
     * title whose very next item is a Permission. For [T0, T1, P2] with no current title, T0 is
     * skipped and 1 is returned. When neither case applies it returns -1, which equals
     * getTitleIndex for permissions with no title above them, so those stay visible.
     */
    protected int getCurrentTitleIndex() {
        if (getCurrentPosition() >= 0 && getCurrentPosition() < getItemCount()) {
            Object itemObj = getItem(getCurrentPosition());
            if (itemObj instanceof WorkTitleModel) {
                return getCurrentPosition();
            }
        }
        int totalCount = getItemCount();
        for (int i = 0; i < totalCount; i++) {
            Object currentItemObj = getItem(i);
            if (currentItemObj instanceof WorkTitleModel) {
                Object nextItemObj = null;
                if (i + 1 < getItemCount()) {
                    nextItemObj = getItem(i + 1);
                }
                if (nextItemObj instanceof Permission) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Every permission tile's visibility depends on the current title, so a title tap rebinds the
     * whole list rather than one row. Other taps go to the base handling.
     */
    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder holder = getViewHolderByItemView(v);
        if (holder instanceof WorkTitleViewHolder) {
            setCurrentPosition(holder.getAdapterPosition());
            notifyDataSetChanged();
        } else {
            super.onClick(v);
        }
    }


    /**
     * Reads DebugVariable.sIsRootNow on each call, so holder creation and span sizing see the
     * flag's value at that moment.
     */
    private Class getPermissionClass() {
        if (DebugVariable.sIsRootNow) {
            return DebugPermission.class;
        } else {
            return Permission.class;
        }
    }

}
