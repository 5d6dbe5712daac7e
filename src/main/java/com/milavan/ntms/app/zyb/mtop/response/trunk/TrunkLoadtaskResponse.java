/*
 * Wraps a trunk load result; getData creates an empty TrunkLoadData when none is held, and a null
 * passed to setData is replaced on the next read.
 */
package com.milavan.ntms.app.zyb.mtop.response.trunk;

import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkLoadData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 干线任务装载返回数据
 */
public class TrunkLoadtaskResponse extends BaseOutDo {
	private TrunkLoadData data;
	@Override
	public TrunkLoadData getData() {
		if (data == null) {
			data = new TrunkLoadData();
		}
		return data;
	}

	public void setData(TrunkLoadData data) {
		this.data = data;
	}
}
