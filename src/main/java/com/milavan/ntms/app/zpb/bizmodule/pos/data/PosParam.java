package com.milavan.ntms.app.zpb.bizmodule.pos.data;

/**
 * pos机参数
 */

public class PosParam {
}
