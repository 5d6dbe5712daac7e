/*
 * Extends BaseResponse with an UnoutboundOrderListDTO payload; getData is overridden with that
 * narrower return type and returns null until setData is called.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.transition.mtop.dto.UnoutboundOrderListDTO;
import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class QueryUnoutboundOrderListResponse extends BaseResponse {

	private UnoutboundOrderListDTO data;

	@Override
	public UnoutboundOrderListDTO getData() {
		return data;
	}

	public void setData(UnoutboundOrderListDTO data) {
		this.data = data;
	}
}
