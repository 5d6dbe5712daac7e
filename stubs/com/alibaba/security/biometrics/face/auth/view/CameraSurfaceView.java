// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the camera preview surface; no camera is opened here.
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {

    public interface SurfaceViewListener {
        void surfaceCreated();

        void surfaceChanged(int width, int height);

        void surfaceDestroyed();

        void onStartPreviewed();

        void onPreviewFrame(byte[] bytes, Camera camera);

        void onError(int errorCode);
    }

    private SurfaceViewListener listener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceViewListener(SurfaceViewListener listener) {
        this.listener = listener;
    }

    public void startCamera(boolean firstTime) {
    }

    public void scaleCamera(float scale) {
    }
}
