package com.milavan.middleware.common.permission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.LocalizationUtil;
import com.milavan.middleware.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry of a product: its code (as the server's permission list names it), title, icons,
 * the page it opens (a class, a class chooser or a filter that opens it itself) and the progress
 * shown on its tile. A group entry holds child entries. It is valid while the logged-in user
 * holds the code; a local entry needs no server permission.
 *
 * Parceled as its product value and code: the unparceled object is the registered entry.
 */
public class Permission implements Parcelable {

    private Product mProduct;
    private final String mCode;
    private String mTitle;
    private final int mType;
    private final Class<?> mCls;
    private final IPermissionClass mPermissionClass;
    private final IPermissionFilter mFilter;
    private final int mResId;
    private final int mFocusResId;
    private final boolean mGroup;
    private final boolean mLocal;
    private final List<Permission> mPermissions = new ArrayList<Permission>();

    private long mId;
    private boolean mValid;
    private int mProgress;
    private int mCount;
    private boolean mShowProgress;
    private boolean mShowCount;

    public Permission(Product product, String code, String title, int type, Class<?> cls,
                      IPermissionClass permissionClass, IPermissionFilter filter,
                      int resId, int focusResId, boolean group, boolean local) {
        mProduct = product;
        mCode = code;
        mTitle = title;
        mType = type;
        mCls = cls;
        mPermissionClass = permissionClass;
        mFilter = filter;
        mResId = resId;
        mFocusResId = focusResId;
        mGroup = group;
        mLocal = local;
    }

    public Product getProduct() {
        return mProduct;
    }

    /**
     * A page put into a group takes the group's product.
     */
    public void setProduct(Product product) {
        mProduct = product;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Outside Chinese the title is the string resource named after the code, when there is one.
     */
    public String getTitle() {
        String localTitle = null;
        if (!LocalizationUtil.isSystemChinese() && mCode != null && Config.sContext != null) {
            try {
                localTitle = ResourceUtils.getString(Config.sContext, mCode.toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(localTitle) ? mTitle : localTitle;
    }

    /** An entry registered without a title takes the one that the login's list gives its code. */
    void setServerTitle(String title) {
        if (mTitle == null) {
            mTitle = title;
        }
    }

    public int getType() {
        return mType;
    }

    /**
     * The page class: the chooser's when there is one.
     */
    public Class<?> getCls() {
        if (mPermissionClass != null) {
            return mPermissionClass.getFragmentClass();
        }
        return mCls;
    }

    public IPermissionFilter getFilter() {
        return mFilter;
    }

    public int getResId() {
        return mResId;
    }

    public int getFocusResId() {
        return mFocusResId;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isValid() {
        return mValid || mLocal;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public void addPermission(Permission child) {
        mPermissions.add(child);
    }

    public List<Permission> getPermissions() {
        return mPermissions;
    }

    /**
     * The children of a group that the user holds.
     */
    public List<Permission> getValidPermissions() {
        List<Permission> list = new ArrayList<Permission>();
        for (Permission child : mPermissions) {
            if (child.isValid()) {
                list.add(child);
            }
        }
        return list;
    }

    public boolean containsPermission(Permission permission) {
        if (matchPermission(permission)) {
            return true;
        }
        for (Permission child : mPermissions) {
            if (child.containsPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same code (ignoring case) in the same product.
     */
    public boolean matchPermission(Permission permission) {
        return permission != null && mCode != null && mCode.equalsIgnoreCase(permission.getCode())
                && (mProduct == null || permission.getProduct() == null || mProduct.getValue() == permission.getProduct().getValue());
    }

    public void setProgress(int progress, int count, boolean showProgress, boolean showCount) {
        mProgress = progress;
        mCount = count;
        mShowProgress = showProgress;
        mShowCount = showCount;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isShowProgress() {
        return mShowProgress;
    }

    public boolean isShowCount() {
        return mShowCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mProduct == null ? -1 : mProduct.getValue());
        dest.writeString(mCode);
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            int productId = source.readInt();
            String code = source.readString();
            return PermissionManager.getPermissionByCode(code, productId);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
