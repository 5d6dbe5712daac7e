package com.milavan.middleware.common.task;

public enum TaskStatus {
}
