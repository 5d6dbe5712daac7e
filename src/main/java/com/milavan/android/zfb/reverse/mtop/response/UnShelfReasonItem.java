/*
 * Holds one off-shelf reason, with its code, name and a remark flag, and copies it across a Parcel
 * in that order.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UnShelfReasonItem implements Parcelable {

	public int code;// 下架原因编码
	public String name;// 下架原因名称
	public boolean needRemark;// 是否需要添加备注


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.code);
		dest.writeString(this.name);
		// The flag travels as byte 1 or 0, and the reader treats any nonzero byte as true.
		dest.writeByte((byte) (this.needRemark ? 1 : 0));
	}

	protected UnShelfReasonItem(final Parcel in) {
		this.code = in.readInt();
		this.name = in.readString();
		this.needRemark = in.readByte() != 0;
	}

	public static final Creator<UnShelfReasonItem> CREATOR = new Creator<UnShelfReasonItem>() {
		@Override
		public UnShelfReasonItem createFromParcel(final Parcel source) {
			return new UnShelfReasonItem(source);
		}

		@Override
		public UnShelfReasonItem[] newArray(final int size) {
			return new UnShelfReasonItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
