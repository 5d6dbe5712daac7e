/*
 * Holds the QR content and draws it through the attached view at a fixed size of 300 dp; setIView
 * must be called before start, and setContent followed by start redraws with new content.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import com.milavan.middleware.common.base.MFragment;

public class QRPresenter implements QRContract.IPresenter {

  MFragment mFragment;

  String mContent;

  public QRPresenter(MFragment fragment, String qrcontent) {
    mFragment = fragment;
    mContent = qrcontent;

  }

  @Override
  public void start() {
    // Converts 300 dp to pixels and rounds; density 2.75 gives 825.5, which truncates to 825.
    final int dp300 = (int) (mFragment.getResources().getDisplayMetrics().density * 300 + 0.5f);
    mView.showQr(mContent, dp300);
  }

  @Override
  public void setContent(String content){
    mContent = content;
  }

  @Override
  public String fetchContent(){
    return mContent;
  }

  public void doMtop(){

  }


  QRContract.IView mView;

  @Override
  public void setIView(QRContract.IView view) {
    mView = view;
  }
}
