// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.network.callback;

public interface CnLoginCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
