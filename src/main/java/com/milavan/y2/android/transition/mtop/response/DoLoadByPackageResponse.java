/*
 * Response whose payload is kept as an untyped Object and returned by getData exactly as it was
 * set.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class DoLoadByPackageResponse extends BaseResponse {

	private Object data;

	@Override
    public Object getData() {
        return data;
    }

	public void setData(Object data) {
		this.data = data;
	}
}
