/*
 * Bottom sheet dialog that lists string items in a non-scrolling RecyclerView, with an optional
 * cancel row beneath them. Builder collects settings into one Params object, and build() passes it
 * to the private constructor. The constructor inflates action_sheet, then initDialog configures
 * the window and initView copies the items and listener into fields and wires the adapter. Callers
 * then use show() and dismiss(). Item taps are reported through ActionSheetListener with the row
 * position, and a tap does not close the sheet by itself.
 */
package com.milavan.y2.android.y2library.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.util.List;

/**
 * 底部弹出窗口
 */
public class ActionSheet {

    private static final String TAG = "ActionSheet";

    /**
     * Receives row taps; item is the adapter position, which is the index into the list given to
     * setItems. The sheet stays open unless the listener calls dismiss().
     */
    public interface ActionSheetListener {

        void onItemClick(ActionSheet sheet, int item);
    }

    /**
     * 该类由Builder构造
     */
    private ActionSheet(Params params) {
        // The layout is inflated with no parent because the dialog becomes its container in
        // initDialog.
        View contentView = LayoutInflater.from(params.mContext).inflate(R.layout.action_sheet, null);
        initDialog(params, contentView);
        initView(params, contentView);
    }

    private Dialog mDialog;
    /**
     * This is the same list object passed to setItems, not a copy, so later changes by the caller
     * appear whenever rows are rebound.
     */
    private List<String> mItems;
    private ActionSheetListener mListener;

    private void initDialog(Params params, View contentView) {
        LogUtil.i(TAG, "initDialog");
        mDialog = new Dialog(params.mContext, R.style.ActionSheetDialog);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Explicit MATCH_PARENT/WRAP_CONTENT params are needed because a view inflated with a null
        // parent carries no layout params of its own.
        mDialog.setContentView(contentView, vl);
        // One flag controls both Back-key cancelling and outside-touch cancelling; it defaults to
        // true in Params.
        mDialog.setCancelable(params.mCancelable);
        mDialog.setCanceledOnTouchOutside(params.mCancelable);
    }

    private void initView(Params params, View contentView) {
        LogUtil.i(TAG, "initView");
        mItems = params.mItems;
        mListener = params.mListener;
        ActionSheetAdapter adapter = new ActionSheetAdapter();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.action_sheet_list);
        // The layout manager refuses vertical scrolling, so the list never scrolls on its own and
        // the sheet's height comes from its content.
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        TextView cancel = (TextView) contentView.findViewById(R.id.action_sheet_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The cancel row is hidden with GONE, which also removes its space from the layout.
        cancel.setVisibility(params.mHasCancelItem ? View.VISIBLE : View.GONE);
    }

    public void show() {
        LogUtil.i(TAG, "show");
        mDialog.show();
    }

    public void dismiss() {
        LogUtil.i(TAG, "dismiss");
        mDialog.dismiss();
    }

    class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // A null item list gives an empty sheet rather than a NullPointerException.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_sheet_item,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTextView.setText(mItems.get(position));
            // The background is picked by position so that end shapes go only on the ends. With
            // three items, row 0 gets the top shape with a divider, row 1 the middle shape with a
            // divider, and row 2 the bottom shape with no divider. A lone item gets the single
            // shape and no divider.
            boolean isFirstItem = position == 0;
            boolean isLastItem = getItemCount() - 1 == position;
            boolean isSingleItem = isFirstItem && isLastItem;
            if (isSingleItem) {
                // 撑满整个布局
                holder.itemView.setBackgroundResource(R.drawable.action_sheet_selector_single);
                holder.showDivider(false);
            } else if (isFirstItem) {
                holder.itemView.setBackgroundResource(R.drawable.action_sheet_selector_top);
                holder.showDivider(true);
            } else if (isLastItem) {
                holder.itemView.setBackgroundResource(R.drawable.action_sheet_selector_bottom);
                holder.showDivider(false);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.action_sheet_selector_middle);
                holder.showDivider(true);
            }
            // A new click listener is attached on every bind and reports the position this row was
            // bound at.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(ActionSheet.this, position);
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTextView;
            private View mDivider;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.action_sheet_item_tv);
                mDivider = itemView.findViewById(R.id.action_sheet_item_divider);
            }

            public void showDivider(boolean show) {
                if (show){
                    mDivider.setVisibility(View.VISIBLE);
                }else{
                    mDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    public static class Builder {

        /**
         * The context is used both to inflate the layout and to create the dialog, so it must be
         * set.
         */
        public Builder(Context context) {
            mParams.mContext = context;
        }

        /**
         * Items and listener are set together; without this call the sheet shows no rows.
         */
        public Builder setItems(List<String> items, ActionSheetListener listener) {
            mParams.mItems = items;
            mParams.mListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParams.mCancelable = cancelable;
            return this;
        }

        public Builder setHasCancelItem(boolean hasCancelItem) {
            mParams.mHasCancelItem = hasCancelItem;
            return this;
        }

        /**
         * Each build() creates a new dialog from the same Params object, so sheets built from one
         * Builder share its item list and listener.
         */
        public ActionSheet build() {
            return new ActionSheet(mParams);
        }

        private Params mParams = new Params();
    }

    /**
     * Holds the builder's settings. Both flags default to true, so a sheet is cancelable and shows
     * its cancel row unless told otherwise.
     */
    private static class Params {

        private Context mContext = null;
        private List<String> mItems = null;
        private ActionSheetListener mListener = null;
        private boolean mCancelable = true;
        private boolean mHasCancelItem = true;
    }
}
