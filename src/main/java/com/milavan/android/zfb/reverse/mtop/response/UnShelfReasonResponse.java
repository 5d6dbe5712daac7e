/*
 * Models the off-shelf reason list response. getData returns a lazily created Data holder whose
 * result list holds UnShelfReasonItem entries. Each level writes itself into a Parcel and reads
 * itself back in the same order. Only data is parceled; writeToParcel here writes no state from
 * BaseMtopResponse.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 下架原因接口
 *
 */

public class UnShelfReasonResponse extends BaseMtopResponse implements Parcelable {

	private Data data;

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

	public UnShelfReasonResponse() {
	}

	protected UnShelfReasonResponse(final Parcel in) {
		// Passes the class loader of Data so the nested Parcelable can be resolved when the
		// response is rebuilt.
		data = in.readParcelable(Data.class.getClassLoader());
	}

	public static final Creator<UnShelfReasonResponse> CREATOR = new Creator<UnShelfReasonResponse>() {
		@Override
		public UnShelfReasonResponse createFromParcel(final Parcel source) {
			return new UnShelfReasonResponse(source);
		}

		@Override
		public UnShelfReasonResponse[] newArray(final int size) {
			return new UnShelfReasonResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public static class Data implements Parcelable {
		private List<UnShelfReasonItem> result;

		/**
		 * A list restored from a parcel where null was written comes back null. This check turns
		 * it into an empty list, so callers can iterate without a null test.
		 */
		public List<UnShelfReasonItem> getResult() {
			if (result == null) {
				result = new ArrayList<>();
			}
			return result;
		}

		public void setResult(final List<UnShelfReasonItem> result) {
			this.result = result;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeTypedList(result);
		}

		public Data() {
		}

		protected Data(final Parcel in) {
			result = in.createTypedArrayList(UnShelfReasonItem.CREATOR);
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
