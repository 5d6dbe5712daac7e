/*
 * Reply body for ZfbQrcodeRequest; data.result holds the text QRFragment shows as the code, and
 * either field may be null.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import mtopsdk.mtop.domain.BaseOutDo;

public class ZfbQrcodeResponse extends BaseOutDo {

  public Data data;

  @Override
  public Data getData() {
    return data;
  }
  
  public class Data{
    public String result;
  }
  
}
