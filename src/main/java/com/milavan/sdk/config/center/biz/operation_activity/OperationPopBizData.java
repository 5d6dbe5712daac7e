package com.milavan.sdk.config.center.biz.operation_activity;

import com.milavan.sdk.config.center.bean.BizData;

/**
 * A pop layer of the config centre ("config_pop_layer"): the BizData of the layer shown on the
 * pages it lists.
 */
public class OperationPopBizData extends BizData {
}
