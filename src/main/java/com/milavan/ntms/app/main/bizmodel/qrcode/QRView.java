/*
 * Inflates the QR fragment layout into the given root and fills its image and tip from showQr.
 * showQr asks the registered QR code adapter to build the bitmap and then scales it to the
 * requested size.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.main.R;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.qr.IQRCodeAdapter;
import com.milavan.wireless.adapter.qr.IQRCodeCallback;

/**
 * The QR page's view: the code drawn from the presenter's content at the given size, or a hint
 * when there is nothing to draw.
 */
public class QRView implements QRContract.IView {

    private final ImageView mQrImageView;
    private final TextView mTipView;

    public QRView(LayoutInflater inflater, ViewGroup root) {
        // With attachToRoot true, the returned view is root itself, so the lookups below search
        // the whole root.
        View view = inflater.inflate(R.layout.main_fragment_qr, root, true);
        mQrImageView = (ImageView) view.findViewById(R.id.main_qr_image);
        mTipView = (TextView) view.findViewById(R.id.main_qr_tip);
    }

    @Override
    public void showQr(String content, final int size) {
        if (TextUtils.isEmpty(content)) {
            mQrImageView.setImageDrawable(null);
            mTipView.setText(R.string.main_qr_empty);
            return;
        }
        // The generator is looked up on each call; without one, only the tip changes and any
        // earlier image stays in place.
        IQRCodeAdapter adapter = AdapterManager.getInstance().findAdapter(IQRCodeAdapter.class);
        if (adapter == null) {
            mTipView.setText(R.string.main_qr_failed);
            return;
        }
        adapter.generateQRCode(content, null, new IQRCodeCallback() {
            @Override
            public void onSuccess(String content, Bitmap bitmap) {
                // Scaled to size by size without filtering, so module edges stay hard instead of
                // being blurred.
                mQrImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, size, size, false));
                mTipView.setText(R.string.main_qr_tip);
            }

            @Override
            public void onError(String content, Throwable throwable) {
                mQrImageView.setImageDrawable(null);
                mTipView.setText(R.string.main_qr_failed);
            }
        });
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder viewHolder) {
        if (viewHolder != null) {
            // The tip view's context is used to read the title string.
            viewHolder.showTitle(true, mTipView.getContext().getString(R.string.main_qr_title));
        }
    }
}
