/*
 * Runs a barcode scanner while this fragment is shown and forwards each scan result, unchanged, to
 * the registered IWaybillNumberListener. The scanner comes from ScannerFactory once the view
 * exists. It is enabled with mScanResultListener on resume and disabled on stop, so results only
 * arrive between those two calls.
 */
package com.milavan.y2.android.transition.waybill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.y2.android.barcode_scanner.BaseScanner;
import com.milavan.y2.android.barcode_scanner.ScannerFactory;
import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class ScanWaybillFragment extends Fragment {
    private static final String TAG = "ScanWaybillFragment";
    private BaseScanner mScanner;
    private IWaybillNumberListener mWaybillNumberListener = null;
    /**
     * Passes the raw result on, since trimming and empty checks happen in the listener; with no
     * listener set, results are only logged.
     */
    private BaseScanner.ScanResultListener mScanResultListener = new BaseScanner.ScanResultListener() {
        @Override
        public void onScanResult(String result) {
            LogUtil.i(TAG, "scan waybill: " + result);
            if (null != mWaybillNumberListener) {
                mWaybillNumberListener.onGotWaybillNumber(result);
            }
        }
    };

    public void setWaybillNumberListener(IWaybillNumberListener listener) {
        mWaybillNumberListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_waybill_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mScanner = ScannerFactory.createScanner();
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume");
        super.onResume();
        // Guarded because mScanner is only assigned in onViewCreated.
        if (null != mScanner) {
            mScanner.enableScanner(getActivity(), mScanResultListener);
        }
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "onStop");
        super.onStop();
        if (null != mScanner) {
            mScanner.disableScanner(getActivity());
        }
    }
}
