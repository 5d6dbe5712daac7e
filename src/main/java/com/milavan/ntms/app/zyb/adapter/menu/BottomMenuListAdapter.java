/*
 * Lists bottom-menu choices, each a BottomListItem carrying a display name, an int type and a
 * code. Every item uses the same row layout: createHolder keeps the row's name TextView in an
 * ItemViewHolder, and bindView writes only the name, so type and code travel with the item for
 * whatever code handles the choice. BottomListItem implements Parcelable so items can be passed in
 * a Bundle or Intent. Its write order in writeToParcel and its read order in the Parcel
 * constructor must stay matched.
 */
package com.milavan.ntms.app.zyb.adapter.menu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;

public class BottomMenuListAdapter extends FrameCompositeAdapter {

    public BottomMenuListAdapter(Context context) {
        super(context);
    }

    /**
     * Both branches return the same layout, so any object inflates the bottom-dialog row.
     */
    @Override
    protected int getResId(int position, Object dataItem) {
        if (dataItem instanceof BottomListItem) {
            return R.layout.layout_item_dlg_bottom;
        } else {
            return R.layout.layout_item_dlg_bottom;
        }
    }

    @Override
    protected BaseViewHolder createHolder(int position, View contentView, Object dataItem) {
        BaseViewHolder holder = null;
        // Only BottomListItem gets a holder; any other object gets null, even though a row was
        // inflated for it.
        if (dataItem instanceof BottomListItem) {
            holder = new ItemViewHolder();
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.NameView = (TextView) contentView.findViewById(R.id.dlg_bottom_item_name);
        }
        return holder;

    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object dataItem) {
        boolean success = false;
        // Checking the holder type as well means a holder of another kind is reported as unbound
        // instead of causing a ClassCastException.
        if (dataItem instanceof BottomListItem && holder instanceof ItemViewHolder) {
            BottomListItem item = (BottomListItem) dataItem;
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.NameView.setText(item.getName());
            success = true;
        }
        return success;
    }


    public static class ItemViewHolder extends BaseViewHolder {
        public TextView NameView;
    }

    /**
     * Plain item model whose name is the only field this adapter shows; type and code are stored
     * and parcelled alongside it.
     */
    public static class BottomListItem implements Parcelable {

        private String name;
        private int type;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * No file descriptors are written into the parcel, so no special content flags are
         * reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written as name, type, code, and the Parcel constructor reads them back in
         * that order; changing one side alone would shift every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.type);
            dest.writeString(this.code);
        }

        public BottomListItem() {
        }

        /**
         * Used by CREATOR to rebuild an item from a parcel produced by writeToParcel.
         */
        protected BottomListItem(Parcel in) {
            this.name = in.readString();
            this.type = in.readInt();
            this.code = in.readString();
        }

        /**
         * The Parcelable contract requires this static field; Android uses it to recreate single
         * items and arrays when reading a parcel.
         */
        public static final Creator<BottomListItem> CREATOR = new Creator<BottomListItem>() {
            @Override
            public BottomListItem createFromParcel(Parcel source) {
                return new BottomListItem(source);
            }

            @Override
            public BottomListItem[] newArray(int size) {
                return new BottomListItem[size];
            }
        };
    }
}
