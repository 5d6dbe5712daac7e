/*
 * Describes one stored entity area returned after check-in, as private fields behind plain getters
 * and setters, and copies them across a Parcel. writeToParcel and the Parcel-reading constructor
 * must keep the same field order and types. The three long fields go through writeLong and the
 * Strings through writeString, so reordering one side only would shift every later value.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageItem implements Parcelable {
    /**
     * String fields may be null; writeString and readString carry null through unchanged.
     */
    private String creator;// 创建者
    private String gmtCreate;// 创建时间
    private String gmtModified;// 修改时间
    /**
     * The long fields hold 0 until set, and that 0 is what gets parceled; there is no separate
     * marker for an unset value.
     */
    private long id;// id
    private String modifier;// 修改者
    private long rdcId;// rdcid
    private long status;// 状态
    private String storeAreaCode;// 实体区域code
    private String storeAreaName;// 实体区域名称
    private String version;// 版本号

    /**
     * Leaves all Strings null and all longs 0 until the setters fill them.
     */
    public StorageItem() {
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(final String creator) {
        this.creator = creator;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(final String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(final String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(final String modifier) {
        this.modifier = modifier;
    }

    public long getRdcId() {
        return rdcId;
    }

    public void setRdcId(final long rdcId) {
        this.rdcId = rdcId;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(final long status) {
        this.status = status;
    }

    public String getStoreAreaCode() {
        return storeAreaCode;
    }

    public void setStoreAreaCode(final String storeAreaCode) {
        this.storeAreaCode = storeAreaCode;
    }

    public String getStoreAreaName() {
        return storeAreaName;
    }

    public void setStoreAreaName(final String storeAreaName) {
        this.storeAreaName = storeAreaName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.creator);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.gmtModified);
        dest.writeLong(this.id);
        dest.writeString(this.modifier);
        dest.writeLong(this.rdcId);
        dest.writeLong(this.status);
        dest.writeString(this.storeAreaCode);
        dest.writeString(this.storeAreaName);
        dest.writeString(this.version);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: creator, gmtCreate, gmtModified, id,
     * modifier, rdcId, status, storeAreaCode, storeAreaName, version.
     */
    protected StorageItem(final Parcel in) {
        this.creator = in.readString();
        this.gmtCreate = in.readString();
        this.gmtModified = in.readString();
        this.id = in.readLong();
        this.modifier = in.readString();
        this.rdcId = in.readLong();
        this.status = in.readLong();
        this.storeAreaCode = in.readString();
        this.storeAreaName = in.readString();
        this.version = in.readString();
    }

    /**
     * DoStorageResponse.Data uses this through createTypedArrayList to rebuild each list element.
     */
    public static final Creator<StorageItem> CREATOR = new Creator<StorageItem>() {
        @Override
        public StorageItem createFromParcel(final Parcel source) {
            return new StorageItem(source);
        }

        @Override
        public StorageItem[] newArray(final int size) {
            return new StorageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
