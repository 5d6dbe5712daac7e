package com.milavan.middleware.common.permission;

public class Permission implements android.os.Parcelable {
}
