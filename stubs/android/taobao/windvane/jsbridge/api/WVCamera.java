// Stand-in for the WindVane web container SDK (android.taobao.windvane), which no registry serves.
package android.taobao.windvane.jsbridge.api;

/** The web camera bridge; keeps the upload service class registered for it. */
public class WVCamera {
    private static volatile Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }

}
