package com.milavan.middleware.common.task;

public interface OnTaskProgressListener {
}
