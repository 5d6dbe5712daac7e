/*
 * Base for bottom-panel fragments that read their settings from string arguments and gate actions
 * on a permission. onCreate parses "requestCode" and "progress" into ints, parses "count" into an
 * Integer and copies "menu_title". checkPermission stays false until a subclass returns a
 * PermissionDef from getPermission, and unsubscribe ends RxJava subscriptions.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;

import rx.Subscription;

public abstract class BottomPanelPermissionFragment extends BaseBizBottomPanelFragment {
    protected int requestCode;
    protected int progress;
    protected String title;
    protected Integer count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty value leaves the field at 0; "12" gives 12, while "abc" prints a
            // stack trace and also leaves 0.
            String strRequestCode = bundle.getString("requestCode");
            if (!TextUtils.isEmpty(strRequestCode)) {
                try {
                    requestCode = Integer.parseInt(strRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String strProgress = bundle.getString("progress");
            if (!TextUtils.isEmpty(strProgress)) {
                try {
                    progress = Integer.parseInt(strProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            title = bundle.getString("menu_title");
            // count stays null unless the key is present and its value parses; a present key with
            // a null or non-numeric value is caught the same way.
            if (bundle.containsKey("count")) {
                try {
                    count = Integer.parseInt(bundle.getString("count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {

    }

    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void unsubscribeBeforeRequest(Subscription... subscriptions) {

    }

    public boolean checkPermission() {
        PermissionManager.PermissionDef code = getPermission();
        if (code == null) {
            return false;
        }

        return PermissionManager.checkPermission(code);
    }

    protected void unsubscribe(Subscription... subscriptions) {
        // Null entries and subscriptions that are already unsubscribed are skipped, so calling
        // this twice with the same subscriptions is harmless.
        if (subscriptions != null && subscriptions.length > 0) {
            for (Subscription item : subscriptions) {
                if (item != null && !item.isUnsubscribed()) {
                    item.unsubscribe();
                }
            }
        }
    }
}
