/*
 * Backs a RecyclerView list of SMS recipients kept in the adapter's own list, filled from the
 * constructor argument. Each row shows the mobile number, masked when obscurePhone is set, plus an
 * optional sub-line and a delete button. In number-marked mode a row also shows a serial label and
 * a repeat badge, driven by the mobileRepeat, serialRepeat and repeatNum fields that
 * SMSSendItemGroupHelper.group fills in. Clicks are only forwarded to the registered listeners; a
 * delete click never removes anything by itself. addItem rejects an entry that matches an existing
 * one by mobile and waybills and inserts new entries at the top, and both addItem and removeItem
 * report to OnDataChangedListener and can trigger refresh.
 */
package com.milavan.android.sms.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.model.SMSSendItemModel;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.wireless.sdk.tracker.EqualUtil;

import java.util.ArrayList;
import java.util.List;

public class SMSSendAdapter extends RecyclerView.Adapter<SMSSendAdapter.ViewHolder> {

    /**
     * Filled by the constructor with the given items; getItems hands out this same list, so
     * outside edits show up on the next refresh.
     */
    private List<SMSSendItemModel> mItems = new ArrayList<>();
    private boolean deletable = true;

    private OnDeleteItemListener mOnDeleteItemListener;
    private OnNumberMarkListener mOnNumberMarkListener;
    private OnRefreshListener mOnRefreshListener;
    private OnDataChangedListener mOnDataChangedListener;

    private Context mContext;
    /**
     * Read only during binding, so a change takes effect on the next refresh.
     */
    private boolean isNumberMarkedMode;                  // 为true时开启对item标注的功能

    /**
     * A null context is rejected with a checked Exception because rows are inflated from it; a
     * null list simply starts the adapter empty.
     */
    public SMSSendAdapter(Context context, List<SMSSendItemModel> items) throws Exception {
        if(context == null) {
            throw new Exception("context should not be null");
        }
        this.mContext = context;
        if (items != null) {
            this.mItems.addAll(items);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private TextView subcontent;
        private ImageView deleteBtn;

        // 序号+重单标注
        private TextView repeatContent;        // 重复次数, (重-2)
        private TextView serialNum;            // 序号 (1-2)
        private TextView serialIncrease;       // 增加序号
        private TextView serialDecrease;       // 减少序号

        private ViewGroup layoutRepeat;        // 重复内容layout
        private ViewGroup layoutSerial;        // 序号layout

        private OnDeleteItemListener onDeleteItemListener;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            subcontent = (TextView) itemView.findViewById(R.id.tv_subcontent);
            deleteBtn = (ImageView) itemView.findViewById(R.id.iv_delete);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position can be -1 (RecyclerView.NO_POSITION) while a layout
                    // change is in progress; the inner listener's bounds check discards that case.
                    int layoutPosition = getLayoutPosition();
                    if (onDeleteItemListener != null) {
                        // The model is passed as null here; mInnerOnDeleteItemListener looks it up
                        // from the position before calling the outer listener.
                        onDeleteItemListener.onDelete(layoutPosition, null);
                    }
                }
            });

            layoutRepeat = (ViewGroup) itemView.findViewById(R.id.layout_repeat);
            repeatContent = (TextView) itemView.findViewById(R.id.repeat_content);
            layoutSerial = (ViewGroup) itemView.findViewById(R.id.layout_serial);
            serialDecrease = (TextView) itemView.findViewById(R.id.serial_decrease);
            serialIncrease = (TextView) itemView.findViewById(R.id.serial_increase);
            serialNum = (TextView) itemView.findViewById(R.id.serial_num);
        }

        public TextView getContent() {
            return content;
        }

        public ImageView getDeleteBtn() {
            return deleteBtn;
        }
    }

    public SMSSendAdapter setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.mOnDeleteItemListener = onDeleteItemListener;
        return this;
    }

    /**
     * The refresh listener runs before notifyDataSetChanged, so any changes it makes to the items,
     * such as regrouping, are included in the rebind.
     */
    public void refresh() {
        if(mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Bridges the holder's position-only delete click to the outer listener and resolves the
     * position into the current model.
     */
    private OnDeleteItemListener mInnerOnDeleteItemListener = new OnDeleteItemListener() {
        @Override
        public void onDelete(int position, SMSSendItemModel smsSendItemModel) {
            // Rejects -1 and stale positions, such as a click that arrives after the list has
            // shrunk.
            if (position < 0 || position >= mItems.size()) {
                return;
            }

            final SMSSendItemModel item = mItems.get(position);

            if (mOnDeleteItemListener != null) {
                mOnDeleteItemListener.onDelete(position, item);
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sms_send, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SMSSendItemModel model = mItems.get(position);

        // Shows SMSSerialBarHelper.obscurePhone(mobile) when the model's obscurePhone flag is set,
        // otherwise the raw mobile.
        holder.content.setText(model.obscurePhone ? SMSSerialBarHelper.obscurePhone(model.mobile) : model.mobile);
        // Attached on every bind because holders are created in the static ViewHolder class, which
        // has no access to the adapter.
        holder.onDeleteItemListener = this.mInnerOnDeleteItemListener;
        holder.getDeleteBtn().setVisibility(deletable ? View.VISIBLE : View.GONE);
        String sub = model.getSubContent();
        if (sub == null) {
            holder.subcontent.setVisibility(View.GONE);
        } else {
            holder.subcontent.setVisibility(View.VISIBLE);
            holder.subcontent.setText(sub);
        }

        if (isNumberMarkedMode) {
            holder.layoutRepeat.setVisibility(View.VISIBLE);
            holder.layoutSerial.setVisibility(View.VISIBLE);

            // A new listener is made on each bind and captures this position's model, so a
            // recycled holder always reports the item it currently shows.
            holder.serialDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnNumberMarkListener != null) {
                        mOnNumberMarkListener.onDecreaseClick(model);
                    }
                }
            });

            holder.serialIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnNumberMarkListener != null) {
                        mOnNumberMarkListener.onIncreaseClick(model);
                    }
                }
            });

            // The badge shows the duplicate group's number; for example, items in the second
            // duplicate group show "重-2". Because it overrides the VISIBLE set just above, rows
            // without a duplicate have the badge hidden.
            boolean hasRepeat = model.mobileRepeat || model.serialRepeat;
            if (hasRepeat) {
                holder.layoutRepeat.setVisibility(View.VISIBLE);
                holder.repeatContent.setText("重-" + model.repeatNum);
            } else {
                holder.layoutRepeat.setVisibility(View.GONE);
            }

            // The selected state highlights the field that caused the duplicate: the number when
            // mobileRepeat is set, the serial when serialRepeat is set.
            holder.content.setSelected(model.mobileRepeat);
            holder.serialNum.setSelected(model.serialRepeat);

            // When SMSSerialBarHelper.isGroupNone accepts the group, order 3 reads "3"; with a
            // group "A" it reads "A-3".
            String serial = "";
            if (SMSSerialBarHelper.isGroupNone(model.group)) {
                serial = serial + model.order;
            } else {
                serial = serial + model.group + "-" + model.order;
            }
            holder.serialNum.setText(serial);
        } else {
            // Listeners set on a recycled holder in an earlier bind stay attached here, but their
            // views are hidden.
            holder.layoutRepeat.setVisibility(View.GONE);
            holder.layoutSerial.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<SMSSendItemModel> getItems() {
        return this.mItems;
    }

    /**
     * 判断列表中是否包含这个手机号
     */
    public boolean containsMobile(String phonenum) {
        // Returns false for a null number without scanning; otherwise it is true on the first item
        // whose mobile matches.
        if (phonenum != null) {
            for (SMSSendItemModel item : mItems) {
                if (EqualUtil.equalString(item.mobile, phonenum)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得手机号的item
     */
    public SMSSendItemModel getItemByMobile(String phonenum) {
        // Returns the first matching item in list order, so newer entries added at the top win
        // when a number appears more than once.
        if (phonenum != null) {
            for (SMSSendItemModel item : mItems) {
                if (EqualUtil.equalString(item.mobile, phonenum)) {
                    return item;
                }
            }
        }
        return null;
    }


    /**
     * 判断运单列表是否已经存在
     *
     * @param newItem
     * @return 已经存在的运单列表
     */
    public SMSSendItemModel findRepeatItem(SMSSendItemModel newItem) {
        // An existing item counts as the same entry when its mobile matches, it has the same
        // number of waybills, and the pairwise bill-number matches add up to that count. For
        // example, existing [A, B] and new [B, A] give match = 2, which equals size 2, so the
        // existing item is returned.
        if (newItem != null) {
            for (SMSSendItemModel item : mItems) {
                if (EqualUtil.equalString(item.mobile, newItem.mobile)) {
                    List<BillItem> waybills = item.waybills;
                    List<BillItem> newBills = newItem.waybills;
                    if (waybills.size() == newBills.size()) {
                        int match = 0;
                        for (BillItem newbill : newBills) {
                            for (BillItem bill : waybills) {
                                if (EqualUtil.equalString(newbill.getBillNO(), bill.getBillNO())) {
                                    match++;
                                }
                            }
                        }
                        if (match == newBills.size()) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null model, or one that findRepeatItem matches, is not added and gives success = false;
     * the data listener is still told either way. New items go to index 0, so the newest entry is
     * shown first.
     */
    public boolean addItem(@Nullable SMSSendItemModel itemModel, boolean refresh) {
        boolean success = false;
        if (itemModel != null) {
            // 判断是否已存在运单列表
            SMSSendItemModel item = findRepeatItem(itemModel);
            if (item == null) {
                // 不存在, 则加入到mItems中
                mItems.add(0, itemModel);
                success = true;
            }
        }

        if(mOnDataChangedListener != null) {
            mOnDataChangedListener.onAddItem(itemModel, success);
        }

        if(refresh) {
            refresh();
        }
        return success;
    }

    public boolean removeItem(SMSSendItemModel itemModel, boolean refresh) {
        boolean success = false;
        if(itemModel != null) {
            // success is set to true for any non-null model, whether or not the list actually
            // contained it.
            mItems.remove(itemModel);
            success = true;
        }
        if(mOnDataChangedListener != null) {
            mOnDataChangedListener.onRemoveItem(itemModel, success);
        }

        if(refresh) {
            refresh();
        }
        return success;
    }
    
    /**
     * Only stores the flag; call refresh afterwards so the rows rebind with the new mode.
     */
    public void setNumberMarkedMode(boolean numberMarkedMode) {
        isNumberMarkedMode = numberMarkedMode;
    }

    public void setOnNumberMarkListener(OnNumberMarkListener onNumberMarkListener) {
        this.mOnNumberMarkListener = onNumberMarkListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;

    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
    }

    /**
     * Used at two levels: the holder calls the inner listener with a null model, and the inner
     * listener calls the outer one with the resolved model.
     */
    public interface OnDeleteItemListener {
        public void onDelete(int position, SMSSendItemModel smsSendItemModel);
    }

    public interface OnNumberMarkListener {
        public void onDecreaseClick(SMSSendItemModel model);
        public void onIncreaseClick(SMSSendItemModel model);
        public void onMobileClick(SMSSendItemModel model);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnDataChangedListener {
        public void onAddItem(SMSSendItemModel model, boolean success);

        public void onRemoveItem(SMSSendItemModel model, boolean success);

    }
}
