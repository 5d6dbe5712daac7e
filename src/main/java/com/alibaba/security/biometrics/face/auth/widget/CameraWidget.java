/*
 * Drives the camera preview area of the liveness layout: it finds the preview container and
 * surface view, shows the container, forwards start and zoom calls to the surface view, and relays
 * surface events to one caller-supplied listener. initWidget must run first, since the other
 * methods use the views it finds. The wrapper installed by setCameraSurfaceViewListener resizes
 * the surface view to the camera's preview aspect ratio once preview starts, reading the preview
 * size from the CameraMgr singleton, then passes each event on through the surfaceListener field.
 * destroyWidget clears that field and detaches the wrapper from the view.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.util.ViewUtil;
import com.alibaba.security.biometrics.face.auth.view.CameraSurfaceView;
import com.alibaba.security.biometrics.face.auth.view.FaceLivenessLayout;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.util.LogUtil;

public class CameraWidget extends BaseWidget {

    /**
     * Found by initWidget; it receives the wrapper listener and the start and zoom calls, and it
     * is the view that adjustCameraLayout resizes.
     */
    private CameraSurfaceView cameraSurfaceView;

    /**
     * Made visible by showWidget, which does not check it for null, so initWidget must have run
     * before showWidget.
     */
    private FrameLayout cameraContainer;

    /**
     * The caller's listener, read by each wrapper callback at the moment the event fires, so
     * nulling it in destroyWidget silences the wrapper even while it is still attached.
     */
    private CameraSurfaceView.SurfaceViewListener surfaceListener;

    public CameraWidget(FaceLivenessLayout layout, WindowManager windowManager) {
        super(layout, windowManager);
    }

    public void initWidget() {
        LogUtil.debug("CameraWidget", "[initWidget] start ...");
        cameraContainer = ViewUtil.findView(this.layout, R.id.abfl_widget_camera, FrameLayout.class);
        cameraSurfaceView = ViewUtil.findView(this.layout, R.id.abfl_widget_camera_surface, CameraSurfaceView.class);
        LogUtil.debug("CameraWidget", "[initWidget] ... end");
    }

    public void fitInActualScreen(final Point center, final int circleDiameter) {
    }

    public void showWidget() {
        LogUtil.debug("CameraWidget", "[showWidget] start ...");
        cameraContainer.setVisibility(View.VISIBLE);
        LogUtil.debug("CameraWidget", "[showWidget] ... end");
    }

    public void releaseWidget() {

    }

    public void destroyWidget() {
        LogUtil.debug("CameraWidget", "[destroyWidget] start ...");

        // 避免内存泄露
        if (surfaceListener != null) {
            surfaceListener = null;
        }

        // Detaching drops the view's reference to the wrapper, an anonymous inner class that holds
        // this widget.
        if (cameraSurfaceView != null) {
            cameraSurfaceView.setSurfaceViewListener(null);
        }
        LogUtil.debug("CameraWidget", "[destroyWidget] ... end");
    }

    // 根据摄像头预览图像大小，调整预览View布局
    private void adjustCameraLayout(int cameraImageWidth, int cameraImageHeight) {
        // Either side zero or negative leaves the layout untouched; this also keeps the later
        // divisions by previewWidth and previewHeight away from zero.
        if (cameraImageHeight <= 0 || cameraImageWidth <= 0) {
            return;
        }

        // 先确保宽始终小于高
        int previewWidth, previewHeight;
        // Equal sides take the else branch with the same result. Example: a 1280x720 preview
        // becomes previewWidth 720 and previewHeight 1280.
        if (cameraImageWidth < cameraImageHeight) {
            previewWidth = cameraImageWidth;
            previewHeight = cameraImageHeight;
        } else {
            previewWidth = cameraImageHeight;
            previewHeight = cameraImageWidth;
        }


        Display display = windowManager.getDefaultDisplay();
        final int w = display.getWidth(); // deprecated
        final int h = display.getHeight(); // deprecated

        FrameLayout.LayoutParams cameraSurfaceViewParam
                = (FrameLayout.LayoutParams) cameraSurfaceView.getLayoutParams();

        // Only when Build.MODEL equals this exact string is gravity cleared, so the margins set
        // below place the view instead.
        if ("2013022".equals(Build.MODEL)) { // 特定机型适配
            cameraSurfaceViewParam.gravity = Gravity.NO_GRAVITY;
        }

        // wide surfaceView
        if (w * previewHeight > h * previewWidth) {
            // Cross-multiplying compares the ratio w/h with previewWidth/previewHeight without
            // dividing. When the screen is relatively wider, the width is pinned to the screen and
            // the height follows the preview ratio, so it is at least h. Example: a 1080x1800
            // screen with a 720x1280 preview gives 1382400 > 1296000, so the width is 1080 and the
            // height is 1080*1280/720 = 1920.
            cameraSurfaceViewParam.width = w;
            final int height = w * previewHeight / previewWidth;
            // Negative margins of half the overflow center the taller view; with the numbers
            // above, topMargin = (1800 - 1920) / 2 = -60.
            if ("2013022".equals(Build.MODEL)) { // 特定机型适配
                // 上下均匀偏移
                cameraSurfaceViewParam.topMargin = (h - height) / 2;
                cameraSurfaceViewParam.bottomMargin = cameraSurfaceViewParam.topMargin;
            }
            cameraSurfaceViewParam.height = height;
        } else { // tall surfaceView
            // The screen is relatively taller or has the same ratio: the height is pinned to the
            // screen and the width follows the preview ratio. Example: a 1080x2160 screen with
            // 720x1280 gives 1382400, which is not greater than 1555200, so the height is 2160 and
            // the width is 2160*720/1280 = 1215. An exactly matching ratio yields the screen size
            // itself.
            cameraSurfaceViewParam.height = h;
            final int width = h * previewWidth / previewHeight;
            // Same centering on the horizontal axis: (1080 - 1215) / 2 is -67, because Java
            // integer division truncates toward zero.
            if ("2013022".equals(Build.MODEL)) { // 特定机型适配
                // 左右均匀偏移
                cameraSurfaceViewParam.leftMargin = (w - width) / 2;
                cameraSurfaceViewParam.rightMargin = cameraSurfaceViewParam.leftMargin;
            }
            cameraSurfaceViewParam.width = width;
        }

        LogUtil.d("mCameraSurfaceView.setLayoutParams W=" + w + ", H=" + h
                + ", cameraImageWidth= " + previewWidth
                + ", cameraImageHeight=" + previewHeight
                + ",cameraSurfaceViewParam.width=" + cameraSurfaceViewParam.width
                + ",cameraSurfaceViewParam.height = " + cameraSurfaceViewParam.height
                + ",cameraSurfaceViewParam.leftMargin = " + cameraSurfaceViewParam.leftMargin
                + ",cameraSurfaceViewParam.topMargin = " + cameraSurfaceViewParam.topMargin
                + ",cameraSurfaceViewParam.gravity = " + cameraSurfaceViewParam.gravity);

        // Setting the mutated params object back is what requests a relayout at the new size.
        cameraSurfaceView.setLayoutParams(cameraSurfaceViewParam);
    }

    public void startCamera(boolean firstTime) {
        LogUtil.debug("CameraWidget", "[startCamera] start ...");
        // startCamera and scaleCamera do nothing when initWidget has not found the surface view.
        if (cameraSurfaceView != null) {
            cameraSurfaceView.startCamera(firstTime);
        }
        LogUtil.debug("CameraWidget", "[startCamera] ... end");
    }

    public void scaleCamera(float scale) {
        LogUtil.debug("CameraWidget", "[scaleCamera] start ... --scale: " + scale);
        if (cameraSurfaceView != null) {
            cameraSurfaceView.scaleCamera(scale);
        }
        LogUtil.debug("CameraWidget", "[scaleCamera] ... end");
    }

    public void setCameraSurfaceViewListener(final CameraSurfaceView.SurfaceViewListener listener) {
        LogUtil.debug("CameraWidget", "[setCameraSurfaceViewListener] start ...");
        // A null view or a null listener installs nothing and leaves any earlier wrapper in place.
        if (cameraSurfaceView != null && listener != null) {
            cameraSurfaceView.setSurfaceViewListener(listener);

            // The caller's listener is kept in the field while the view gets a forwarding wrapper,
            // so destroyWidget can cut the link by clearing the field alone.
            surfaceListener = listener;
            cameraSurfaceView.setSurfaceViewListener(new CameraSurfaceView.SurfaceViewListener() {
                @Override
                public void surfaceCreated() {
                    LogUtil.debug("CameraWidget", "... run surfaceCreated");
                    if (surfaceListener != null) {
                        surfaceListener.surfaceCreated();
                    }
                }

                @Override
                public void surfaceChanged(int width, int height) {
                    LogUtil.debug("CameraWidget", "... run surfaceChanged");
                    if (surfaceListener != null) {
                        surfaceListener.surfaceChanged(width, height);
                    }
                }

                @Override
                public void surfaceDestroyed() {
                    LogUtil.debug("CameraWidget", "... run surfaceDestroyed");
                    if (surfaceListener != null) {
                        surfaceListener.surfaceDestroyed();
                    }
                }

                @Override
                public void onStartPreviewed() {
                    LogUtil.debug("CameraWidget", "... run onStartPreviewed");

                    // 开启预览后调整一次预览界面
                    adjustCameraLayout(
                            CameraMgr.getInstance().getPreviewWidth(),
                            CameraMgr.getInstance().getPreviewHeight());

                    // The resize is requested before the caller's onStartPreviewed runs.
                    if (surfaceListener != null) {
                        surfaceListener.onStartPreviewed();
                    }
                }

                @Override
                public void onPreviewFrame(byte[] bytes, Camera camera) {
                    LogUtil.debug("CameraWidget", "... run onPreviewFrame");
                    if (surfaceListener != null) {
                        // This fires for every frame; the frame array and camera are passed
                        // through as received.
                        surfaceListener.onPreviewFrame(bytes, camera);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    LogUtil.debug("CameraWidget",
                            "... run onPreviewFrame errorCode: " + errorCode);
                    if (surfaceListener != null) {  // 回调业务 UI 的错误
                        surfaceListener.onError(errorCode);
                    }
                }
            });
        }
        LogUtil.debug("CameraWidget", "[setCameraSurfaceViewListener] ... end");
    }
}
