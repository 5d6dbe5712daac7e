/*
 * Fills a RecyclerView with loaded-order rows and an optional trailing "more" row. It builds on
 * FrameGridRecyclerAdapter. onCreateViewHolder picks a layout and holder by comparing the view
 * type with the ids the base adapter gives the LoadOrderItem and MoreItem classes, and
 * onBindViewHolder fills them. Binding a row highlights the first match of the search key in the
 * driver license. Every addItem, addItems and clear re-runs updateMorePosition, which keeps the
 * shared mMoreItem as the last entry of mList. Binding the more row posts a call to the
 * OnLoaddingListener, and row clicks reach the OnSubItemClickListener through the view's tag.
 */
package com.milavan.android.zfb.modules.handover.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.MoreItem;
import com.milavan.android.zfb.modules.handover.holder.LoadedOrderViewHolder;
import com.milavan.android.zfb.modules.handover.holder.MoreViewHolder;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class HandoverLoadedOrderAdapter extends FrameGridRecyclerAdapter {
    /**
     * Set through searchKey. When it is null or blank, convertSearchResult returns plain text with
     * nothing highlighted.
     */
    private String mSearchKey;

    private OnSubItemClickListener mOnSubItemClickListener = null;

    /**
     * One marker object reused as the trailing row. showMoreItem changes its type id in place, and
     * updateMorePosition removes and re-appends this same instance.
     */
    private MoreItem mMoreItem = new MoreItem();
    /**
     * Whether the marker should appear. It is added only while mList also holds at least one other
     * entry.
     */
    private boolean isShowMoreItem = false;

    /**
     * Expects the clicked view's tag to be its ViewHolder, and does nothing when the tag or the
     * listener is missing. The position is read with getAdapterPosition at click time, so it
     * reflects changes made after the row was bound.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)view.getTag();
            if (holder == null) {
                return;
            }
            if (getOnSubItemClickListener() != null) {
                getOnSubItemClickListener().onItemDetailClick(HandoverLoadedOrderAdapter.this, view, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
            }
        }
    };

    public HandoverLoadedOrderAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // Returns null for any view type that matches neither of the two registered classes.
        RecyclerView.ViewHolder holder = null;
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_handover_loadedorder, parent, false);
            holder = new LoadedOrderViewHolder(view);
            bindViewHolderToClick(holder);
        }
        else if (getItemViewType(MoreItem.class, null) == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_handover_more, parent, false);
            holder = new MoreViewHolder(view);
            bindViewHolderToClick(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the driver license goes through convertSearchResult, with an empty prefix and
        // suffix, so the search key is matched against that field alone. The other fields are set
        // as plain text, and the seal list is handed to the layout on every bind.
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == getItemViewType(position)) {
            HandoverQueryLoadtaskResponseV2.LoadOrderItem item = (HandoverQueryLoadtaskResponseV2.LoadOrderItem)getItem(position);
            LoadedOrderViewHolder tempHolder = (LoadedOrderViewHolder)holder;
            tempHolder.getContentView().getVehicleNumberView().setText(convertSearchResult(item.getDriverLicense(), "", ""));
            tempHolder.getContentView().getBoxNumberView().setText("共" + item.getPackageSum() + "个包裹");
            tempHolder.getContentView().getLoadOrderView().setText(item.getLoadOrderCode());
            tempHolder.getContentView().getNameView().setText(item.getDriverName() + " " + item.getDriverPhone());
            tempHolder.getContentView().getStartTimeView().setText("发车时间 " + item.getOperateTime());
            tempHolder.getContentView().addSealList(item.getSealList());
        }
        // Shows the progress view only when the item asks for it. onLoad is then posted with a 1
        // ms delay, so it runs after this bind call returns rather than inside it. Each rebind of
        // this row posts the call again.
        if (getItemViewType(MoreItem.class, null) == getItemViewType(position)) {
            MoreViewHolder tempHolder = (MoreViewHolder)holder;
            MoreItem item = (MoreItem)getItem(position);
            tempHolder.getNameView().setText(item.getName());
            if (item.isLoadImageView()) {
                tempHolder.getLoadView().setVisibility(View.VISIBLE);
            }
            else {
                tempHolder.getLoadView().setVisibility(View.GONE);
            }
            tempHolder.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getOnLoaddingListener() != null) {
                        getOnLoaddingListener().onLoad(HandoverLoadedOrderAdapter.this);
                    }
                }
            }, 1);
        }
    }

    public void searchKey(String data) {
        mSearchKey = data;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    /**
     * True only when both the key and the word are non-blank and the word contains the key as a
     * case-sensitive substring.
     */
    private boolean isContainsKey(String word) {
        if (StringUtils.isBlank(getSearchKey())) {
            return false;
        }
        if (StringUtils.isBlank(word)) {
            return false;
        }
        if (!word.contains(getSearchKey())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the text unchanged when no key is set or oldText is blank. Otherwise it wraps
     * prefix, text and suffix in an html wrapper and colors only the first occurrence of the key.
     * Example: key "23" in "A1234" gives start 2 and end 4, producing "A1" + colored "23" + "4".
     */
    private CharSequence convertSearchResult(String oldText, String prefix, String subfix) {
        String newText = null;
        if (StringUtils.isBlank(getSearchKey())) {
            return prefix + oldText + subfix;
        }
        if (StringUtils.isBlank(oldText)) {
            return prefix + oldText + subfix;
        }
        if (!oldText.contains(getSearchKey())) {
            newText = "<html>" + prefix + oldText + subfix + "</html>";
        }
        else {
            int startIndex = oldText.indexOf(getSearchKey());
            int endIndex = startIndex + getSearchKey().length();
            newText = "<html>" + prefix + oldText.substring(0, startIndex)
                    + convertHighText(oldText.substring(startIndex, endIndex))
                    + oldText.substring(endIndex) + subfix
                    + "</html>";
        }
        // On API 24 and up, FROM_HTML_MODE_LEGACY gives the same parsing as the deprecated
        // one-argument fromHtml used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(newText, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            return Html.fromHtml(newText);
        }
    }

    private String convertHighText(String text) {
        return "<font color='#e87400'>" + text + "</font>";
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        mOnSubItemClickListener = listener;
    }

    public OnSubItemClickListener getOnSubItemClickListener() {
        return mOnSubItemClickListener;
    }

    /**
     * Receives a row click with the adapter, the clicked view, the adapter position and the base
     * adapter's item id for that position.
     */
    public interface OnSubItemClickListener {
        void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position, long itemId);
    }

    /**
     * Each list mutation below re-runs updateMorePosition after the base call, so the marker ends
     * up after any newly added entries.
     */
    @Override
    public void addItem(Object object) {
        super.addItem(object);
        updateMorePosition();
    }

    @Override
    public void addItems(List<?> objects) {
        super.addItems(objects);
        updateMorePosition();
    }

    @Override
    public void clear() {
        super.clear();
        updateMorePosition();
    }

    /**
     * Removes the marker first, then re-appends it at the end when showing is on and another entry
     * remains, so an empty list never shows a lone more row. It edits mList directly and makes no
     * notify call of its own.
     */
    public void updateMorePosition() {
        if (mList.contains(mMoreItem)) {
            mList.remove(mMoreItem);
        }
        if (isShowMoreItem() && mList.size() > 0) {
            mList.add(mMoreItem);
        }
    }

    /**
     * Updates the marker's type id and the visibility flag, then repositions the marker straight
     * away.
     */
    public void showMoreItem(int typeId, boolean show) {
        mMoreItem.setTypeId(typeId);
        isShowMoreItem = show;
        updateMorePosition();
    }

    public boolean isShowMoreItem() {
        return isShowMoreItem;
    }

    /**
     * Every row, including the more row, takes a single span.
     */
    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    /**
     * Called when the more row is bound. While it is null, the row is still shown but no load is
     * triggered.
     */
    private OnLoaddingListener mOnLoaddingListener = null;

    public interface OnLoaddingListener {
        void onLoad(HandoverLoadedOrderAdapter adapter);
    }

    public void setOnLoaddingListener(OnLoaddingListener loaddingListener) {
        mOnLoaddingListener = loaddingListener;
    }

    public OnLoaddingListener getOnLoaddingListener() {
        return mOnLoaddingListener;
    }
}
