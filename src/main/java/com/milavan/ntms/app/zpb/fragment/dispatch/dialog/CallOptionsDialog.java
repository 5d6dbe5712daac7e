/*
 * Shows a bottom-anchored sheet of text options with an optional single button below them. Builder
 * collects the item texts, per-position enabled flags, highlighted indexes, the button text and
 * the click callbacks, and build() passes them to a new dialog through saveParams. onCreateView
 * then shows or hides the list and the button from those values. ListAdapter picks a row layout
 * from the row's position and colours a row as primary only when it is both highlighted and
 * enabled. Any tap on a row, on the button or on the background dismisses the sheet, but a row's
 * callback fires only when that row is enabled.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.dialog.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CallOptionsDialog extends DialogFragment {
    /**
     * Row view types returned by getItemViewType; onCreateViewHolder uses them so the first, last
     * and lone rows each get their own layout.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_SINGLE = 4;

    private View mRootView;
    private RecyclerView mRecycleView;
    private ListAdapter mRecycleAdapter;
    private TextView mBottomView;

    /**
     * Set once by saveParams before the dialog is shown and read by initData in onCreateView; a
     * null item array or null bottom text hides that part of the sheet.
     */
    private String[] mItemsStr;
    private String mBottomSingleStr;
    private HashSet<Integer> mPrimaryItemIndexs = null;

    private OnDismissListener mOnDismissListener;

    OnListItemClick mOnListItemClick;
    OnBottomSingleItemClick mOnBottomSingleItemClick;
    /**
     * Positions that were never put read as false, so such rows are neither highlighted nor
     * clickable.
     */
    private SparseBooleanArray mEnableArray = new SparseBooleanArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because setStyle only affects the Dialog if it is set before the
        // dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CNDialog);
        setCancelable(true);
        // Content and listeners come only from Builder.build(), so a recreated instance has none.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mRootView receives taps that miss the list rows and the bottom button, and initListener
        // turns those taps into a dismiss.
        mRootView = inflater.inflate(R.layout.dialog_bottom, null, false);

        mBottomView = (TextView) mRootView.findViewById(R.id.bottom_btn);
        mRecycleView = (RecyclerView) mRootView.findViewById(R.id.list);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_global_divider)));
        mRecycleAdapter = new ListAdapter();
        mRecycleView.setAdapter(mRecycleAdapter);

        initListener();
        // Runs after the adapter is attached and the root listener is set. With the null fields of
        // a recreated instance, both the list and the button end up hidden.
        initData(mBottomSingleStr, mItemsStr, mPrimaryItemIndexs);

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window fills the screen and sits at the bottom; set once the view is in it, as the
        // dialog theme wraps the window then. Dismissing on a tap outside the content is handled
        // by mRootView's click listener in initListener, not by the window.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and runs after the fragment's own dismiss handling.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Returns this for chaining, so the listener can be attached after build() and before show().
     */
    public CallOptionsDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * A null activity, or one that is not a FragmentActivity, shows nothing. An exception thrown
     * by the fragment transaction, such as showing after the activity's state was saved, is
     * printed and swallowed.
     */
    public void show(Activity activity) {
        if (activity == null) return;
        FragmentManager fragmentManager = null;
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            try {
                show(fragmentManager, "bottom_dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initListener() {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the state-loss variant so a tap that arrives after the activity has saved
                // its state does not throw.
                dismissAllowingStateLoss();
            }
        });
    }

    private void initData(final String bottomSingleItemStr, String[] items, HashSet<Integer> primaryItemIndexs) {
        // An empty array is treated the same as null: the list is hidden.
        if (items == null || items.length < 1) {
            mRecycleView.setVisibility(View.GONE);
        } else {
            mRecycleView.setVisibility(View.VISIBLE);
            // setDatas copies these elements into the adapter's own list, so the array itself is
            // not kept by the adapter.
            mRecycleAdapter.setDatas(Arrays.asList(items));
            // This is the same set object the Builder filled, passed by reference through
            // saveParams.
            mRecycleAdapter.setPrimaryItemIndexs(primaryItemIndexs);
            mRecycleAdapter.notifyDataSetChanged();
        }
        if (bottomSingleItemStr == null) {
            mBottomView.setVisibility(View.GONE);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.setText(bottomSingleItemStr);
            mBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the button text. The dismiss happens whether or not a
                    // callback was given.
                    if (mOnBottomSingleItemClick != null) {
                        mOnBottomSingleItemClick.onClick(bottomSingleItemStr);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Reads the outer dialog's mEnableArray and mOnListItemClick directly, so the enabled state
     * and callbacks come from the Builder.
     */
    private class ListAdapter extends RecyclerView.Adapter<TextViewHolder> {

        private List<String> mDatas = new ArrayList<>();
        private HashSet<Integer> mPrimaryItemIndexs = null;
        private int mCount = 0;

        /**
         * Appends to the existing list. mCount caches the size for getItemViewType's last-row
         * test.
         */
        public void setDatas(List<String> datas) {
            mDatas.addAll(datas);
            mCount = mDatas.size();
        }

        public void setPrimaryItemIndexs(HashSet<Integer> primaryItemIndexs) {
            mPrimaryItemIndexs = primaryItemIndexs;
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            if (activity == null) return null;
            switch (viewType) {
                case TYPE_TOP:
                    return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_item_top, parent, false));
                case TYPE_MIDDLE:
                    return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_item_middle, parent, false));
                case TYPE_BOTTOM:
                    return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_item_bottom, parent, false));
                case TYPE_SINGLE:
                    return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_item_single, parent, false));
                default:
                    // Never reached by this adapter, because getItemViewType only returns the four
                    // declared types.
                    return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_item_middle, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, final int position) {
            final String data = mDatas.get(position);
            holder.setText(data);

            // Highlighting needs both conditions. For example, with primary set {0} and
            // setEnable(0, false), row 0 is drawn in C2, not C5.
            if (mPrimaryItemIndexs != null && mPrimaryItemIndexs.contains(position) && mEnableArray.get(position)) {
                holder.setTextColor(R.color.C5);
            } else {
                holder.setTextColor(R.color.C2);
            }

            // The listener captures the position and text of this bind; a recycled holder gets a
            // fresh listener each time it is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a disabled row still dismisses the sheet, just without calling the
                    // callback.
                    if (mEnableArray.get(position) && mOnListItemClick != null) {
                        mOnListItemClick.onClick(position, data);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 items the types are TOP, MIDDLE, BOTTOM; with 2 they are TOP, BOTTOM; with 1
            // it is SINGLE, which is tested before the last-row case.
            if (position == 0) {
                if (mDatas.size() == 1) return TYPE_SINGLE;
                else return TYPE_TOP;
            } else if (position == mCount - 1) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_MIDDLE;
            }
        }
    }

    /**
     * Keeps the last text passed to setText so getText can return it without reading the view.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private String mText;

        public TextViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text);
        }

        public void setText(String text) {
            this.mText = text;
            mTextView.setText(this.mText);
        }

        public void setTextColor(@ColorRes int colorResid) {
            // Resolves the colour resource against the row's context on every bind.
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(colorResid));
        }

        public String getText() {
            return mText;
        }
    }

    /**
     * Called only from Builder.build(), before the dialog is shown. It stores the Builder's
     * references rather than copies.
     */
    private void saveParams(OnListItemClick onListItemClick, OnBottomSingleItemClick onBottomSingleItemClick,
                            String bottomSingleItem, HashSet<Integer> primaryItemIndexs, SparseBooleanArray enableArray, String... items) {
        this.mItemsStr = items;
        // Replaces the field's initial empty array with the Builder's.
        this.mEnableArray = enableArray;
        this.mBottomSingleStr = bottomSingleItem;
        this.mOnBottomSingleItemClick = onBottomSingleItemClick;
        this.mOnListItemClick = onListItemClick;
        this.mPrimaryItemIndexs = primaryItemIndexs;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnListItemClick {
        void onClick(int pos, String str);
    }

    public interface OnBottomSingleItemClick {
        void onClick(String str);
    }

    public static class Builder {
        private String[] items;
        private String bottomSingleItem;
        private OnListItemClick onListItemClick;
        private OnBottomSingleItemClick onBottomSingleItemClick;
        /**
         * Starts empty, which means no row is highlighted until addPrimaryItemIndex is called.
         */
        private HashSet<Integer> primaryItemIndexs = new HashSet<>();
        private SparseBooleanArray enableArray = new SparseBooleanArray();

        public static Builder get() {
            return new Builder();
        }

        /**
         * Marks indexes 0 to n-1 as enabled and overwrites any earlier setEnable for those
         * indexes. For example, setEnable(1, false).setItems(a, b, c) leaves row 1 enabled, so
         * setEnable must be called after setItems.
         */
        public Builder setItems(String... items) {
            this.items = items;
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    enableArray.put(i, true);
                }
            }
            return this;
        }

        /**
         * A position outside the item range is stored but never read by the adapter.
         */
        public Builder setEnable(int position, boolean enable) {
            enableArray.put(position, enable);
            return this;
        }

        /**
         * Indexes are matched against row positions in onBindViewHolder, and a repeated index
         * leaves the set unchanged.
         */
        public Builder addPrimaryItemIndex(int index) {
            if (!primaryItemIndexs.contains(index)) {
                primaryItemIndexs.add(index);
            }
            return this;
        }

        public Builder setBottomSingleItem(String text) {
            this.bottomSingleItem = text;
            return this;
        }

        public Builder setOnListItemClick(OnListItemClick onListItemClick) {
            this.onListItemClick = onListItemClick;
            return this;
        }

        public Builder setOnBottomSingleItemClick(OnBottomSingleItemClick onBottomSingleItemClick) {
            this.onBottomSingleItemClick = onBottomSingleItemClick;
            return this;
        }

        /**
         * Dialogs built from the same Builder share its set and enable array, so changing the
         * Builder later also changes dialogs already built from it.
         */
        public CallOptionsDialog build() {
            CallOptionsDialog callOptionsDialog = new CallOptionsDialog();
            callOptionsDialog.saveParams(onListItemClick, onBottomSingleItemClick, bottomSingleItem, primaryItemIndexs, enableArray, items);
            return callOptionsDialog;
        }
    }
}
