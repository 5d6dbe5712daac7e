/*
 * Request and response shapes for the remote call that lists the seals of a load order at a
 * station. Response wraps a SealCodeList, whose result list holds SealData items. Both getters
 * create and keep an empty object when the reply left the field null, so callers never get null
 * back. SealCodeList is Parcelable, so it can be put into a Parcel or Bundle; only the result list
 * is written and read, and SealData.CREATOR rebuilds each item.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopViewSealList {

    @MtopApi(api = "mtop.milavan.tms.trans.trunk.viewseallist", clazz = Response.class)
    public static class Request extends BaseRequest {
        public long stationId;
        public String loadOrderCode;
        public int stationType;

        @Override
        public String toString() {
            return "Request{" +
                    "stationId=" + stationId +
                    ", loadOrderCode='" + loadOrderCode + '\'' +
                    ", stationType=" + stationType +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {

        public SealCodeList data;

        @Override
        public SealCodeList getData() {
            // The reply may carry no body, so an empty SealCodeList is created and kept here.
            // Later calls and toString then see that same empty instance.
            if (data == null) {
                data = new SealCodeList();
            }
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class SealCodeList implements Parcelable {

            public List<SealData> result;

            public List<SealData> getResult() {
                // The list is created on first read and then kept. Items callers add to the
                // returned list therefore stay in this object and are written by writeToParcel.
                if (result == null) {
                    result = new ArrayList<>();
                }
                return result;
            }

            @Override
            public String toString() {
                return "SealCodeList{" +
                        "result=" + result +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes the list size and then each SealData. For a null list it
                // writes only a -1 marker, so the field is not read here through getResult.
                dest.writeTypedList(this.result);
            }

            public SealCodeList() {
            }

            protected SealCodeList(Parcel in) {
                // This must read exactly what writeToParcel wrote, which is only the typed list. A
                // -1 marker comes back as a null list, and getResult later replaces it with an
                // empty one.
                this.result = in.createTypedArrayList(SealData.CREATOR);
            }

            /**
             * Android uses this CREATOR to rebuild a SealCodeList from a Parcel through the
             * protected constructor. newArray only allocates the typed array.
             */
            public static final Parcelable.Creator<SealCodeList> CREATOR = new Parcelable.Creator<SealCodeList>() {
                @Override
                public SealCodeList createFromParcel(Parcel source) {
                    return new SealCodeList(source);
                }

                @Override
                public SealCodeList[] newArray(int size) {
                    return new SealCodeList[size];
                }
            };
        }
    }
}
