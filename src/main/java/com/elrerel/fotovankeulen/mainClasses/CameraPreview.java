package com.elrerel.fotovankeulen.mainClasses;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Toont het camerabeeld van de QRScanner. Zodra het oppervlak er is, start het de preview, de frame-callback en de eerste autofocus.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    /**
     * The camera may be null; the surface callbacks then do nothing.
     */
    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                // The order matters: the display is set before the preview starts, and autoFocus
                // is only valid once the preview is running.
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                // Focus is requested once here. Any later request is up to autoFocusCallback.
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                // IOException van het oppervlak, of een RuntimeException van een vrijgegeven camera
                e.printStackTrace();
            }
        }
    }

    /**
     * Size changes are ignored; the preview keeps running as started.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview is stopped here. Releasing the camera stays with its owner.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // de QRScanner heeft de camera al vrijgegeven
            }
        }
    }
}
