/*
 * Parcelable copy of the update library's ResponseUpdateInfo, holding nine string fields that
 * describe an install package and an optional patch package. The ResponseUpdateInfo constructor
 * and convert2ResponseUpdateInfo copy those fields one to one in each direction. writeToParcel and
 * the Parcel constructor write and read them in one fixed order.
 */
package com.milavan.middleware.update.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.update4mtl.data.ResponseUpdateInfo;

public class UpdateResponseInfo implements Parcelable {
    /**
     * 安装包名称
     */
    public String name;
    /**
     * apk包大小
     */
    public String size;

    /**
     * apk包版本号
     */
    public String version;

    /**
     * 优先级状态
     */
    public String pri;

    /**
     * 升级文案解释
     */
    public String info;

    /**
     * 安装包下载地址
     */
    public String url;

    /**
     * 安装包的MD5
     */
    public String md5;

    /**
     * 增量包下载地址，如果有
     */
    public String patchUrl;

    /**
     * 增量包的大小
     */
    public String patchSize;

    public UpdateResponseInfo() {
    }

    /**
     * The argument must not be null, because its fields are read without a check;
     * UpdateResponseData tests updateInfo for null before it calls this constructor.
     */
    public UpdateResponseInfo(ResponseUpdateInfo info) {
        this.name = info.name;
        this.size = info.size;
        this.version = info.version;
        this.pri = info.pri;
        this.info = info.info;
        this.url = info.url;
        this.md5 = info.md5;
        this.patchUrl = info.patchUrl;
        this.patchSize = info.patchSize;
    }

    public ResponseUpdateInfo convert2ResponseUpdateInfo() {
        ResponseUpdateInfo info = new ResponseUpdateInfo();
        info.name = name;
        info.size = size;
        info.version = version;
        info.pri = pri;
        // The local variable shadows the info field, so this.info is needed to copy the field's
        // text rather than refer to the new object.
        info.info = this.info;
        info.url = url;
        info.md5 = md5;
        info.patchUrl = patchUrl;
        info.patchSize = patchSize;
        return info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, since a Parcel keeps no
        // field names; swapping two lines in only one place would put, for example, the size value
        // into version without any error.
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.version);
        dest.writeString(this.pri);
        dest.writeString(this.info);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.patchUrl);
        dest.writeString(this.patchSize);
    }

    protected UpdateResponseInfo(Parcel in) {
        this.name = in.readString();
        this.size = in.readString();
        this.version = in.readString();
        this.pri = in.readString();
        this.info = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.patchUrl = in.readString();
        this.patchSize = in.readString();
    }

    public static final Creator<UpdateResponseInfo> CREATOR = new Creator<UpdateResponseInfo>() {
        @Override
        public UpdateResponseInfo createFromParcel(Parcel source) {
            return new UpdateResponseInfo(source);
        }

        @Override
        public UpdateResponseInfo[] newArray(int size) {
            return new UpdateResponseInfo[size];
        }
    };
}
