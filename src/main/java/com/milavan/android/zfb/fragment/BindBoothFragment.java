/*
 * Lets the user scan booth numbers one after another and collects each bound booth into a set that
 * is handed back as the fragment result. Each scan sends a bind request through MtopMgr after
 * cancelling any earlier request still running. On a response, the booth number (the server's
 * flowValue if present, else the scanned text) is trimmed and added to the set, and the whole set
 * is published again. Error and warning modes from the base class also reveal an error panel, and
 * normal mode hides it again.
 */
package com.milavan.android.zfb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.BindBoothRequest;
import com.milavan.android.zfb.mtop.response.BindBoothResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

/**
 * 绑定月台
 */
public class BindBoothFragment extends NewScanFragment {


    /**
     * A set, so scanning the same booth twice keeps one entry. The result list follows HashSet
     * iteration order, not scan order.
     */
    private Set<String> mBoothNumbers = new HashSet<>();


    /**
     * Keeps the running bind request so that the next scan can unsubscribe it first.
     */
    private Subscription mSubscription;

    private View mErrorView;
    private TextView mErrorTitleTextView;

    /**
     * The permission string is stored in the arguments under "key_permission".
     */
    public static BindBoothFragment newInstance(String permission) {
        BindBoothFragment fragment = new BindBoothFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_permission", permission);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_bind_booth;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // The error view is bound before setNormalDarkMode below, because that override hides
        // mErrorView and needs the field set.
        mErrorView = rootView.findViewById(R.id.error_view);
        mErrorView.setVisibility(View.GONE);
        mErrorTitleTextView = (TextView) rootView.findViewById(R.id.error_text_title);

        setTitle(R.string.apk_zfb_bind_booth);

        //初始化为普通模式
        setNormalDarkMode();
        mScanInputView.setEditTextHint(getString(R.string.apk_zfb_scan_input_boothno_hint));
        showScanInputView();
    }

    /**
     * Copies the whole set into a fresh list each time, so the result always holds every booth
     * bound so far, not just the latest one.
     */
    private void setResult() {
        List<String> boothNumbers = new ArrayList<>();
        boothNumbers.addAll(mBoothNumbers);
        setResult(Activity.RESULT_OK, boothNumbers);
    }

    private void showErrorView(String msg) {
        // A null or empty message falls back to the generic unknown-error text, so the panel never
        // shows blank.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.apk_zfb_unknown_error);
        }
        mErrorView.setVisibility(View.VISIBLE);
        mErrorTitleTextView.setText(msg);
    }

    /**
     * Nothing to reset here: the bound booths are meant to persist between scans.
     */
    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void  setNormalDarkMode() {
        super.setNormalDarkMode();
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onScanResult(String number) {
        bindBoothRequest(number);
    }


    @Override
    protected void setErrorMode(String errorMsg) {
        super.setErrorMode(errorMsg);
        showErrorView(errorMsg);
    }

    @Override
    protected void setWarningMode(String warningMsg) {
        super.setWarningMode(warningMsg);
        showErrorView(warningMsg);
    }

    private void bindBoothRequest(final String number) {
        BindBoothRequest request = new BindBoothRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setAction("INLAND_OPT_BIND_BOOTH");
        request.setBarcode(number);
        // Cancels the previous request so that a slow earlier response cannot update the screen
        // after a newer scan.
        unsubscribe(mSubscription);
        MtopMgr.OnMtopSubscribe<BindBoothRequest, BindBoothResponse> subscribe = new MtopMgr.OnMtopSubscribe<>(request);
        MtopMgr.MtopTransformer<BindBoothResponse> transformer = new MtopMgr.MtopTransformer<>();
        BaseNewFragment.ScanSubscriber<BindBoothResponse> subscriber = new BaseNewFragment.ScanSubscriber<BindBoothResponse>(BindBoothResponse.class) {
            @Override
            protected void onResult(BindBoothResponse response) {
                if (response != null) {
                    setSuccessMode();
                    // The scanned text is used unless the response carries a non-empty flowValue.
                    String boothNo = number;
                    if ((response.getData() != null) && !TextUtils.isEmpty(response.getData().flowValue)) {
                        boothNo = response.getData().flowValue;
                    }
                    // Trimming comes before the set insert, so " B12 " and "B12" count as one
                    // booth.
                    mBoothNumbers.add(boothNo.trim());
                    setResult();
                } else {
                    if (response != null && response.getRet() != null && response.getRet().length > 0) {
                        setErrorMode(response.getRet()[0]);
                    } else {
                        setErrorMode(getString(R.string.apk_zfb_unknown_error));
                    }
                }
            }
        };
        mSubscription = MtopMgr.requestMtop(subscribe, transformer, subscriber);
    }
}
