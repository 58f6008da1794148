/*
 * Scans a QR code from the camera preview and turns a "model:MAC" text into a device MAC for the
 * session. Frames reach a DecodeHandler on a background HandlerThread, where decodeFrame crops the
 * area under the on-screen mask and runs the zxing reader, then either requests the next frame or
 * stops the preview and passes the text to handleScanResult. onResume waits on a CountDownLatch,
 * counted down by surfaceCreated and onReconnect, before opening the camera and starting the loop
 * through restartPreview. A found MAC or wrong code is kept in static fields so its dialog can be
 * shown again after the view is rebuilt.
 */
package com.ellelor.layered.view.fragment;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.ReaderException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layered.view.activity.MainAutoActivity;
import com.ellelor.layered.view.widget.PreviewMaskView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class QrScanFragment extends BaseFragment implements SurfaceHolder.Callback
{
    /**
     * Runs on decodeThread's looper; the camera manager sends each preview frame to it, so
     * decodeFrame runs off the UI thread.
     */
    private DecodeHandler decodeHandler;

    /**
     * Started in bindContent and quit in onDestroy; onResume also posts its latch wait here, so
     * that wait never blocks the UI thread.
     */
    private HandlerThread decodeThread = new HandlerThread("Decode Thread");
    private CameraManager cameraManager;

    /**
     * One reader is shared by every frame; decodeWithState reuses the hints set in the
     * constructor, and reset() runs after each attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    /**
     * Static, so a scanned MAC awaiting confirmation outlives this instance; while it is set,
     * bindContent shows the add-device dialog again and onResume does not restart the preview.
     */
    private static String pendingMac;
    /**
     * Static flag that the wrong-code retry dialog is open; bindContent and onResume treat it like
     * pendingMac.
     */
    private static boolean wrongQrPending;
    /**
     * Set only for AM3S and AM4; makes onReconnect check that Bluetooth is on before scanning.
     */
    private boolean bluetoothRequired;
    /**
     * True when the screen is in portrait; selects how decodeFrame maps the mask rectangle onto
     * preview coordinates.
     */
    private boolean portrait;

    /**
     * True until the first onResume and again after onStop; tells onResume whether the camera
     * driver must be opened again.
     */
    private boolean stopped;
    /**
     * Set by screenOffReceiver; on the next resume after a stop, only one count is awaited and for
     * at most 100 ms.
     */
    private boolean screenOff;
    /**
     * Replaced in each onResume; surfaceCreated and onReconnect, including its dialog callbacks,
     * count down whichever latch is current.
     */
    private CountDownLatch startLatch;

    public QrScanFragment()
    {
        super(R.layout.qr_fragment_layout,
                R.layout.qr_fragment_layout_phone_landscape,
                R.layout.qr_fragment_layout,
                R.layout.qr_fragment_layout,
                R.layout.qr_fragment_layout_phone_landscape_small);

        // Only QR codes, read as UTF-8, with the slower TRY_HARDER search; setHints stores them
        // for decodeWithState.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);


        bluetoothRequired = false;
        portrait = false;
        stopped = true;
        screenOff = false;

    }

    /**
     * Decodes one preview frame: rotates it when it is taller than wide, maps the mask's scan
     * rectangle onto the frame, decodes that square, and either ends the scan or requests the next
     * frame. The early returns for empty sizes, a missing mask or an empty crop request no further
     * frame.
     */
    private void decodeFrame(byte[] nv21Data, int previewWidth, int previewHeight)
    {
        if (previewWidth < 1 || previewHeight < 1)
        {
            return;
        }

        long start = System.currentTimeMillis();
        // Only the first previewWidth*previewHeight bytes, the luminance plane that
        // PlanarYUVLuminanceSource reads, are moved. The byte at column x of row y, with rows
        // previewHeight long, lands at column previewWidth-1-y of row x; with width 2 and height
        // 3, index 1 goes to index 3.
        if (previewWidth < previewHeight)
        {
            byte[] rotated = new byte[nv21Data.length];
            // convert the portrait image to landscape
            for (int y = 0; y < previewWidth; y++)
            {
                for (int x = 0; x < previewHeight; x++)
                {
                    int xx = previewWidth - y - 1;
                    int yy = x;

                    rotated[xx + yy * previewWidth] = nv21Data[x + y * previewHeight];
                }
            }

            nv21Data = rotated;
        }
        PreviewMaskView maskView = findView(R.id.preview_mask_view);
        if (maskView == null)
        {
            return;
        }
        Rect rect = maskView.getQRRect();

        int width;
        int height;
        // maskLeft and maskTop hold the mask view's width and height, not a position; they turn
        // the rectangle into fractions of the mask.
        int maskLeft = maskView.getWidth();
        int maskTop = maskView.getHeight();

        // In landscape the crop top is rect.top over the mask height scaled by previewHeight, the
        // crop left is rect.left over the mask width scaled by previewWidth, and the side is the
        // rectangle width over the mask height scaled by previewHeight. Example: mask 1000x500,
        // rect left 250, top 100, right 550, preview 1280x720 gives top 144, left 320, side 432.
        int x = (int) ((rect.top * 1.0f / maskTop) * previewHeight);
        int y = (int) ((rect.left * 1.0f / maskLeft) * previewWidth);
        width = (int) (((rect.right - rect.left) * 1.0f / maskTop) * previewHeight);
        height = width;

        //portrait
        if (portrait)
        {
            // In portrait the crop left follows rect.top and the crop top follows the distance
            // from rect.right to the mask's right edge, each as a fraction of the mask scaled into
            // the preview; the side uses the mask width.
            y = (int) ((rect.top * 1.0f / maskTop) * previewWidth);
            x = (int) (((maskLeft - rect.right) * 1.0f / maskLeft) * previewHeight);
            width = (int) (((rect.right - rect.left) * 1.0f / maskLeft) * previewHeight);
            height = width;
        }
        if (height < 1)
        {
            return;
        }

        // crop starts at left = y, top = x
        PlanarYUVLuminanceSource pl = new PlanarYUVLuminanceSource(nv21Data, previewWidth, previewHeight, y, x, width, height, false);

        Result rawResult = null;

        BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(pl));

        try
        {
            // A ReaderException means no readable code in this frame; reset() in finally clears
            // the reader between frames either way.
            rawResult = reader.decodeWithState(bitmap);
        } catch (ReaderException re)
        {
            // continue
        } finally
        {
            reader.reset();
        }

        if (rawResult != null)
        {
            Log.d("QRFragment", "Found barcode in " + (System.currentTimeMillis() - start) + " ms");
            Log.d("QRFragment", "rawResult = " + rawResult);
            // Preview and mask animation stop before the result is handled, so no frames arrive
            // while a dialog or step change is in progress.
            cameraManager.stopPreview();
            maskView.stopScan();
            handleScanResult(rawResult.getText());
        } else
        {
            // Requests exactly one more frame, so the loop runs one frame at a time until a code
            // is found or the preview stops.
            cameraManager.requestPreviewFrame(decodeHandler, 0);
        }
    }

    /**
     * Handles only message 0, whose payload is the frame bytes with the width in arg1 and the
     * height in arg2; other codes are ignored.
     */
    private class DecodeHandler extends Handler
    {
        public DecodeHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                    break;
            }
        }
    }

    /**
     * Validates on the UI thread. The text needs exactly one colon, the part before it must equal
     * the activity's device model ignoring case, and the part after it must be twelve hex digits,
     * uppercased into pendingMac. Example: "x : 0a1b2c3d4e5f" with model "X" gives 0A1B2C3D4E5F,
     * while a MAC written with colons splits into more than two parts and fails. Every failure
     * takes the wrong-code path.
     */
    private void handleScanResult(String rawText)
    {
        MainActivity activity = (MainActivity) getBaseActivity();
        //noinspection ConstantConditions
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(rawText) && rawText.contains(":"))
                {
                    String[] array = rawText.split(":");
                    if (array.length == 2)
                    {
                        String model = array[0].trim();
                        String mac = array[1].trim();
                        if (TextUtils.equals(model.toLowerCase(), activity.getDeviceType().model.toLowerCase()))
                        {
                            if (mac.matches("[0-9A-Fa-f]{12}"))
                            {
                                pendingMac = mac.toUpperCase();
                                bindDevice();
                                return;
                            }
                        }
                    }
                }
                // With popups enabled the user gets a retry dialog; otherwise the failure is
                // reported straight to the session.
                if (activity.isPopupEnabled())
                {
                    // The flag is set before the dialog opens, so a rebuilt view can show the
                    // dialog again.
                    wrongQrPending = true;
                    showScanFailedDialog();
                } else
                {
                    wrongQrPending = false;
                    LayeredResult sessionData = activity.sessionData;
                    if (sessionData != null)
                    {
                        String msg = "Wrong QR code.";
                        sessionData.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, msg);
                    }
                }
            }
        });

    }

    /**
     * Restarts the scan loop on the UI thread: mask animation, camera preview, then one frame
     * request that feeds decodeFrame. Does nothing when no activity is attached.
     */
    private void restartPreview()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    PreviewMaskView maskView = findView(R.id.preview_mask_view);
                    maskView.startScan();
                    cameraManager.startPreview();
                    cameraManager.requestPreviewFrame(decodeHandler, 0);
                }
            });
        }
    }

    /**
     * AM3S and AM4 store the MAC at once, with no confirmation, and leave this screen. Other
     * models go through the add-device dialog or, without popups, store the MAC and report success
     * directly. The model is read from sessionData here, while handleScanResult compared against
     * the activity's device type.
     */
    private void bindDevice()
    {
        MainActivity activity = (MainActivity) getBaseActivity();
        if (activity == null)
        {
            return;
        }
        DeviceType deviceType = DeviceType.fromCode(activity.sessionData.getDeviceModel());
        if (deviceType == DeviceType.AM3S || deviceType == DeviceType.AM4)
        {
            activity.sessionData.setMac(pendingMac);
            pendingMac = null;
            if (activity.getOrientation() == LayeredResult.Orientation.Auto)
            {
                // In Auto orientation the activity is replaced by MainAutoActivity, which receives
                // the same intent data, the session holding the MAC and a flag marking a QR bind.
                Intent intent = new Intent();
                intent.setClass(activity, MainAutoActivity.class);
                intent.setData(activity.getIntent().getData());
                intent.putExtra("intent_key_result", activity.sessionData);
                intent.putExtra("intent_key_qr_bind", true);
                startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
            } else
            {
                activity.getScenarioManager().nextStep();
            }
            return;
        }

        // With popups enabled the user must confirm the found MAC before it is saved.
        if (activity.isPopupEnabled())
        {
            showAddDeviceDialog();
        } else
        {
            activity.sessionData.setMac(pendingMac);
            activity.sessionData.reportSuccess((BaseActivity) activity, (JSONArray) null);
            pendingMac = null;
        }
    }

    /**
     * Retry drops the MAC and restarts the scan; Save stores it and reports success. pendingMac
     * stays set while the dialog is open, which lets bindContent show it again.
     */
    private void showAddDeviceDialog()
    {
        final MainActivity activity = (MainActivity) getBaseActivity();
        if (activity == null)
        {
            return;
        }
        String title = getResString(R.string.app_add_device);
        String content = getFormattedString(R.string.app_found_mac, activity.getDeviceDescription(), pendingMac);
        String left = getResString(R.string.common_retry);
        String right = getResString(R.string.common_save);
        showDialog(title, content, left, right, new CommonDialog.ButtonClickListener()
        {
            @Override
            public void onClick(CommonDialog dialog, View view)
            {
                pendingMac = null;
                restartPreview();
            }
        }, new CommonDialog.ButtonClickListener()
        {
            @Override
            public void onClick(CommonDialog dialog, View view)
            {
                activity.sessionData.setMac(pendingMac);
                activity.sessionData.reportSuccess((BaseActivity) activity, (JSONArray) null);
                pendingMac = null;
            }
        }, false, false);
    }

    /**
     * Cancel clears the flag and reports a Cancel result with a fixed message; Retry clears it and
     * restarts the scan.
     */
    private void showScanFailedDialog()
    {
        final MainActivity activity = (MainActivity) getBaseActivity();
        if (activity == null)
        {
            return;
        }

        String title = getResString(R.string.app_scan_failed);
        String content = getResString(R.string.app_scan_wrong_qr_code);
        String left = getResString(R.string.common_cancel);
        String right = getResString(R.string.common_retry);
        showDialog(title, content, left, right, new CommonDialog.ButtonClickListener()
        {
            @Override
            public void onClick(CommonDialog dialog, View view)
            {
                wrongQrPending = false;
                LayeredResult sessionData = activity.sessionData;
                if (sessionData != null)
                {
                    String msg = "User cancel scan QR code.";
                    sessionData.reportStatusDefault(activity, ResultCombiner.ResultState.Cancel, msg);
                }
            }
        }, new CommonDialog.ButtonClickListener()
        {
            @Override
            public void onClick(CommonDialog dialog, View view)
            {
                wrongQrPending = false;
                restartPreview();
            }
        }, false, false);
    }

    @Override
    public void bindContent(ViewDataBinding viewData)
    {
        setActionBarTitleRes(R.string.app_qr_code);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        // Only the camera manager and the surface callback are set up here; the camera itself is
        // opened in onResume once the latch opens.
        cameraManager = new CameraManager(getBaseActivity());
        SurfaceHolder holder = ((SurfaceView) findView(R.id.preview_surface_view)).getHolder();
        holder.addCallback(this);

        // getLooper() blocks until the thread's looper exists, so decodeHandler is ready before
        // onResume posts to it.
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());

        Configuration configuration = getResources().getConfiguration();
        portrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);


        MainActivity activity = (MainActivity) getBaseActivity();
        activity.contentVisible.set(true);

        // The status-bar height is looked up by name in the android package; its negative pixel
        // size goes to toolbarAlpha only when a positive id is returned.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(statusBarHeightId > 0) {
            activity.toolbarAlpha.set(-getResources().getDimensionPixelSize(statusBarHeightId));
        }

        TextView descriptionTextView = findView(R.id.qr_description_text_view);

        DeviceType deviceType = DeviceType.fromCode(activity.sessionData.getDeviceModel());
        int resId;
        switch (deviceType)
        {
            case AM3S:
                bluetoothRequired = true;
                resId = R.string.app_scanning_qr_code_am3s;
                break;
            case AM4:
                bluetoothRequired = true;
                resId = R.string.app_scanning_qr_code_am4;
                break;
            default:
                resId = R.string.app_scanning_qr_code;
                break;
        }
        descriptionTextView.setText(resId);

        // Restores a dialog that was open before the view was rebuilt; without popups the pending
        // state is dropped instead.
        if (pendingMac != null)
        {
            if (activity.isPopupEnabled())
            {
                showAddDeviceDialog();
            } else
            {
                pendingMac = null;
            }
        }

        if (wrongQrPending)
        {
            if (activity.isPopupEnabled())
            {
                showScanFailedDialog();
            } else
            {
                wrongQrPending = false;
            }
        }
    }

    /**
     * Supplies one of the counts the start latch waits for. When Bluetooth is needed but off, the
     * preview stops and the count waits until the user answers the dialog, so the camera is not
     * started before that. Each answer counts down and restarts the scan.
     */
    @Override
    public void onReconnect()
    {
        super.onReconnect();
        if (bluetoothRequired && !isBluetoothEnabled())
        {
            cameraManager.stopPreview();
            String content = getResString(R.string.app_turn_on_bt);
            String title = getResString(R.string.app_bt_off);
            String left = getResString(R.string.common_cancel);
            String right = getResString(R.string.app_open);
            CommonDialog.ButtonClickListener leftCallback = new CommonDialog.ButtonClickListener()
            {
                @Override
                public void onClick(CommonDialog dialog, View view)
                {
                    startLatch.countDown();
                    restartPreview();
                }
            };
            CommonDialog.ButtonClickListener rightCallback = new CommonDialog.ButtonClickListener()
            {
                @Override
                public void onClick(CommonDialog dialog, View view)
                {
                    requestBluetoothEnable(new BluetoothEnableCallback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            startLatch.countDown();
                            restartPreview();
                        }

                        @Override
                        public void onCancel()
                        {
                            startLatch.countDown();
                            restartPreview();
                        }
                    });
                }
            };
            showDialog(title, content, left, right, leftCallback, rightCallback, false, false);
        } else
        {
            startLatch.countDown();
        }
    }

    @Override
    protected String[] getRequiredPermissions()
    {
        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    }

    /**
     * Registered here and unregistered in onDestroy, so the receiver lives as long as the
     * fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // track when the screen goes off, so onResume() can restart the preview
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Quitting the looper drops any frames still queued for decoding.
        decodeThread.quit();
        if (cameraManager != null)
        {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        PreviewMaskView maskView = (PreviewMaskView) findView(R.id.preview_mask_view);
        maskView.stopScan();
        getActivity().unregisterReceiver(screenOffReceiver);
        getBaseActivity().toolbarAlpha.set(0f);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("QRFragment", "onPause()");
        // Only the preview stops here; the driver stays open until onStop.
        cameraManager.stopPreview();
    }

    @Override
    public void onResume() {
        Log.d("QRFragment", "onResume() isStopped = " + stopped + ", isScreenOff = " + screenOff);
        // After a stop, a latch of 2 needs both surfaceCreated and onReconnect. If the screen went
        // off, one count is enough and the wait ends after 100 ms, after which the driver is
        // opened regardless.
        if (stopped) {
            stopped = false;

            // wait for the surface and onReconnect() before opening the camera
            startLatch = new CountDownLatch(screenOff ? 1 : 2);
            // The wait runs on the decode thread, so the UI thread stays free to deliver
            // surfaceCreated and onReconnect; the preview is not restarted while a MAC or
            // wrong-code dialog is pending.
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("QRFragment", "run() isScreenOff = " + screenOff);
                        if (screenOff) {
                            screenOff = false;
                            startLatch.await(100, TimeUnit.MILLISECONDS);
                        } else {
                            startLatch.await();
                        }
                        SurfaceView surfaceView = findView(R.id.preview_surface_view);
                        cameraManager.openDriver(surfaceView.getHolder());
                        if (pendingMac != null || wrongQrPending) {
                            return;
                        }

                        restartPreview();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // Resumed without a stop, so the driver is still open; only one count, from
            // surfaceCreated or onReconnect, is awaited before the preview restarts.
            if (screenOff) {
                Log.d("QRFragment", "Screen was off but stop not called, so restart as after a pause.");
                screenOff = false;
            }
            startLatch = new CountDownLatch(1);

            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        startLatch.await();
                        Log.d("QRFragment", "CountDownLatch(1)");
                        if (pendingMac != null || wrongQrPending) {
                            return;
                        }
                        restartPreview();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d("QRFragment", "onStop()");
        // Marks the camera closed so the next onResume opens the driver again.
        stopped = true;
        cameraManager.closeDriver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d("QRFragment", "surfaceCreated()");
        // Counts down the latch that onResume is waiting on; surfaceChanged and surfaceDestroyed
        // do nothing.
        startLatch.countDown();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    /**
     * Flags that the screen went off.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; onResume reads and clears it.
            screenOff = true;
        }
    };
}
