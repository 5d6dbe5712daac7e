/*
 * Holds one goods line, plus its Features sub-object, as public fields and copies them across a
 * Parcel. In both classes, writeToParcel and the Parcel-reading constructor walk the fields in the
 * same order with the same types. Adding, removing or retyping a field therefore means changing
 * both methods at the same position. Both classes declare only a Parcel-reading constructor, so
 * code outside this package and its subclasses gets instances through CREATOR.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable {
	public Features features;// 扩展信息
	/**
	 * height is an int while length, width and weight are Strings, so each is written with
	 * writeInt or writeString to match its type.
	 */
	public int height;// 物品高度
	public String id;

	public String itemCode;// 物料编码
	public String itemId;// 商家商品id
	public String itemName;//物品名称

	public String itemNum;//物品数量

	public String itemUnitPrice;//物品单价
	public String length;//物品长
	public String userId;//用户id
	public String userName;//用户名称
	public String waybillNo;//运单号
	public String weight;//物品重量
	public String width;//物品宽度

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// A null features is allowed: writeParcelable records the null and readParcelable returns
		// null for it.
		dest.writeParcelable(this.features, flags);
		dest.writeInt(this.height);
		dest.writeString(this.id);
		dest.writeString(this.itemCode);
		dest.writeString(this.itemId);
		dest.writeString(this.itemName);
		dest.writeString(this.itemNum);
		dest.writeString(this.itemUnitPrice);
		dest.writeString(this.length);
		dest.writeString(this.userId);
		dest.writeString(this.userName);
		dest.writeString(this.waybillNo);
		dest.writeString(this.weight);
		dest.writeString(this.width);
	}

	protected GoodsInfo(final Parcel in) {
		this.features = in.readParcelable(Features.class.getClassLoader());
		this.height = in.readInt();
		this.id = in.readString();
		this.itemCode = in.readString();
		this.itemId = in.readString();
		this.itemName = in.readString();
		this.itemNum = in.readString();
		this.itemUnitPrice = in.readString();
		this.length = in.readString();
		this.userId = in.readString();
		this.userName = in.readString();
		this.waybillNo = in.readString();
		this.weight = in.readString();
		this.width = in.readString();
	}

	public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
		@Override
		public GoodsInfo createFromParcel(final Parcel source) {
			return new GoodsInfo(source);
		}

		@Override
		public GoodsInfo[] newArray(final int size) {
			return new GoodsInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Extra data for the goods line. itemUnitPrice and itemCode also exist on GoodsInfo, but here
	 * itemUnitPrice is an int while the outer one is a String.
	 */
	public static class Features implements Parcelable {
		public String storeItemId;
		public int signNum;
		public int itemUnitPrice;
		public String itemCode;
		public int actualValue;
		public int actualItemQuantity;

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeString(this.storeItemId);
			dest.writeInt(this.signNum);
			dest.writeInt(this.itemUnitPrice);
			dest.writeString(this.itemCode);
			dest.writeInt(this.actualValue);
			dest.writeInt(this.actualItemQuantity);
		}

		protected Features(final Parcel in) {
			this.storeItemId = in.readString();
			this.signNum = in.readInt();
			this.itemUnitPrice = in.readInt();
			this.itemCode = in.readString();
			this.actualValue = in.readInt();
			this.actualItemQuantity = in.readInt();
		}

		public static final Creator<Features> CREATOR = new Creator<Features>() {
			@Override
			public Features createFromParcel(final Parcel source) {
				return new Features(source);
			}

			@Override
			public Features[] newArray(final int size) {
				return new Features[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
