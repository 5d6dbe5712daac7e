/*
 * Contract between the QR screen's view, which draws a code at a given pixel size, and the
 * presenter that holds and supplies its content.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import com.milavan.middleware.common.base.holder.SearchViewHolder;

public interface QRContract {

  interface IView {
    void showQr(String content, int size);

    void setSearchViewHolder(SearchViewHolder viewHolder);
  }

  interface IPresenter {
    void start();

    void setContent(String content);

    String fetchContent();

    void setIView(IView view);
  }

}
