/*
 * Gives the exception screens one shared AbnormalDataSource. getInstance builds the single model
 * lazily, and each request method hands its request code, listener and other arguments unchanged
 * to an AbnormalDataSourceMtop made with the model. Replacing mSource therefore changes where
 * every screen's data comes from.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * The one data source the exception screens share; it hands every call to the live mtop source.
 */
public class AbnormalDataModel implements AbnormalDataSource {

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static AbnormalDataModel sInstance;

    /**
     * Created together with the model and never reassigned, so every screen's calls reach this one
     * source.
     */
    private final AbnormalDataSource mSource = new AbnormalDataSourceMtop();

    /**
     * Being private, it leaves getInstance as the only way to get the model.
     */
    private AbnormalDataModel() {
    }

    /**
     * With synchronized, two threads calling at the same time get one instance instead of each
     * building its own.
     */
    public static synchronized AbnormalDataModel getInstance() {
        if (sInstance == null) {
            sInstance = new AbnormalDataModel();
        }
        return sInstance;
    }

    @Override
    public void requestTypeList(int requestCode, IUmbraListener listener, String exceptionType) {
        mSource.requestTypeList(requestCode, listener, exceptionType);
    }

    @Override
    public void requestAbnormalList(int requestCode, IUmbraListener listener, String currentPage, boolean isFinish) {
        // currentPage travels as a string and isFinish as given; this class keeps no paging state
        // itself.
        mSource.requestAbnormalList(requestCode, listener, currentPage, isFinish);
    }

    @Override
    public void requestReplyList(int requestCode, long exceptionId, IUmbraListener listener) {
        mSource.requestReplyList(requestCode, exceptionId, listener);
    }

    @Override
    public void requestCreateReplyContent(int requestCode, long exceptionId, String content, IUmbraListener listener) {
        mSource.requestCreateReplyContent(requestCode, exceptionId, content, listener);
    }

    @Override
    public void queryWaybillno(int requestCode, String waybillno, IUmbraListener listener) {
        mSource.queryWaybillno(requestCode, waybillno, listener);
    }

    @Override
    public void checkOrderCode(int requestCode, String orderCode, String codeType, String verificationCode, IUmbraListener listener) {
        mSource.checkOrderCode(requestCode, orderCode, codeType, verificationCode, listener);
    }
}
