// Stands in for WindVane's Taobao upload service (pictures taken by the camera JSAPI).
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
