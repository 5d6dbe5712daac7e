// Stand-in for the mtop SDK's IRemoteCacheListener (com.taobao.tao.remotebusiness): told of a
// cached answer (the stand-in keeps no cache).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends MtopListener {

    void onCached(MtopCacheEvent event, BaseOutDo outDo, Object context);
}
