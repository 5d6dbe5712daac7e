/*
 * Turns each scanned waybill number into a bill lookup and shows the outcome in the scan screen's
 * top banner. The scan base class calls isAllowSubmit to gate each value, then requestData, which
 * starts an asynchronous lookup through SMSDataMgr. The callback hands the BillItem to the linked
 * SMSSendFragment through scanSerialWaybill, then sets the banner text, banner colour and sound by
 * the returned state. The handlingWayBillResult flag is set before a lookup and cleared in its
 * callback, so submissions stay blocked while one is in flight. setSmsSendFragment must be called
 * before scanning, or results are dropped without any feedback.
 */
package com.milavan.android.sms.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.milavan.android.sms.R;
import com.milavan.android.sms.adapter.SMSSerialBarHelper;
import com.milavan.android.sms.manager.ISMSDataListener;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.StringUtils;

public class SMSScanSerialFragment extends XScanFragmentV2 {

    /**
     * Receives every looked-up bill; it stays null until setSmsSendFragment is called, and while
     * it is null scanNewBillItem returns without touching the banner.
     */
    private SMSSendFragment mSmsSendFragment;
    /**
     * True from the start of a bill lookup until its callback runs; while it is set isAllowSubmit
     * rejects every value, so at most one lookup is pending at a time.
     */
    private boolean handlingWayBillResult  = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initTopHolder();
        setHasOptionsMenu(true);
        setTimeSuccessInterval(3000);
        setTimeWarningInterval(3000);
    }

    public void setSmsSendFragment(SMSSendFragment smsSendFragment) {
        mSmsSendFragment = smsSendFragment;
    }

    /**
     * Resets the banner: the three centre texts get the px30 size, the select labels are hidden,
     * side and title labels are blanked, and the result list is made INVISIBLE, which keeps its
     * layout space.
     */
    private void initTopHolder() {
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
            .getDimension(R.dimen.px30));
        mTopHolder.tvScanCenterTop.setText(getString(R.string.sms_scan_des));
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
            .getDimension(R.dimen.px30));
        mTopHolder.tvScanCenterTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
            .getDimension(R.dimen.px30));
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);

        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectLeft.setText("");
        mTopHolder.tvSelectRight.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("");
        scanResultListView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isAllowSubmit(String value,String description) {
        // Empty values and any value arriving during a pending lookup are rejected outright.
        if (!StringUtils.isEmpty(value) && !handlingWayBillResult) {
            boolean result = true;
            long currentTime = System.currentTimeMillis();
            // A value within 350 ms of the last accepted one is rejected without moving
            // mLastRequestSubmitTime. For example, accepted at t=1000, rejected at t=1200,
            // accepted at t=1400, because 1400 - 1000 = 400.
            if (currentTime - mLastRequestSubmitTime < 350) {
                result = false;
            } else {
                mLastRequestSubmitTime = currentTime;
            }
            return result;
        }
        return false;
    }


    @Override
    protected boolean requestData(String billId) {
        // Returns true at once; the result only reaches the screen later, through the lookup
        // listener.
        handleWayBillResult(billId);
        return true;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    private void handleWayBillResult(String billID) {
        // An empty id returns before the flag is set, so it can never lock out later scans.
        if (TextUtils.isEmpty(billID)) {
            return;
        }
        handlingWayBillResult = true;
        showBusy(true);
        SMSDataMgr.instance().requestBillItem(billID, new ISMSDataListener<BillItem>() {
            @Override
            public void onResult(BillItem result, Object Error) {
                // The flag is cleared before the result is shown, and the result is passed on
                // whether or not Error is set.
                handlingWayBillResult = false;
                showBusy(false);
                scanNewBillItem(result);
            }
        }, null);

    }


    /**
     * Sends the bill to the send fragment and maps the returned state to banner visibility, text,
     * colour and sound; only states 0 and 5 show the phone and pickup code.
     */
    private void scanNewBillItem(BillItem billItem) {
        if (mSmsSendFragment == null) {
            return;
        }
        SMSSerialBarHelper.SerialSmsResult result = mSmsSendFragment.scanSerialWaybill(billItem);
        // 0: added, 5: already scanned, other states are errors
        switch (result.state) {
        // Added: phone and code are shown on a green banner with the success sound, and the tips
        // line is hidden.
        case 0:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);

            updatePhoneAndSerial(billItem, result);
            mTopHolder.rl_zfb.setBackgroundResource(R.color.sms_scan_green);
            playSuccess();
            break;
        case 1:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTop.setText("运单查询失败");
            mTopHolder.rl_zfb.setBackgroundColor(mRed);
            playError();
            break;
        case 2:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTop.setText("未查询到有效运单号");
            mTopHolder.rl_zfb.setBackgroundColor(mRed);
            playError();
            break;
        // States 3 and 4 show the same text on a red banner.
        case 3:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTop.setText("未查询到有效手机号");
            mTopHolder.rl_zfb.setBackgroundColor(mRed);
            playError();
            break;
        case 4:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTop.setText("未查询到有效手机号");
            mTopHolder.rl_zfb.setBackgroundColor(mRed);
            playError();
            break;
        // Already scanned: the phone and code are still shown, with an extra tips line on an
        // orange banner and the warning sound rather than the error sound.
        case 5:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterTips.setVisibility(View.VISIBLE);
            updatePhoneAndSerial(billItem, result);
            mTopHolder.tvScanCenterTips.setText("已扫描");
            mTopHolder.rl_zfb.setBackgroundColor(mOrangle);
            playWarn();
            break;
        // Any unlisted state, including a negative one, falls back to a generic error on a red
        // banner.
        default:
            mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
            mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTips.setVisibility(View.GONE);
            mTopHolder.tvScanCenterTop.setText("未知错误");
            mTopHolder.rl_zfb.setBackgroundColor(mRed);
            playError();
            break;
        }
    }

    /**
     * The top line gets the masked phone number. The bottom line gets a fixed label followed by
     * the code built from result.group and result.order. The span colours only the code: it starts
     * after the 6-character label, which is five characters plus a space, and runs to the end of
     * the string.
     */
    private void updatePhoneAndSerial(BillItem billItem, SMSSerialBarHelper.SerialSmsResult result) {
        mTopHolder.tvScanCenterTop.setText("手机号 " + SMSSerialBarHelper.obscurePhone(billItem.getPhoneNO()));
        String serial = "短信取件码 " + SMSSerialBarHelper.generateSerialDisplay(result.group, result.order);
        SpannableString spannableString = new SpannableString(serial);
        spannableString.setSpan(new ForegroundColorSpan(Config.sContext.getResources().getColor(
            R.color.sms_scan_orange)), "短信取件码 ".length(), serial.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTopHolder.tvScanCenterBottom.setText(spannableString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button goes back through doBack and consumes the event; every other item is
        // left to the base class.
        if (android.R.id.home == id) {
            doBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This override and the next two are empty, so success display and data or input clearing from
     * the base class do nothing on this screen; feedback comes only from scanNewBillItem.
     */
    @Override
    protected void showSuccess(int resId, String value) {

    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public String getTrackerPageName() {
        // A fixed page name reported to the tracker for this screen.
        return "Page_CN_sms_send_scan";
    }
}
