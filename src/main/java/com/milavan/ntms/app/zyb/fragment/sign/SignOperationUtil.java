/*
 * Starts a background location upload for a rejection sign, choosing a business type code from the
 * sign method number. It returns without doing anything when the params, their order or their shop
 * is null. Any throwable raised while starting the upload is logged instead of being propagated.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;

public class SignOperationUtil {

    public static void UploadLocAsync(RejectReceiveParams rejectReceiveParams) {
        if (rejectReceiveParams == null)
            return;
        if (rejectReceiveParams.orderItem == null)
            return;
        if (rejectReceiveParams.shopItem == null)
            return;
        try {
            // 600, and any number not listed, gives "9700". 800 gives "9710" and 700 gives "9720".
            String bizType = "9700";
            if (rejectReceiveParams.signMethodNum == 600)
                bizType = "9700";
            else if (rejectReceiveParams.signMethodNum == 800)
                bizType = "9710";
            else if (rejectReceiveParams.signMethodNum == 700)
                bizType = "9720";
            UploadLoc.asyncUploadLocation(XCommonManager.getContext(), bizType, rejectReceiveParams.shopItem.getToCode(),
                    rejectReceiveParams.orderItem.getOrderCode(), rejectReceiveParams.rejectPkgs,
                    rejectReceiveParams.orderItem.getOrderCode(), rejectReceiveParams.orderItem.getTransOrderCode());
        } catch (Throwable th) {
            LogUtil.printErr(th);
        }

    }
}
