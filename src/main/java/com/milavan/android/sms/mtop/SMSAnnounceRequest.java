/*
 * Request with no fields of its own; the annotation ties it to the announce API and
 * SMSAnnounceResponse, with a session flag set.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

@MtopApi(api = "mtop.milavan.tms.wireless.smssendops.smsannounce", clazz = SMSAnnounceResponse.class, NEED_SESSION = true)
public class SMSAnnounceRequest extends BaseRequest {

}
