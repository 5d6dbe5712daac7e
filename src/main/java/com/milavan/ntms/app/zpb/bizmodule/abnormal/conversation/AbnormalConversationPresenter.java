/*
 * Drives the conversation for one abnormal case. It loads replies under task code 2003, creates
 * text replies under 2004, and uploads image replies on a background thread. Requests use the
 * fragment as their callback target, and the fragment hands results back through onGetResponse and
 * onRequestError, which update the view. setIView must be called before start, because start
 * writes the title to the view.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AbnormalConversationPresenter implements AbnormalConversationContract.IPresenter {

    private MFragment mFragment;
    private AbnormalDataSource model;
    private AbnormalData mData;
    private AbnormalConversationContract.IView mIView;
    /**
     * Content sent with image replies, so that the list handling can tell image replies apart and
     * hide this text.
     */
    private static final String IMG_CONTENT_IDENTY = "exceptionReplyContent";

    public AbnormalConversationPresenter(AbnormalData data, MFragment mFragment) {
        mData = data;
        model = AbnormalDataModel.getInstance();
        this.mFragment = mFragment;
    }

    @Override
    public void start() {
        // The title shows the last five characters of the waybill number when it is longer than
        // nine characters, otherwise the whole number; for example "1234567890" (ten characters)
        // gives "67890", and "123456789" is shown in full.
        CNLog.d(mData.toString());
        String shortWaybillNo;
        String waybillNo = mData.waybillNo;
        String waybillNoFull = mData.waybillNo;
        if (waybillNo.length() > 9) {
            shortWaybillNo = waybillNo.substring(waybillNo.length() - 5, waybillNo.length());
        } else {
            shortWaybillNo = waybillNoFull;
        }

        mIView.setTitle("运单尾号:" + shortWaybillNo);
        refresh();
    }

    @Override
    public void refresh() {
        // Task code 2003 marks the reply-list request; the case id is parsed from its string form
        // to a long.
        model.requestReplyList(2003, Long.valueOf(mData.id), mFragment);
    }

    @Override
    public void setIView(AbnormalConversationContract.IView iView) {
        mIView = iView;
    }

    @Override
    public void onDestroy() {
        // Dropping the view and data here means later callbacks find mIView null.
        mIView = null;
        mData = null;
    }

    @Override
    public void onGetResponse(Object result, int task) {
        if (mIView != null) {
            mIView.stopRefresh();
        }
        if (2003 == task) {
            List<AbnormalConversationData> data = ((GetReplyList.GetReplyListResponse) result).data.getData();
            List<AbnormalConversationData> tmpList = new ArrayList<>();

            for (AbnormalConversationData ele : data) {
                CNLog.d(ele.toString());
                // Every reply is kept; replies whose content equals the image marker get their
                // content set to null, so the marker text is never displayed.
                if (!IMG_CONTENT_IDENTY.equals(ele.content)) {
                    tmpList.add(ele);
                } else {
                    ele.content = null;
                    tmpList.add(ele);
                }
            }
            mIView.showList(tmpList);
        } else if (2004 == task) {
            mFragment.showBusy(false);
            mFragment.showToastDebug("create success");
            mIView.addItem(mIView.getTmpInput());
        }
    }

    @Override
    public void onRequestError(Object request, int requestCode, String message, AsynEventException exception) {
        // Only a failed text reply puts the input back, so the user can send it again; other
        // request errors do nothing here.
        if (requestCode == 2004) {
            if (mIView != null) {
                mIView.restoryInput();
            }
        }
    }

    @Override
    public void submitReplyText(String content) {
        mFragment.showBusy(true);
        // Busy state is cleared by the 2004 result handler in onGetResponse.
        model.requestCreateReplyContent(2004, Long.valueOf(mData.id), content, mFragment);

    }

    @Override
    public void submitReplyImg(final String url) {
        final String path = url;
        // An empty path returns before busy state is turned on, so nothing is left spinning.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mFragment.showBusy(true);

        // 1 upload pic
        Observable.create(new Observable.OnSubscribe<UploadResult>() {
            @Override
            public void call(Subscriber<? super UploadResult> subscriber) {
                // Runs on the io scheduler: a synchronous file upload keyed by the waybill number,
                // then a synchronous reply request, so the stream emits at most one result and
                // then completes.
                CommonUploadFile commonUploadFile = new CommonUploadFile(path, mData.waybillNo);
                UploadResult syncUploadResult = DssUploader.getInstance().syncUpload(commonUploadFile);

                if (syncUploadResult.isSuccess()) {
                    String picKey = syncUploadResult.objectName;
                    // 2 submit mtop
                    CreateReply.CreateReplyRequest request = new CreateReply.CreateReplyRequest();
                    request.replyCreater = UserManager.getUserId();
                    request.exceptionId = Long.valueOf(mData.id);
                    request.exceptionReplyImageList = new ArrayList<>();
                    request.exceptionReplyImageList.add(picKey);
                    // The marker content is what onGetResponse later recognises and clears.
                    request.exceptionReplyContent = IMG_CONTENT_IDENTY;
                    MtopResponse response = MtopImpl.syncRequest(request);
                    // A null response is reported as a network error; an API failure carries the
                    // response in its exception.
                    if (response == null) {
                        subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                    } else if (response.isApiSuccess()) {
                        subscriber.onNext(syncUploadResult);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new MtopMgr.MtopException(response));
                    }
                } else {
                    subscriber.onError(new Exception("上传失败"));
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {
                        CNLog.d("upload success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Busy state is cleared on every failure; the debug toast with the message
                        // shows only when logging is on, and the plain failure toast shows every
                        // time.
                        mFragment.showBusy(false);
                        CNLog.d("upload fail:" + e.getMessage());
                        if (Config.showLog()) {
                            mFragment.showToastDebug("提交图片失败:" + e.getMessage());
                        }
                        mFragment.showInfoToast("提交图片失败");
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        CNLog.d("upload next:" + uploadResult.objectName);
                        mFragment.showBusy(false);
                        mFragment.showToastDebug("提交图片成功");
                        // The list is reloaded from the server so that the new image reply
                        // appears.
                        refresh();
                    }
                });

    }


    @Override
    public void startCam() {
        ((ImageUploadFragment)mFragment).selectPicture(true, "");
    }

    public AbnormalData getmData() {
        return mData;
    }
}
