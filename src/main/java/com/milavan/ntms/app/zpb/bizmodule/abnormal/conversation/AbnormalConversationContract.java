/*
 * Declares the view and presenter roles for the abnormal-case conversation screen. The view shows
 * the title, the reply list and the input box, and the presenter loads and submits replies. The
 * fragment receives request callbacks and passes them on through onGetResponse and onRequestError.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.List;

/**
 * 异常沟通
 */
 public interface AbnormalConversationContract {

    /**
     * Generic in its presenter type so that setPresenter can take the concrete presenter.
     */
    public interface IView<Presenter> {

        void setTitle(String title);

        void showList(List<AbnormalData> dataList);

        void setCloseMode(boolean isClosed);

        void setSearchViewHolder(SearchViewHolder searchViewHolder);

        /**
         * getTmpInput and restoryInput let the presenter read back pending text after a send
         * succeeds, or put it back after a send fails.
         */
        String getTmpInput();
        void restoryInput();
        void addItem(String content);
        void stopRefresh();
        void onDestroy();
        void setPresenter(Presenter iPresenter);
    }

    public interface IPresenter {

        void start();
        void refresh();
        void onDestroy();
        /**
         * Takes the raw IView type, so setIView accepts a view built for any presenter type.
         */
        void setIView(AbnormalConversationContract.IView iView);
        /**
         * task holds the request code the result was issued under, which tells the presenter what
         * kind of result it is.
         */
        void onGetResponse(Object result, int task);
        void onRequestError(Object request, int requestCode, String message, AsynEventException exception);
        void submitReplyText(String content);
        void submitReplyImg(String localUrl);
        void startCam();
    }

}
