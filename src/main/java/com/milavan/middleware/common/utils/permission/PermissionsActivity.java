package com.milavan.middleware.common.utils.permission;

public class PermissionsActivity extends android.app.Activity {
}
