// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.network.callback;

import android.view.View;
import android.view.ViewGroup;

/** Lets a page adjust each company row after the SDK has bound it. */
public interface CustomItemView {
    void getView(int position, View convertView, ViewGroup parent);
}
