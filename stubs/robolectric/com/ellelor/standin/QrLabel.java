// Stand-in for a device's QR label held in front of the camera, through Robolectric's camera shadow.
package com.ellelor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/**
 * Stands in for the QR label on a device ("model:MAC") held in front of the phone's camera: it
 * encodes its text with zxing's QRCodeWriter and gives the open camera (Robolectric's camera
 * shadow) one preview frame of the camera's preview size in NV21, grey with the code in the middle;
 * a label with no text gives a frame without a code.
 */
public class QrLabel {
    private final String text;

    public QrLabel(String text) {
        this.text = text;
    }

    public void showTo(Camera camera) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        if (text != null) {
            int side = size.height / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
