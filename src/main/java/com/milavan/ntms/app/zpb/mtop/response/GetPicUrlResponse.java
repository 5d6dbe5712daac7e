/*
 * Holds a comma-separated string of picture URLs and a Bitmap array with one slot per URL, and
 * makes both Parcelable. isVaildUrls guards every accessor: getUrls splits the string,
 * getImageArray sizes the array to the split count, and getIndexByUrl finds a URL's slot, so its
 * index addresses the matching bitmap.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetPicUrlResponse extends BaseOutDo {

    private final static String TAG = "GetPicUrlResponse";

    private Data data;

    @Override
    public Data getData() {
        if (data==null){
            data = new Data();
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Parcelable {
        private String picUrl;
        private Bitmap[] imageArray;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        /**
         * True only when the string splits into at least one non-empty piece. String.split drops
         * trailing empty pieces, so ",," yields zero pieces and returns false, while "a,,b" yields
         * three pieces and returns true.
         */
        public boolean isVaildUrls(){
            if (TextUtils.isEmpty(getPicUrl())){
                return false;
            }
            String[] urls = getPicUrl().split(",");
            if (urls == null || urls.length<1){
                return false;
            }
            for (String url:urls){
                if (!TextUtils.isEmpty(url)){
                    return true;
                }
            }
            return false;
        }

        public String[] getUrls(){
            if (!isVaildUrls()){
                return new String[0];
            }
            return getPicUrl().split(",");
        }

        public Bitmap[] getImageArray() {
            if (!isVaildUrls()){
                return new Bitmap[0];
            }
            // The array is rebuilt whenever its length differs from the URL count, which drops any
            // bitmaps already stored. For example, with two URLs and a cached array of three, a
            // new empty array of two is returned.
            if (imageArray==null ||imageArray.length!=getUrls().length){
                imageArray = new Bitmap[getUrls().length];
            }
            return imageArray;
        }

        public int getIndexByUrl(String url){
            if (!isVaildUrls()){
                return -1;
            }
            if (TextUtils.isEmpty(url)){
                return -1;
            }
            String[] array = getUrls();
            for (int i=0; i<array.length; i++){
                String temp = array[i];
                if (TextUtils.isEmpty(temp)){
                    continue;
                }
                // The match ignores case and skips empty pieces, but the index still counts them.
                // So in "a,,B" the URL "b" maps to index 2.
                if (url.equalsIgnoreCase(temp)){
                    return i;
                }
            }
            return -1;
        }

        protected Data(Parcel in) {
            picUrl = in.readString();
            // Reads must follow the write order in writeToParcel: the string first, then the typed
            // Bitmap array.
            imageArray = in.createTypedArray(Bitmap.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(picUrl);
            parcel.writeTypedArray(getImageArray(), i);
        }

        protected Data() {
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
