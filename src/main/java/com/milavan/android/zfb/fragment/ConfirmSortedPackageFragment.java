/*
 * Runs a two-scan confirmation in which the first scan identifies a bag and the second confirms
 * it, with the step tracked by whether mBigBagNo is set. The first scan is sent without a
 * container number, and its response supplies the bag number and the booth details shown on the
 * booth card. The second scan is sent with that bag number attached, and success shows the result
 * panel and clears the bag number so the next scan starts again. Errors and warnings reuse the
 * result panel with the detail lines blanked. Each scan unsubscribes the previous request before
 * starting a new one, so at most one request is tracked.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.ConfirmSortedPackageRequest;
import com.milavan.android.zfb.mtop.response.ConfirmSortedPackageResponse;

import rx.Subscription;

/**
 * 确认集包
 */
public class ConfirmSortedPackageFragment extends NewScanFragment {

    /**
     * Null while waiting for the first scan, and set from the first successful response. It is
     * cleared only after a successful second scan, so an error response leaves it unchanged and
     * the next scan is still sent with the same container number.
     */
    private String mBigBagNo;
    /**
     * Holds the in-flight request so that the next scan can unsubscribe it before issuing its own.
     */
    private Subscription mSubscription;
    private View mBoothCardView;
    private TextView mBoothCardNameTextView;
    private TextView mBoothCardCountTextView;
    private View mStatusMessageView;
    private TextView mMessageTextView;
    private TextView mBoothNumberTextView;
    private TextView mBoothPackageCountTextView;
    private TextView mPackageGroupNumberTextView;

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_confirm_sorted_package;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        setTitle("确认集包");

        mBoothCardView = view.findViewById(R.id.booth_info_card);
        mBoothCardNameTextView = (TextView) view.findViewById(R.id.booth_card_name);
        mBoothCardCountTextView = (TextView) view.findViewById(R.id.booth_card_count);

        mStatusMessageView = view.findViewById(R.id.message_view);
        mMessageTextView = (TextView) view.findViewById(R.id.message_title);
        mBoothNumberTextView = (TextView) view.findViewById(R.id.booth_number);
        mBoothPackageCountTextView = (TextView) view.findViewById(R.id.booth_package_count);
        mPackageGroupNumberTextView = (TextView) view.findViewById(R.id.package_group_number);

        showScanInputView();
        setNormalDarkMode();
        mScanInputView.setEditTextHint("请扫描或输入运单号");
    }

    /**
     * The booth card and the status message panel are alternatives, so each show method makes one
     * visible and hides the other.
     */
    private void showBoothCardInfo(String flowValue, String packageAmount) {
        mStatusMessageView.setVisibility(View.GONE);
        mBoothCardView.setVisibility(View.VISIBLE);
        mBoothCardNameTextView.setText(getString(R.string.apk_zfb_booth_number, flowValue));
        mBoothCardCountTextView.setText(getString(R.string.apk_zfb_count_format, packageAmount));
    }

    private void showSuccessInfo(String flowValue, String packageAmount, String bigBagNo) {
        mStatusMessageView.setVisibility(View.VISIBLE);
        mBoothCardView.setVisibility(View.GONE);
        mMessageTextView.setText("确认集包成功");
        mBoothNumberTextView.setText(getString(R.string.apk_zfb_booth_number, flowValue));
        mBoothPackageCountTextView.setText(getString(R.string.apk_zfb_count_format, packageAmount));
        mPackageGroupNumberTextView.setText(getString(R.string.apk_zfb_package_group_number, bigBagNo));
    }

    /**
     * Blanks the booth, count and bag lines so that values from an earlier success are not shown
     * beneath the error text.
     */
    private void showErrorView(String msg) {
        mStatusMessageView.setVisibility(View.VISIBLE);
        mBoothCardView.setVisibility(View.GONE);
        mMessageTextView.setText(msg);
        mBoothNumberTextView.setText("");
        mBoothPackageCountTextView.setText("");
        mPackageGroupNumberTextView.setText("");
    }

    /**
     * Keeps the base error behaviour and also mirrors the text into the on-screen message panel.
     */
    @Override
    protected void setErrorMode(String text) {
        super.setErrorMode(text);
        showErrorView(text);
    }

    /**
     * Warnings are shown in the same panel as errors.
     */
    @Override
    protected void setWarningMode(String text) {
        super.setWarningMode(text);
        showErrorView(text);
    }

    @Override
    protected void onScanResult(String barcode) {
        ConfirmSortedPackageRequest request = new ConfirmSortedPackageRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setBarcode(barcode);
        // Only a second scan carries the container number, which tells the server which bag is
        // being confirmed.
        if (mBigBagNo != null) {
            request.setContainerNo(mBigBagNo);
        }
        unsubscribe(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new BaseNewFragment.ScanSubscriber<ConfirmSortedPackageResponse>(ConfirmSortedPackageResponse.class) {

                    @Override
                    protected void onResult(ConfirmSortedPackageResponse response) {
                        if (response != null && response.getData() != null) {
                            ConfirmSortedPackageResponse.Data data = response.getData();
                            // A null bag number means this response answers the first scan: store
                            // its bag number and switch the hint to the second-scan prompt.
                            if (mBigBagNo == null) {
                                mBigBagNo = data.bigBagNo;
                                setNormalDarkMode();
                                showBoothCardInfo(data.flowValue, data.packageAmount);
                                mScanInputView.setEditTextHint(getString(R.string.apk_zfb_scan_input_sorted_pkg_no_hint));
                            } else {
                                showSuccessInfo(data.flowValue, data.packageAmount, data.bigBagNo);
                                setSuccessMode();
                                // Resetting here returns the flow to the first-scan state, with
                                // the hint restored to the waybill prompt.
                                mBigBagNo = null;
                                mScanInputView.setEditTextHint(getString(R.string.apk_zfb_scan_input_billno_hint));
                            }
                        } else {
                            // Uses the first entry of the return array as the message, and falls
                            // back to the generic unknown-error text when there is no response or
                            // the array is empty.
                            if (response != null && response.getRet() != null && response.getRet().length > 0) {
                                setErrorMode(response.getRet()[0]);
                            } else {
                                setErrorMode(getString(R.string.apk_zfb_unknown_error));
                            }
                        }
                    }
                });
    }
}
