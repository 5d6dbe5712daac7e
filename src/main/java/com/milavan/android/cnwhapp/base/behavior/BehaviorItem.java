/*
 * Holds one shown behavior: a permission together with a creation time. It can be passed between
 * Android components as a Parcelable. Two items count as equal when they refer to the same
 * permission by identity or by id.
 */
package com.milavan.android.cnwhapp.base.behavior;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.permission.Permission;

public class BehaviorItem implements Parcelable {

    // 行为权限
    private Permission permission;

    // 行为创建时间
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes time first and permission second. The Parcel constructor reads them back in this same
     * order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeParcelable(this.permission, flags);
    }

    public BehaviorItem() {
    }

    protected BehaviorItem(Parcel in) {
        this.time = in.readLong();
        // The Permission class loader is used so the nested parcelable can be rebuilt.
        this.permission = in.readParcelable(Permission.class.getClassLoader());
    }

    public static final Parcelable.Creator<BehaviorItem> CREATOR = new Parcelable.Creator<BehaviorItem>() {
        @Override
        public BehaviorItem createFromParcel(Parcel source) {
            return new BehaviorItem(source);
        }

        @Override
        public BehaviorItem[] newArray(int size) {
            return new BehaviorItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // A missing permission is treated as id 0. So two items with null permissions are equal,
        // and so is a null permission compared with one whose id is 0.
        if(o instanceof BehaviorItem){
            BehaviorItem item = (BehaviorItem)o;

            if(permission == item.permission){
                return true;
            }else{
                long id0 = 0;
                long id1 = 0;

                if(permission != null){
                    id0 = permission.getId();
                }

                if(item.permission != null){
                    id1 = item.permission.getId();
                }

                return id0 == id1;
            }
        }

        return false;
    }
}
