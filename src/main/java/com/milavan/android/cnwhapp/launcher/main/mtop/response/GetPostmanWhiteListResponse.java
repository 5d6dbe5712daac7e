/*
 * Typed result of the postman whitelist call: a nested Data holding whether a popup should be
 * shown, its message, and whether the user may dismiss it.
 */
package com.milavan.android.cnwhapp.launcher.main.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

public class GetPostmanWhiteListResponse extends BaseMtopResponse {

  private Data data;

  /**
   * Returns null when the response carried no data, so callers such as UserCertified check it
   * before reading the flags.
   */
  @Override
  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }

  public static class Data {

    /**
     * 是否需要弹窗.
     */
    private boolean isPopup;
    private String popupMessage;

    /**
     * 弹窗是否可关闭.
     */
    private boolean canCancel;

    public boolean isPopup() {
      return isPopup;
    }

    public void setPopup(boolean popup) {
      isPopup = popup;
    }

    public String getPopupMessage() {
      return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
      this.popupMessage = popupMessage;
    }

    public boolean isCanCancel() {
      return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
      this.canCancel = canCancel;
    }
  }

}
