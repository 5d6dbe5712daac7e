/*
 * A Parcelable holder for a signed-in user's data: validity value, session, user info,
 * distribution centers, permissions and several account flags kept as strings. getSession does not
 * return the stored session field. It asks CNLoginManager for the current sid, so the field is
 * only carried through parceling and toString. writeToParcel and the Parcel constructor must list
 * fields in the same order.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.cnloginsdk.CNLoginManager;

import java.util.ArrayList;
import java.util.List;

public class UserData implements Parcelable {

    private long validDate;
    private String session;
    private UserInfo userInfo;
    /**
     * Both lists start empty, but a setter or the Parcel constructor can replace them with null,
     * since a null list written with writeTypedList is read back as null.
     */
    private List<DistCenter> distCenters = new ArrayList<>();
    private List<Permission> permissions = new ArrayList<>();
    /**
     * Flags are kept as strings exactly as given and are not parsed here.
     */
    private String needModifyPassword;
    private String identityCard;
    private String isRealNameAuth;

    public UserData() {
    }

    /**
     * Read order mirrors writeToParcel; needModifyPassword is read last even though it is declared
     * earlier, and changing either side alone corrupts every later field.
     */
    public UserData(Parcel in) {
        this.validDate = in.readLong();
        this.session = in.readString();
        // UserInfo's class loader is passed so the nested Parcelable can be recreated.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.distCenters = in.createTypedArrayList(DistCenter.CREATOR);
        this.permissions = in.createTypedArrayList(Permission.CREATOR);
        this.identityCard = in.readString();
        this.isRealNameAuth = in.readString();
        this.needModifyPassword = in.readString();
    }


    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(String isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    /**
     * Ignores the field set by setSession and returns the login manager's current sid at call
     * time.
     */
    public String getSession() {
        return CNLoginManager.getCnSid();
    }

    public void setSession(String session) {
        this.session = session;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public List<DistCenter> getDistCenters() {
        return distCenters;
    }

    public void setDistCenters(List<DistCenter> distCenters) {
        this.distCenters = distCenters;
    }


    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public long getValidDate() {
        return validDate;
    }

    public void setValidDate(long validDate) {
        this.validDate = validDate;
    }

    public String getNeedModifyPassword() {
        return needModifyPassword;
    }

    public void setNeedModifyPassword(String needModifyPassword) {
        this.needModifyPassword = needModifyPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be made in the Parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.validDate);
        dest.writeString(this.session);
        // flags are passed on to the nested UserInfo.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeTypedList(this.distCenters);
        dest.writeTypedList(this.permissions);
        dest.writeString(this.identityCard);
        dest.writeString(this.isRealNameAuth);
        dest.writeString(this.needModifyPassword);
    }

    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * Prints the stored session field, which can differ from what getSession returns.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "validDate=" + validDate +
                ", session='" + session + '\'' +
                ", userInfo=" + userInfo +
                ", needModifyPassword='" + needModifyPassword + '\'' +
                ", distCenters=" + distCenters +
                ", permissions=" + permissions +
                ", identityCard=" + identityCard +
                ", isRealNameAuth=" + isRealNameAuth +
                '}';
    }
}
