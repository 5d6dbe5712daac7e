package com.milavan.android.zfb.reverse.base.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the answers that AppMtopHelper parses; each subclass hands out its own data in getData.
 */
public abstract class BaseMtopResponse extends BaseOutDo {
}
