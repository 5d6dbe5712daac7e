/*
 * Wraps the load-by-batch reply: it extends BaseResponse and overrides getData with a
 * ScanBatchResultDTO return type, which carries the package count.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.transition.mtop.dto.ScanBatchResultDTO;
import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class DoLoadByBatchResponse extends BaseResponse {

	private ScanBatchResultDTO data;

	@Override
    public ScanBatchResultDTO getData() {
        return data;
    }

	public void setData(ScanBatchResultDTO data) {
		this.data = data;
	}
}
