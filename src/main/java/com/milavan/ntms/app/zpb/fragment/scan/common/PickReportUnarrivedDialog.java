/*
 * Shows a confirmation dialog on the given fragment saying the order's parcels have not all
 * arrived. Its confirm button routes to the report-unarrived page, carrying the permission code
 * and the waybill number.
 */
package com.milavan.ntms.app.zpb.fragment.scan.common;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.sdk.router.Router;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

public class PickReportUnarrivedDialog {

    private static final String ERROR_PERMISSION_IS_NULL = "Permission为空";

    /**
     * 显示包裹未到齐确认Dialog
     */
    public static void showUnarrivedDialog(final MFragment parent, BaseDialogFragment.OnDismissListener listener, final PermissionManager.PermissionDef permission, final String wayBillNum) {
        // Without a permission there is no code for the route, so the user only gets a toast and
        // no dialog appears.
        if (permission == null) {
            parent.showInfoToast(ERROR_PERMISSION_IS_NULL);
            return;
        }

        FragmentManager fm = parent.getFragmentManager();
        // Any dialog already shown under this tag is dismissed first, so a repeated call replaces
        // it rather than stacking a second one.
        MessageDialogFragment dialog = (MessageDialogFragment) fm.findFragmentByTag("MessageDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = MessageDialogFragment.newInstance("包裹未到齐", "同订单包裹未到齐，报异常后才可领件", false);
        dialog.setButtomText("取消", "提报");
        dialog.setOnDismissListener(listener);

        dialog.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is built by plain concatenation: permission code P and waybill W give
                // 2b_report_unarrived_bill?permissionCode=P&waybillNo=W.
                Router.goTo(parent.getActivity(), "2b_report_unarrived_bill?permissionCode=" + permission.getCode() + "&waybillNo="+wayBillNum);
            }
        });
        dialog.show(fm, "MessageDialogFragment");
    }

}
