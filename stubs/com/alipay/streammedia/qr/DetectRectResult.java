// Stand-in for the Alipay stream-media QR engine's located-code box (com.alipay.streammedia.qr).
package com.alipay.streammedia.qr;

public class DetectRectResult {
    public int x;
    public int y;
    public int w;
    public int h;
}
