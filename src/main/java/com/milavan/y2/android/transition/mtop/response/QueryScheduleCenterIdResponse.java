/*
 * Extends BaseResponse, storing a ScheduleCenterIdDTO in its own field and overriding getData so
 * callers get that type without a cast.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.transition.mtop.dto.ScheduleCenterIdDTO;
import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class QueryScheduleCenterIdResponse extends BaseResponse {

	private ScheduleCenterIdDTO data;

	@Override
	public ScheduleCenterIdDTO getData() {
		return data;
	}

	public void setData(ScheduleCenterIdDTO data) {
		this.data = data;
	}
}
