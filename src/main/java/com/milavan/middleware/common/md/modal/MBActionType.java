package com.milavan.middleware.common.md.modal;

public enum MBActionType {
}
