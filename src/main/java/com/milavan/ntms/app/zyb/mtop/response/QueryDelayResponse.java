/*
 * Wraps a list of DelayReasonItem entries as data.result. Both data and the list are created on
 * first read, so callers get an empty ArrayList instead of null. Data is Parcelable and writes the
 * whole list using the element type's own CREATOR.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zyb.mtop.result.DelayReasonItem;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询到仓延时原因
 */
public class QueryDelayResponse extends BaseOutDo {
    private Data data = null;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable {
        private ArrayList<DelayReasonItem> result;

        public void setResult(ArrayList<DelayReasonItem> results){
            this.result = results;
        }

        public ArrayList<DelayReasonItem> getResult(){
            if(result == null){
                result = new ArrayList<DelayReasonItem>();
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the count and then each element. A null list is written as -1,
            // which createTypedArrayList turns back into null, and getResult then replaces that
            // null with an empty list.
            dest.writeTypedList(this.result);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            // Each element is rebuilt through DelayReasonItem.CREATOR, so that class must stay
            // Parcelable.
            this.result = in.createTypedArrayList(DelayReasonItem.CREATOR);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
