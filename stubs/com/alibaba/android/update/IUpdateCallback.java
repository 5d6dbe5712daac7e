// Stand-in for the update SDK: the callback of an update check, which the app implements. Called in
// this order: onPreExecute, execute (with the request's parameters), onPostExecute (with the answer, an
// ANResponse), the last two on the main thread after the check.
package com.alibaba.android.update;

import android.content.Context;

public interface IUpdateCallback {
    void onPreExecute(Context context);

    void execute(Context context, Object params);

    void onPostExecute(Context context, Object response);
}
