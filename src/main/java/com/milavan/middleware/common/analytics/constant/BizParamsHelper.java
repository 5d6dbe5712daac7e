package com.milavan.middleware.common.analytics.constant;

public class BizParamsHelper {
}
