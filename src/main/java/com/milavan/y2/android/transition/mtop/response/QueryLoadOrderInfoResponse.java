/*
 * Extends BaseResponse and overrides getData to return a LoadOrderInfoDTO held in its own field,
 * which is null until setData runs.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.transition.mtop.dto.LoadOrderInfoDTO;
import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class QueryLoadOrderInfoResponse extends BaseResponse {

	private LoadOrderInfoDTO data;

	@Override
	public LoadOrderInfoDTO getData() {
		return data;
	}

	public void setData(LoadOrderInfoDTO data) {
		this.data = data;
	}
}
