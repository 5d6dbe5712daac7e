/*
 * Holds the logged-in user's id, login name, display name, cp code, phone, role and scan-assign
 * flag, and carries them through a Bundle or Intent as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. CREATOR is how Android rebuilds
 * single users and arrays of them.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the login answer gives it.
 */
public class UserInfo implements Parcelable {

    private long userId;
    private String loginId;
    private String name;
    private String cpCode;
    private String phone;
    private String role;
    /** whether the user may assign waybills by scanning */
    private boolean scanAssign;

    public UserInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: userId, loginId, name, cpCode, phone, role,
     * then the flag byte. Adding or moving a field on one side only shifts every later read into
     * the wrong field.
     */
    protected UserInfo(Parcel in) {
        this.userId = in.readLong();
        this.loginId = in.readString();
        this.name = in.readString();
        this.cpCode = in.readString();
        this.phone = in.readString();
        this.role = in.readString();
        // The flag travels as one byte, and any non-zero byte reads back as true. So the 1 that
        // writeToParcel writes gives true, and 0 gives false.
        this.scanAssign = in.readByte() != 0;
    }

    public long getUserId() {
        return userId;
    }

    /*
     * The setters below are how the login answer's JSON fills the user in (the mtop answer is
     * read into this class through its setters).
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScanAssign(boolean scanAssign) {
        this.scanAssign = scanAssign;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public boolean canScanAssign() {
        return scanAssign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.loginId);
        dest.writeString(this.name);
        dest.writeString(this.cpCode);
        dest.writeString(this.phone);
        dest.writeString(this.role);
        // The flag is written as byte 1 or 0 to match the != 0 read in the Parcel constructor.
        dest.writeByte(this.scanAssign ? (byte) 1 : (byte) 0);
    }

    /**
     * createFromParcel rebuilds a user through the Parcel constructor. newArray only allocates, so
     * every slot starts null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
