package com.milavan.middleware.common.dialog;

public class DialogUtils {
}
