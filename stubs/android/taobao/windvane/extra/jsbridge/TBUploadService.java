// Stand-in for the WindVane web container SDK (android.taobao.windvane), which no registry serves:
// the upload service of the web camera; the stand-in uploads nothing.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
