/*
 * Holds a role list reply in three nested levels: the response's data is a DataList, whose data is
 * a RoleList, whose list holds RoleData entries. Each getter creates its level on first call when
 * it is missing, so getData().getData().getData() always returns a list, empty if the reply had
 * none. RoleData is Parcelable, so single roles can be passed between Android components.
 */
package com.milavan.ntms.app.main.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetRolesResponse extends BaseOutDo {

    public DataList data;

    @Override
    public DataList getData() {
        if (data == null) {
            data = new DataList();
        }
        return data;
    }

    public void setData(DataList data) {
        this.data = data;
    }

    /**
     * DataList and RoleList are inner, non-static classes, so creating one needs an enclosing
     * GetRolesResponse.
     */
    public class DataList {

        public RoleList data;

        public RoleList getData() {
            if (data == null) {
                data = new RoleList();
            }
            return data;
        }

        public void setData(RoleList data) {
            this.data = data;
        }
    }

    public class RoleList {
        public List<RoleData> rolesList;

        /**
         * Named getData although it returns rolesList. The empty ArrayList is stored, so later
         * adds to it stay in this object.
         */
        public List<RoleData> getData() {
            if (rolesList == null) {
                rolesList = new ArrayList<>();
            }
            return rolesList;
        }

        public void setData(List<RoleData> rolesList) {
            this.rolesList = rolesList;
        }
    }

    public static class RoleData implements Parcelable {
        public String roleCode;
        public String roleId;
        public String roleName;

        @Override
        public String toString() {
            return "RoleData{" +
                    "roleCode='" + roleCode + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", roleName='" + roleName + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: roleCode, roleId, roleName.
            dest.writeString(this.roleCode);
            dest.writeString(this.roleId);
            dest.writeString(this.roleName);
        }

        public RoleData() {
        }

        protected RoleData(Parcel in) {
            this.roleCode = in.readString();
            this.roleId = in.readString();
            this.roleName = in.readString();
        }

        public static final Parcelable.Creator<RoleData> CREATOR = new Parcelable.Creator<RoleData>() {
            @Override
            public RoleData createFromParcel(Parcel source) {
                return new RoleData(source);
            }

            @Override
            public RoleData[] newArray(int size) {
                return new RoleData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
