package com.milavan.middleware.common.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A product tile of the home screen (station work, dispatch, transport ...) with the permission
 * entries under it. Several tiles may share one EnumProduct.
 */
public class Product implements Parcelable {

    private final EnumProduct mEnumProduct;
    private final String mTitle;
    private final int mResId;
    private boolean mShow;
    private boolean mHide;
    private final List<Permission> mPermissions = new ArrayList<Permission>();

    public Product(EnumProduct enumProduct, String title, int resId, boolean show, boolean hide) {
        mEnumProduct = enumProduct;
        mTitle = title;
        mResId = resId;
        mShow = show;
        mHide = hide;
    }

    /**
     * The server's productId of this product.
     */
    public int getId() {
        return mEnumProduct.getValue();
    }

    public int getValue() {
        return mEnumProduct.getValue();
    }

    public boolean matchProduct(int productId) {
        return getValue() == productId;
    }

    public boolean isZfb() {
        return mEnumProduct == EnumProduct.ZFB;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getResId() {
        return mResId;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public boolean isHide() {
        return mHide;
    }

    public void setHide(boolean hide) {
        mHide = hide;
    }

    public void addPermission(Permission permission) {
        mPermissions.add(permission);
    }

    public List<Permission> getPermissions() {
        return mPermissions;
    }

    /**
     * The entries the user holds, in their order; a group counts when one of its children is held.
     */
    public List<Permission> getValidPermissions() {
        List<Permission> list = new ArrayList<Permission>();
        for (Permission permission : mPermissions) {
            if (permission.isValid() || permission.getValidPermissions().size() > 0) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * The held entries with the groups replaced by their held children.
     */
    public List<Permission> getValidPermissionsWithoutGroup() {
        List<Permission> list = new ArrayList<Permission>();
        for (Permission permission : mPermissions) {
            if (permission.isGroup()) {
                list.addAll(permission.getValidPermissions());
            } else if (permission.isValid()) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * The first held entry (a group's first held child), or null when the user holds none.
     */
    public Permission getValidDefaultPermission() {
        List<Permission> list = getValidPermissionsWithoutGroup();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasValidPermissions() {
        return !getValidPermissions().isEmpty();
    }

    /**
     * The entry (or group child) with this code, ignoring case.
     */
    public Permission getPermission(String code) {
        if (code == null) {
            return null;
        }
        for (Permission permission : mPermissions) {
            if (code.equalsIgnoreCase(permission.getCode())) {
                return permission;
            }
            for (Permission child : permission.getPermissions()) {
                if (code.equalsIgnoreCase(child.getCode())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * A product travels between pages as its title: the receiver takes the registered product of
     * that title from PermissionManager, as Permission does with its code.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return PermissionManager.getProductByProductTitle(source.readString());
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
