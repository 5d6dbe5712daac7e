// Stand-in for the Alipay scan engine (com.alipay.mobile.mascanengine): one recognized code.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public String text;
}
