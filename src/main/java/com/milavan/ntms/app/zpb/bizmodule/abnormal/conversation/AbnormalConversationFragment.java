/*
 * Hosts the abnormal-case conversation screen. It creates the presenter in onCreate, builds the
 * view and links the two in onCreateView, and starts loading in onResume. Network callbacks and
 * picked images are passed on to the presenter. Whether the case is closed sets the view mode and
 * the tracker page name.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * 异常沟通
 */
public class AbnormalConversationFragment extends ImageUploadFragment {

    AbnormalConversationContract.IView iView;
    private AbnormalData mData;
    private AbnormalConversationContract.IPresenter mPresenter;
    private boolean isClosed;

    /**
     * The fragment's only inputs are these arguments, so anything onCreate reads must be put here.
     */
    public static AbnormalConversationFragment newInstance(AbnormalData data, boolean isClosed) {
        AbnormalConversationFragment fragment = new AbnormalConversationFragment();
        Bundle b = new Bundle();
        b.putParcelable("data", data);
        b.putBoolean("isClosed", isClosed);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        mData = getArguments().getParcelable("data");
        isClosed = getArguments().getBoolean("isClosed");
        // The presenter gets this fragment as its MFragment, so it can issue requests with the
        // fragment as their callback target and can show busy state and toasts.
        mPresenter = new AbnormalConversationPresenter(mData, this);

        // When a picture has been picked, busy state spans the bitmap creation, and success passes
        // the original file path rather than the processed one to the presenter for upload.
        mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {
            @Override
            public void onBeforeCreate() {
                showBusyDelay(true);
            }

            @Override
            public void onSuccess(Bitmap bitmap, String destFilePath, String originFilePath) {
                CNLog.d("on pic token destPath:" + destFilePath + "\n originPath:" + originFilePath);
                mPresenter.submitReplyImg(originFilePath);
            }

            @Override
            public void onFail(Throwable throwable) {
                showBusyDelay(false);
                showInfoToast(R.string.picture_load_picture_error);
            }

            @Override
            public void onAfterCreate() {
                showBusyDelay(false);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View initDefaultHeader = initDefaultHeader(inflater, container);
        // The view is inflated into mRootLayout and gets mTitleHolder after initDefaultHeader has
        // run; the header view is what gets returned.
        iView = AbnormalConversationView.newInstance(inflater, mRootLayout);
        iView.setSearchViewHolder(this.mTitleHolder);
        iView.setPresenter(mPresenter);
        iView.setCloseMode(isClosed);
        // The view and presenter are linked both ways here, before onResume calls start, which
        // needs the view to set the title.
        mPresenter.setIView(iView);
        return initDefaultHeader;
    }

    @Override
    protected String getTaskId() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so coming back to the screen resets the title and reloads
        // the reply list.
        mPresenter.start();
    }

    @Override
    public void onLoading(Object request, int requestCode) {
        super.onLoading(request, requestCode);
    }

    @Override
    public void onError(Object request, int requestCode, String message, AsynEventException exception) {
        super.onError(request, requestCode, message, exception);
        // iView may still be null if an error arrives before onCreateView has run.
        if (iView != null) {
            iView.stopRefresh();
        }
        mPresenter.onRequestError(request, requestCode, message, exception);
    }

    @Override
    public void onHandlerResult(Object request, int requestCode, Object result) {
        // Every result goes to the presenter, with the request code acting as the task id that
        // picks the handling branch.
        mPresenter.onGetResponse(result, requestCode);
    }

    @Override
    public String getTrackerPageName() {
        // The tracker page name depends on whether the case was opened as closed.
        if (isClosed) {
            return "Page_CN_abnormal_submit_done_detail";
        } else {
            return "Page_CN_abnormal_submit_doing_detail";
        }
    }
}
