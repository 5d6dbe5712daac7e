/*
 * Shared base for the SMS fragments: the action bar's home button navigates back, and a failed
 * request is turned into a message that can be shown to the user.
 */
package com.milavan.android.sms.fragment;

import android.view.MenuItem;

import com.milavan.android.sms.R;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

public class SMSBaseFragment extends MFragment {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            doBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the error text of an MtopMgr.MtopException; for any other exception, a null one, or a
     * blank message, it falls back to the generic request-failure string.
     */
    public String getMtopResponseMessage(AsynEventException asyncEx) {
        String srcMsg = null;
        if (asyncEx instanceof MtopMgr.MtopException) {
            srcMsg = ((MtopMgr.MtopException) asyncEx).getErrorMsg();
        }
        if (StringUtils.isBlank(srcMsg)) {
            srcMsg = getString(R.string.sms_request_fail);
        }
        return srcMsg;
    }
}
