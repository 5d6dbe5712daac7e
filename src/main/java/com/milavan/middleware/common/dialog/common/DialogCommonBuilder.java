package com.milavan.middleware.common.dialog.common;

public class DialogCommonBuilder {
}
