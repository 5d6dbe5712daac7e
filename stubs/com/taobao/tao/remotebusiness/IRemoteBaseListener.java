// Stand-in for the mtop SDK's IRemoteBaseListener (com.taobao.tao.remotebusiness): also told of
// system failures (gateway FAIL_SYS_* codes, network errors) apart from business ones.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {

    void onSystemError(int requestType, MtopResponse response, Object context);
}
