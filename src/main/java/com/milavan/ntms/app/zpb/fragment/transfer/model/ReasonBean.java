package com.milavan.ntms.app.zpb.fragment.transfer.model;

/**
 * 结果转运的原因
 */

public class ReasonBean extends BaseBean {
}
