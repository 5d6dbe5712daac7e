// Stands in for WindVane's camera JSAPI: keeps the upload service class it was given.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {

    private static volatile Class<?> sUploadService;

    public static void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }
}
