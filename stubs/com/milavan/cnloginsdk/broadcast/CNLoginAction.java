// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.broadcast;

/** Local broadcasts the SDK sends; each action string is the constant's name. */
public enum CNLoginAction {
    CN_NOTIFY_LOGIN_SUCCESS,
    CN_NOTIFY_LOGOUT,
    CN_NOTIFY_SESSION_UPDATE,
    CN_NOTIFY_SWITCH_COMPANY,
    CN_NOTIFY_VERIFY_FAILED,
    CN_NOTIFY_ALIPAY_VERIFY_SUCCESS,
    CN_NOTIFY_FACE_VERIFY_SUCCESS
}
