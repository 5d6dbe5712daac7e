package com.milavan.middleware.common.cache;

public interface ShareStore {
}
