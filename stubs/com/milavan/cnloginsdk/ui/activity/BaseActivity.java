// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** Base of the SDK's pages: lays out getLayoutContent, then initViews; offers a progress dialog. */
public abstract class BaseActivity extends Activity {
    protected MsgHandler mMsgHandler;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMsgHandler == null) {
            mMsgHandler = new MsgHandler(this);
        }
        setContentView(getLayoutContent());
        initViews();
    }

    protected abstract int getLayoutContent();

    protected void initViews() {
    }

    protected void initDatas() {
    }

    protected void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /** Handler on the main thread that holds its page weakly. */
    public static class MsgHandler extends Handler {
        private final WeakReference<Activity> activity;

        public MsgHandler(Activity activity) {
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            Activity a = activity.get();
            return a == null || a.isFinishing() ? null : a;
        }
    }
}
