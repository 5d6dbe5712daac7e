package com.milavan.middleware.common.permission;

public class Product implements android.os.Parcelable {
}
