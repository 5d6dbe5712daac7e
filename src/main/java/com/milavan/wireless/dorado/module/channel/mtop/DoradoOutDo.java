package com.milavan.wireless.dorado.module.channel.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** An mtop answer of a channel, with the data id its request was sent under. */
public abstract class DoradoOutDo extends BaseOutDo {
    public String dataId;
}
