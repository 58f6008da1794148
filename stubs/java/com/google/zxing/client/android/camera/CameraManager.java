// Stand-in for the camera manager of zxing's Android barcode scanner (not in zxing core), over android.hardware.Camera.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stands in for the camera manager of zxing's Android barcode scanner (not part of zxing core),
 * with only the members QrScanFragment calls: it opens the back camera (android.hardware.Camera)
 * on the preview surface, starts and stops its preview, and hands the next preview frame (NV21
 * bytes, preview width, preview height) to a handler as one message.
 */
public final class CameraManager {
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next frame goes to the handler as message what, with arg1 = width, arg2 = height and
     * obj = the frame.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
