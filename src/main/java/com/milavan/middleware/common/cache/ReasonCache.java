package com.milavan.middleware.common.cache;

public class ReasonCache {
}
