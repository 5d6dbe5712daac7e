/*
 * A choice entry with an id, a display name and an optional payload object kept as a JSON string.
 * Because the payload is stored as text, the whole item can be parcelled even when the payload
 * type is not Parcelable.
 */
package com.milavan.android.zfb.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.utils.StringUtils;
import com.google.gson.Gson;

public class ChooseItem implements Parcelable{

    private String id;
    private String name;

    private String jsonObj;
    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
    public ChooseItem() {

    }

    public void setObj(Object obj){
        // Serializes with Gson at call time, so later changes to obj are not reflected until
        // setObj is called again.
        jsonObj = new Gson().toJson(obj);
    }

    public Object getObj(Class<?> objClass){
        // Returns null when no payload was set or the stored text is blank. Otherwise each call
        // parses a new object of objClass, so edits to the result do not change this item.
        if(StringUtils.isBlank(jsonObj)){
            return null;
        }

        return new Gson().fromJson(jsonObj,objClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.jsonObj);
    }

    protected ChooseItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.jsonObj = in.readString();
    }

    public static final Creator<ChooseItem> CREATOR = new Creator<ChooseItem>() {
        @Override
        public ChooseItem createFromParcel(Parcel source) {
            return new ChooseItem(source);
        }

        @Override
        public ChooseItem[] newArray(int size) {
            return new ChooseItem[size];
        }
    };


}
