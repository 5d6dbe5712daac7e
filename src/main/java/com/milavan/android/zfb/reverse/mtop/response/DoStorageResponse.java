/*
 * Models the response to the goods check-in call. getData exposes a Data holder, and its result
 * list carries StorageItem entries. Both levels copy themselves into a Parcel with matching
 * writeToParcel methods and Parcel-reading constructors. getData and getResult create their holder
 * on first call, so callers never get null from them.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 验货入库接口
 */

public class DoStorageResponse extends BaseMtopResponse implements Parcelable {

	private Data data;

	/**
	 * Overrides the base accessor with the narrower Data type. The lazily created instance is
	 * kept, so later calls return the same object.
	 */
	@Override
	public Data getData() {
		if (data == null) {
			data = new Data();
		}
		return data;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(data, flags);
	}

	public DoStorageResponse() {
	}

	protected DoStorageResponse(final Parcel in) {
		data = in.readParcelable(Data.class.getClassLoader());
	}

	public static final Creator<DoStorageResponse> CREATOR = new Creator<DoStorageResponse>() {
		@Override
		public DoStorageResponse createFromParcel(final Parcel source) {
			return new DoStorageResponse(source);
		}

		@Override
		public DoStorageResponse[] newArray(final int size) {
			return new DoStorageResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public static class Data implements Parcelable {
		private List<StorageItem> result;// 入库后实体区域实体

		public List<StorageItem> getResult() {
			if (result == null) {
				result = new ArrayList<>();
			}
			return result;
		}

		public void setResult(final List<StorageItem> result) {
			this.result = result;
		}

		/**
		 * A null result is written as a -1 length. The reading constructor then gets a null list
		 * back, and getResult turns that into an empty one.
		 */
		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeTypedList(result);
		}

		public Data() {
		}

		protected Data(final Parcel in) {
			result = in.createTypedArrayList(StorageItem.CREATOR);
		}

		public static final Creator<Data> CREATOR = new Creator<Data>() {
			@Override
			public Data createFromParcel(final Parcel source) {
				return new Data(source);
			}

			@Override
			public Data[] newArray(final int size) {
				return new Data[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
