/*
 * Builds one AbnormalSubmitRequest when constructed, from the abnormal type data, the waybill list
 * and the current user. At submit time it fills in the description and uploads the request with
 * the fragment's pictures. The fragment creates this presenter, passes the view through setIView
 * and calls start on resume to show the reason and the order number. Toasts and navigation from
 * the upload callbacks are posted to the main looper. On success, the code logs an action report
 * and then either calls fragmentBackStack(3) or goes back and sets an OK result carrying the order
 * code.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitRequest;

import java.util.ArrayList;
import java.util.List;

public class AbnormalSubmitPresent implements AbnormalSubmitContract.IPresenter {

    private static final String WAYBILL_COMA = ",";
    private AbnormalSubmitContract.IView mView;
    private AbnormalSubmitFragment mFrag;
    private AbnormalTypeData mData;
    private AbnormalSubmitRequest mReq;
    private String reasonContent;
    private boolean mNeedToHome;

    private int billCount;

    /**
     * Bills must hold at least one entry, because get(0) throws on an empty list. For example,
     * ["A","B"] gives waybillNo "A,B", orderCode "A" and verificationCode "B".
     */
    public AbnormalSubmitPresent(AbnormalSubmitFragment mFrag, AbnormalTypeData data, List<String> Bills, boolean needToHome) {
        this.mNeedToHome = needToHome;
        this.mData = data;
        this.mFrag = mFrag;
        billCount = data.getmWaybillTotal();
        reasonContent = mData.getName();
        mReq = new AbnormalSubmitRequest();
        mReq.exceptionTypeCode = data.getCode();
        mReq.waybillNo = strListJoin(Bills, WAYBILL_COMA);
        // Site id and site type are set only when a distribution center is selected, and cpCode
        // only when user info exists. Otherwise these fields stay unset.
        if (UserManager.getSelectDistCenter() != null) {
            mReq.siteId = UserManager.getSelectDistCenter().getId();
            mReq.siteType = String.valueOf(UserManager.getCurrentProductId());
        }
        if (UserManager.getUserInfo() != null) {
            mReq.cpCode = UserManager.getUserInfo().getCpCode();
        }
        mReq.operator = UserManager.getUserId();
        mReq.orderType = data.getOrderType();
        mReq.orderCode = Bills.get(0);
        if(Bills.size()>1){
            mReq.verificationCode = Bills.get(1);
        }
    }

    @Override
    public void setIView(AbnormalSubmitContract.IView iview) {
        mView = iview;
    }

    @Override
    public void onStroe() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void doBack() {
        mFrag.onBackPressed();
    }

    @Override
    public void start() {
        // Order type "1" uses the setReason overload that takes the waybill total, together with
        // the 集包号 label. Any other type shows the reason alone with the 运单号 label.
        if ("1".equals(mData.getOrderType())) {
            mView.setReason(reasonContent, billCount);
            mView.setOrderType("集包号", mReq.orderCode);
        } else {
            mView.setReason(reasonContent);
            mView.setOrderType("运单号", mReq.orderCode);
        }
    }

    @Override
    public void submit() {
        launchSubmitTask();
    }

    /**
     * The description is required first. When needPics is the string "true", at least one upload
     * path is also required, and a null from getImageUrl counts as none.
     */
    private void launchSubmitTask() {
        List<String> imgs = mFrag.getImageUrl();
        mReq.exceptionDesc = mView.getInputTxt();
        if (TextUtils.isEmpty(mReq.exceptionDesc)) {
            fragShowToast("异常描述不能为空");
            return;
        }
        if ("true".equals(mData.getNeedPics()) && (imgs == null || imgs.size() == 0)) {
            fragShowToast("图片不能为空");
            return;
        }

        CNLog.d(mReq.toString());
        // imgs can still be null here when pictures are not required.
        UploadBiz.uploadAbnormalSubmit(imgs, mReq, new OnTaskProgressListener() {

            @Override
            public void onTaskWait(ITask task) {

            }

            @Override
            public void onTaskStart(ITask task) {
                fragShowToast("开始上传");
            }

            @Override
            public void onTaskStop(ITask task, boolean isSuccess, String msg) {
                CNLog.d(msg);
                if (isSuccess) {
                    fragShowToast("上传完成!");
                    reportMB();
                    // The needToHome flag chosen at fragment creation decides between
                    // fragmentBackStack(3) and a single back step that sets an OK result.
                    if(mNeedToHome){
                        backToHome();
                    }else{
                        // The back step and setResult are posted to the main looper, the same as
                        // the toasts.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mFrag.onBackPressed();
                                mFrag.setResult(Activity.RESULT_OK,mReq.orderCode);
                            }
                        });
                    }
                } else {
                    // A server message is shown when there is one. An empty message falls back to
                    // the generic network hint.
                    if(!TextUtils.isEmpty(msg)){
                        fragShowToast(msg);
                    }else{
                        fragShowToast("上传失败,请检查网络");
                    }
                }
            }

            @Override
            public void onTaskProgress(ITask task, int pgs, String msg) {
                CNLog.d("pgs:" + pgs + "\nmsg:" + msg);
                // Progress messages are always logged, but they are shown as toasts only when
                // Config.showLog() is true.
                if (Config.showLog()) {
                    fragShowToast(msg);
                }
            }
        });
    }

    private void reportMB() {
        MBActionLogFeature feature = new MBActionLogFeature(MBActionType.ABNORMAL.getCode());
        feature.putExtend("reason_content", reasonContent);
        feature.putExtend("reason_code", mReq.exceptionTypeCode);
        feature.putExtend("exception_desc", mReq.exceptionDesc);
        // The comma-joined waybillNo is split back into a list for the report.
        MBManager.reportActionInfo(feature, joinStr2List(mReq.waybillNo, WAYBILL_COMA));
    }
    /**
     * A null list gives "". Otherwise the items are joined with the separator placed only between
     * them. For example, ["a","b","c"] with "," gives "a,b,c", and an empty list gives "".
     */
    public String strListJoin(List<String> Bills, String splitor) {
        if (Bills == null) {
            return "";
        }
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();
        for (String bill : Bills) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(splitor);
            }
            builder.append(bill);
        }
        return builder.toString();

    }

    /**
     * @param orginString 如 1,2,3,4,5
     * @param splitor     如 ","
     * @return {"1","2","3","4","5"}
     */
    private List<String> joinStr2List(String orginString, String splitor) {

        // Returns null for an empty string or an empty separator. split treats the separator as a
        // regular expression, and empty pieces are dropped, so "1,,2" gives ["1","2"].
        if (TextUtils.isEmpty(orginString) || TextUtils.isEmpty(splitor)) {
            return null;
        }
        List<String> strings = new ArrayList<>();
        String[] ss = orginString.split(splitor);
        for (String s: ss){
            if(!TextUtils.isEmpty(s)){
                strings.add(s);
            }
        }
        return strings;
    }

    /**
     * Posts the toast to the main looper, so it is safe to call from upload callbacks on any
     * thread. A null fragment is skipped.
     */
    private void fragShowToast(final String msg) {
        final Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mFrag != null) {
                    mFrag.showInfoToast(msg);
                }
            }

        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }
    /**
     * Posted to the main looper like the toasts. It calls the fragment's fragmentBackStack with 3.
     */
    private void backToHome() {
        final Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mFrag != null) {
                    mFrag.fragmentBackStack(3);
                }
            }

        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }
}
