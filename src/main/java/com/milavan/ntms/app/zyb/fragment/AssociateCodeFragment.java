/*
 * Shows a barcode image built from the phone string given to newInstance, under a header whose
 * search group is hidden. onCreateView adds the image view to the root layout. findView waits
 * until layout is done, then starts an asynchronous task tagged WHAT_BARCODE, with BarcodeEncoder
 * producing the bitmap. The callbacks onLoading, onError and onHandlerResult match on that tag to
 * show the busy state, show a failure toast, or put the finished bitmap in the image view.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;

public class AssociateCodeFragment extends HeaderFragment {

    /**
     * Ties the task started in findView to its loading, error and result callbacks; all three
     * ignore any other tag.
     */
    private final static int WHAT_BARCODE = 0x1001;
    String phone;
    ImageView iv_qr;

    public static AssociateCodeFragment newInstance(String phone) {
        AssociateCodeFragment fragment = new AssociateCodeFragment();
        // The phone is kept only on the instance field and becomes the task's input string.
        fragment.phone = phone;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        iv_qr = (ImageView) inflater.inflate(R.layout.layout_associate, mRootLayout, false);
        mRootLayout.addView(iv_qr);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.appzyb_trunk_load_car_barcode);

        // Posting waits until the view has been laid out, so getMeasuredHeight returns the real
        // height rather than zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                int vw = DensityUtil.dip2px(getContext(), 108F);
                // For example, if dip2px gives 216 and the image view measures 600 px tall, vh is
                // 600 - 216 / 3 = 528.
                int vh = iv_qr.getMeasuredHeight() - vw / 3;
                SimpleAsynModel.doTask(WHAT_BARCODE, AssociateCodeFragment.this, phone, new BarcodeEncoder(vw, vh));
            }
        });

    }

    private class BarcodeEncoder implements SimpleAsynModel.ISimpleTask<String, Bitmap> {

        int vw;
        int vh;

        private BarcodeEncoder(int vw, int vh) {
            this.vw = vw;
            this.vh = vh;
        }

        @Override
        public Bitmap onExecute(int what, String id) throws Throwable {
            // Height is passed before width here, in the order vh, then vw, as computed in
            // findView.
            return QRCodeUtil.createBarcode(getContext(), id, vh, vw, true, true);
        }
    }

    @Override
    public void onLoading(Object sender, int what) {
        switch (what) {
            case WHAT_BARCODE:
                showBusy(true);
                break;
        }
    }

    @Override
    public void onError(Object sender, int what, String translatedMsg, AsynEventException exception) {
        switch (what) {
            case WHAT_BARCODE:
                showInfoToast(R.string.appzyb_trunk_load_car_barcode_failure);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object sender, int what, Object data) {
        switch (what) {
            case WHAT_BARCODE:
                // Anything other than a Bitmap is ignored, and the image view is left as it was.
                if (data != null && data instanceof Bitmap) {
                    iv_qr.setImageBitmap((Bitmap) data);
                }
                break;
        }
    }

}
