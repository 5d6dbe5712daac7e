/*
 * Extends BaseResponse for the login reply, narrowing getData to return the UserData stored in its
 * data field.
 */
package com.milavan.y2.android.transition.mtop.response;

import com.milavan.y2.android.transition.mtop.dto.UserData;
import com.milavan.y2.android.y2library.mtop.BaseResponse;

public class MilavanTmsUserLoginResponse extends BaseResponse {

	private UserData data;

	@Override
	public UserData getData() {
		return data;
	}

	public void setData(UserData data) {
		this.data = data;
	}
}
