/*
 * A Parcelable permission record holding id, code, title and product id; setters return this so
 * calls can be chained. getTitle localizes: on a non-Chinese system it looks up a string resource
 * named after the lower-cased code. If that lookup fails or yields an empty string, it falls back
 * to the stored title. Parcel writing and reading use the same field order.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.utils.LocalizationUtil;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.sdk.common.util.ContextUtil;

import java.util.Locale;

public class Permission implements Parcelable {

    private String id;
    private String code;
    private String title;
    private int productId;

    public Permission setProductId(int productId) {
        this.productId = productId;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Throws NumberFormatException when id is null or not a decimal number.
     */
    public long getIdLong() {
        return Long.parseLong(getId());
    }

    public Permission setId(String id) {
        this.id = id;
        return this;
    }


    public int getProductId() {
        return productId;
    }

    public String getCode() {
        return code;
    }

    public Permission setCode(String code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        String localTitle = null;
        // On a Chinese system the stored title is returned directly.
        if(!LocalizationUtil.isSystemChinese()){
            try {
                // Locale.ENGLISH keeps lower-casing independent of the device locale; a null code
                // throws here and is caught, so the stored title is used.
                localTitle = ResourceUtils.getString(ContextUtil.getContext(), code.toLowerCase(Locale.ENGLISH));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(localTitle) ? title : localTitle;
    }

    public Permission setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, code, title, productId.
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeInt(this.productId);
    }

    public Permission() {
    }

    protected Permission(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.productId = in.readInt();
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            return new Permission(source);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    /**
     * Prints the stored title, not the localized one that getTitle returns.
     */
    @Override
    public String toString() {
        return "Permission{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", productId=" + productId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
