package com.milavan.middleware.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the answers parsed by AppMtopHelper; each subclass hands out its own data in getData.
 */
public abstract class BaseMtopResponse extends BaseOutDo {
}
