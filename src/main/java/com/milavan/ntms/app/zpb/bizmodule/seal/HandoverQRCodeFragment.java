/*
 * Shows a QR code built from a text that the seal data source returns for getAttendanceCode.
 * refreshQRCode runs on every resume and on a tap of the image or the refresh text. Each run
 * unsubscribes the previous fetch subscriber, stores a new one in mCodeSubscriber and hands it to
 * the data source. A reply with a non-empty result is sized in pixels and passed to showQr, which
 * encodes it on a new thread and sets the bitmap on the main thread. onPause unsubscribes the
 * stored subscriber, so a fetch still pending when the screen is left is cancelled.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.mtop.response.GetConnectCodeResponse;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;
import com.google.zxing.WriterException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HandoverQRCodeFragment extends PermissionFragment {
    private ImageView mQRCodeIv;
    private TextView mRefreshTv;
    /**
     * Set in onCreate from the SealModelManager singleton, so it exists before onResume first
     * calls refreshQRCode.
     */
    private SealDataSource mSealDataSource;
    /**
     * Subscriber of the latest fetch: null until the first refresh, replaced on each refresh, and
     * unsubscribed in onPause.
     */
    private Subscriber<GetConnectCodeResponse> mCodeSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSealDataSource = SealModelManager.getInstance();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = initDefaultHeader(inflater, container);
        // The screen's own layout is added to mRootLayout, while the view returned by
        // initDefaultHeader is what this method returns.
        inflater.inflate(R.layout.fragment_handover_qrcode, mRootLayout);
        return contentView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mQRCodeIv = rootView.findViewById(R.id.fragment_handover_qrcode_iv);
        mRefreshTv = rootView.findViewById(R.id.refresh_qrcode_tv);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume means that coming back to this screen always requests a new
        // code.
        refreshQRCode();
    }

    @Override
    public void onPause() {
        // Cancels the pending fetch before the base class pauses.
        if (mCodeSubscriber != null) {
            mCodeSubscriber.unsubscribe();
        }
        super.onPause();
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        mQRCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQRCode();
            }
        });
        mRefreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQRCode();
            }
        });
    }

    /**
     * Encoding runs inside Observable.create, so it starts only when subscribe is called below. A
     * WriterException goes to onError, which does nothing, and the image view keeps whatever it
     * showed before.
     */
    public void showQr(final String content, final int size) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap bitmap = QRCodeUtil.createQRCode(content, size);
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }
                catch (WriterException e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            //设置二维码图片
                            mQRCodeIv.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    private void refreshQRCode() {
        // A tap while a fetch is pending replaces it, so only one answer is awaited when the
        // screen is left.
        if (mCodeSubscriber != null) {
            mCodeSubscriber.unsubscribe();
        }
        mCodeSubscriber = new Subscriber<GetConnectCodeResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(GetConnectCodeResponse getConnectCodeResponse) {
                // A null response, null data or empty result leaves the current image unchanged.
                if (getConnectCodeResponse != null && getConnectCodeResponse.getData() != null &&
                        !TextUtils.isEmpty(getConnectCodeResponse.getData().result)) {
                    // Converts 300 dp to pixels and rounds to the nearest integer, e.g. density
                    // 2.0 gives 600.5 → 600 and density 2.625 gives 787.5 + 0.5 = 788.
                    int imgSize = (int) (300 * getResources().getDisplayMetrics().density + 0.5f);
                    showQr(getConnectCodeResponse.getData().result, imgSize);
                }
            }
        };
        // The data source receives the subscriber and delivers the response to onNext above.
        mSealDataSource.getAttendanceCode(mCodeSubscriber);
    }
}
