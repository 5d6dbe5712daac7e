/*
 * Models a list of goods specification entries under data.result, each pairing one value-added
 * order item with a list of string maps. Neither getData nor getResult creates anything, so both
 * can return null. Both static nested classes are Parcelable. SpecificationItem writes its order
 * item as a nested parcelable and its maps as a generic list. ValueAddedOrderItemDTO writes twelve
 * strings in a fixed order that its Parcel constructor mirrors.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 货品明细
 */
public class QueryItemSpecificationListResponse extends BaseOutDo {
    /**
     * Null until setData; the setter returns this so it can be chained.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public QueryItemSpecificationListResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Non-static inner class: a Data instance is bound to an enclosing response and cannot be
     * created without one. Unlike the item classes it is not Parcelable.
     */
    public class Data {
        private List<SpecificationItem> result;

        /**
         * Returns the stored list, null when it was never set.
         */
        public List<SpecificationItem> getResult() {
            return result;
        }

        public Data setResult(List<SpecificationItem> result) {
            this.result = result;
            return this;
        }
    }

    /**
     * One specification entry: an order item plus a list of maps whose keys and values are plain
     * strings.
     */
    public static class SpecificationItem implements Parcelable {
        private ValueAddedOrderItemDTO valueAddedOrderItemDTO;
        /**
         * Elements are HashMaps, matching the HashMap class loader the Parcel constructor passes
         * to readList.
         */
        private List<HashMap<String, String>> unselectedList;

        public ValueAddedOrderItemDTO getValueAddedOrderItemDTO() {
            return valueAddedOrderItemDTO;
        }

        public SpecificationItem setValueAddedOrderItemDTO(ValueAddedOrderItemDTO valueAddedOrderItemDTO) {
            this.valueAddedOrderItemDTO = valueAddedOrderItemDTO;
            return this;
        }

        public List<HashMap<String, String>> getUnselectedList() {
            return unselectedList;
        }

        public SpecificationItem setUnselectedList(List<HashMap<String, String>> unselectedList) {
            this.unselectedList = unselectedList;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is passed on so the nested item is written under the same flags as its container.
         * The order item must come before the list because the Parcel constructor reads them in
         * that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.valueAddedOrderItemDTO, flags);
            // writeList stores each map through writeValue as a type tag followed by its entries.
            // A null list is written as a count of -1.
            dest.writeList(this.unselectedList);
        }

        public SpecificationItem() {
        }

        /**
         * A null order item written by writeParcelable is read back as null. The list is allocated
         * first and readList fills it, so a list that was null when written comes back empty
         * rather than null.
         */
        protected SpecificationItem(Parcel in) {
            this.valueAddedOrderItemDTO = in.readParcelable(ValueAddedOrderItemDTO.class.getClassLoader());
            this.unselectedList = new ArrayList<HashMap<String, String>>();
            in.readList(this.unselectedList, HashMap.class.getClassLoader());
        }

        /**
         * CREATOR lets the platform rebuild entries from a parcel, including when they appear
         * inside lists.
         */
        public static final Parcelable.Creator<SpecificationItem> CREATOR = new Parcelable.Creator<SpecificationItem>() {
            @Override
            public SpecificationItem createFromParcel(Parcel source) {
                return new SpecificationItem(source);
            }

            @Override
            public SpecificationItem[] newArray(int size) {
                return new SpecificationItem[size];
            }
        };
    }

    /**
     * Plain bean of twelve strings for one order line. Every value, planQuantity included, is kept
     * as text, so any numeric use of it needs parsing by the caller.
     */
    public static class ValueAddedOrderItemDTO implements Parcelable {
        private String id;
        private String cpCode;
        private String valueAddedOrderCode;
        private String itemId;
        private String itemCode;
        private String itemName;
        private String itemCategoryCode;
        private String itemCategory;
        private String itemUnit;
        private String itemSpecificationCode;
        private String itemSpecification;
        private String planQuantity;

        public String getId() {
            return id;
        }

        /**
         * Each setter returns this, so an item can be built in one chained expression, e.g. new
         * ValueAddedOrderItemDTO().setItemCode(code).setPlanQuantity(qty).
         */
        public ValueAddedOrderItemDTO setId(String id) {
            this.id = id;
            return this;
        }

        public String getCpCode() {
            return cpCode;
        }

        public ValueAddedOrderItemDTO setCpCode(String cpCode) {
            this.cpCode = cpCode;
            return this;
        }

        public String getValueAddedOrderCode() {
            return valueAddedOrderCode;
        }

        public ValueAddedOrderItemDTO setValueAddedOrderCode(String valueAddedOrderCode) {
            this.valueAddedOrderCode = valueAddedOrderCode;
            return this;
        }

        public String getItemId() {
            return itemId;
        }

        public ValueAddedOrderItemDTO setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public String getItemCode() {
            return itemCode;
        }

        public ValueAddedOrderItemDTO setItemCode(String itemCode) {
            this.itemCode = itemCode;
            return this;
        }

        public String getItemName() {
            return itemName;
        }

        public ValueAddedOrderItemDTO setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public String getItemCategoryCode() {
            return itemCategoryCode;
        }

        public ValueAddedOrderItemDTO setItemCategoryCode(String itemCategoryCode) {
            this.itemCategoryCode = itemCategoryCode;
            return this;
        }

        public String getItemCategory() {
            return itemCategory;
        }

        public ValueAddedOrderItemDTO setItemCategory(String itemCategory) {
            this.itemCategory = itemCategory;
            return this;
        }

        public String getItemUnit() {
            return itemUnit;
        }

        public ValueAddedOrderItemDTO setItemUnit(String itemUnit) {
            this.itemUnit = itemUnit;
            return this;
        }

        public String getItemSpecificationCode() {
            return itemSpecificationCode;
        }

        public ValueAddedOrderItemDTO setItemSpecificationCode(String itemSpecificationCode) {
            this.itemSpecificationCode = itemSpecificationCode;
            return this;
        }

        public String getItemSpecification() {
            return itemSpecification;
        }

        public ValueAddedOrderItemDTO setItemSpecification(String itemSpecification) {
            this.itemSpecification = itemSpecification;
            return this;
        }

        public String getPlanQuantity() {
            return planQuantity;
        }

        public ValueAddedOrderItemDTO setPlanQuantity(String planQuantity) {
            this.planQuantity = planQuantity;
            return this;
        }

        /**
         * Returns 0 because only strings are written and no file descriptors are involved.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is id, cpCode, valueAddedOrderCode, itemId, itemCode, itemName,
            // itemCategoryCode, itemCategory, itemUnit, itemSpecificationCode, itemSpecification,
            // planQuantity. The Parcel constructor must read the same twelve values in the same
            // sequence.
            dest.writeString(this.id);
            dest.writeString(this.cpCode);
            dest.writeString(this.valueAddedOrderCode);
            dest.writeString(this.itemId);
            dest.writeString(this.itemCode);
            dest.writeString(this.itemName);
            dest.writeString(this.itemCategoryCode);
            dest.writeString(this.itemCategory);
            dest.writeString(this.itemUnit);
            dest.writeString(this.itemSpecificationCode);
            dest.writeString(this.itemSpecification);
            dest.writeString(this.planQuantity);
        }

        /**
         * Default constructor kept because declaring the Parcel constructor removes the implicit
         * one.
         */
        public ValueAddedOrderItemDTO() {
        }

        /**
         * Mirrors writeToParcel one to one. A missed or extra read shifts every later field; for
         * example, skipping cpCode would put valueAddedOrderCode's value into cpCode.
         */
        protected ValueAddedOrderItemDTO(Parcel in) {
            this.id = in.readString();
            this.cpCode = in.readString();
            this.valueAddedOrderCode = in.readString();
            this.itemId = in.readString();
            this.itemCode = in.readString();
            this.itemName = in.readString();
            this.itemCategoryCode = in.readString();
            this.itemCategory = in.readString();
            this.itemUnit = in.readString();
            this.itemSpecificationCode = in.readString();
            this.itemSpecification = in.readString();
            this.planQuantity = in.readString();
        }

        /**
         * Static CREATOR that SpecificationItem's readParcelable call and the platform use to
         * rebuild this item.
         */
        public static final Parcelable.Creator<ValueAddedOrderItemDTO> CREATOR = new Parcelable.Creator<ValueAddedOrderItemDTO>() {
            @Override
            public ValueAddedOrderItemDTO createFromParcel(Parcel source) {
                return new ValueAddedOrderItemDTO(source);
            }

            @Override
            public ValueAddedOrderItemDTO[] newArray(int size) {
                return new ValueAddedOrderItemDTO[size];
            }
        };
    }
}
