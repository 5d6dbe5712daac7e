/*
 * Shows one waybill number as text and as a barcode image under the default header. createInstance
 * puts the number in the arguments, onCreate reads it back, and initView draws the barcode sized
 * to the screen width.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;

/**
 * Shows a waybill number as a barcode (CODE 128, number printed under it), for a customer or a
 * station scanner to read from the screen.
 */
public class BarCodeFragment extends HeaderFragment {

    private static final String KEY_WAYBILL_NO = "key_waybill_no";

    private String mWaybillNo;

    /**
     * The number travels in the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static BarCodeFragment createInstance(String waybillNo) {
        BarCodeFragment fragment = new BarCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WAYBILL_NO, waybillNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the number stays null.
        if (getArguments() != null) {
            mWaybillNo = getArguments().getString(KEY_WAYBILL_NO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The header layout is built first; the page body is inflated into its root layout.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_bar_code, mRootLayout);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("运单条码");
        ((TextView) view.findViewById(R.id.barcode_waybill_no)).setText(mWaybillNo);
        // The barcode spans the screen less 32dp; on a 1080px-wide screen at density 3 that is
        // 1080 - 96 = 984px wide and 120dp = 360px high.
        int width = ScreenUtils.getW(getContext()) - ScreenUtils.dpToPxInt(getContext(), 32);
        int height = ScreenUtils.dpToPxInt(getContext(), 120);
        Bitmap barcode = QRCodeUtil.createBarcode(getContext(), mWaybillNo, height, width, false, false);
        // When no bitmap comes back the image stays empty, but the number is still shown.
        if (barcode != null) {
            ((ImageView) view.findViewById(R.id.barcode_image)).setImageBitmap(barcode);
        }
    }
}
