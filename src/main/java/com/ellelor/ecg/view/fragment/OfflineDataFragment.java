/*
 * Pulls offline ECG records from the USB device and shows them. bindContent binds a controller,
 * opens a progress dialog and starts the sync on the control found under a fixed key. Progress
 * notifications animate the dialog toward the reported value. The finish notification marks the
 * sync done, animates to 100, hands the message to the controller and closes the dialog. An error
 * notification closes the dialog and passes null to the controller, and a status 2 server error
 * before the finish replaces the dialog with a reconnect dialog.
 */
package com.ellelor.ecg.view.fragment;

import android.animation.ValueAnimator;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.Ecg3UsbControl;
import com.ellelor.ecg.ui.ECGOfflineDataController;
import com.ellelor.ecg.view.activity.ECGActivity;
import com.ellelor.layered.view.SyncProgressDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataFragment extends BaseFragment {
    public OfflineDataFragment() {
        super(R.layout.ecg_offline_data_fragment_layout,
              R.layout.ecg_offline_data_fragment_layout_phone_landscape,
              R.layout.ecg_offline_data_fragment_tablet_layout,
              R.layout.ecg_offline_data_fragment_tablet_layout);
    }

    private ECGOfflineDataController adapter;
    private ECGActivity activity;
    private SyncProgressDialog progressDialog;

    private Ecg3UsbControl ecgSdk;

    /*
     * 平滑显示同步进度的动画
     */
    private ValueAnimator progressAnimator;


    @Override
    public void bindContent(ViewDataBinding dataBinding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setActionBarTitleRes(R.string.app_name_ecg);

        activity = (ECGActivity) getBaseActivity();
        adapter = new ECGOfflineDataController(activity);
        dataBinding.setVariable(BindingIds.viewModel, adapter);

        progressDialog = new SyncProgressDialog(getBaseActivity());
        progressDialog.setMessageResource(R.string.common_uploading_data);
        progressDialog.setSubMessage(null);
        progressDialog.setCancelable(false);
        // Shown before the sync starts and never cancelable; it closes on finish, on error, on
        // reconnect, with no control or when the view is destroyed.
        progressDialog.show();

        // The USB control is looked up under a fixed all-zero key, not a MAC; when it is null no
        // sync starts and the dialog is closed.
        ecgSdk = DeviceManager.getInstance().getEcgControl("000000000000");
        if (ecgSdk != null) {
            ecgSdk.syncOfflineData();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void notifyServerErrorDetail(String mac, String type, int status, int error, Map info) {
        super.notifyServerErrorDetail(mac, type, status, error, info);
        // Once the sync has finished, a later status 2 error no longer brings up the reconnect
        // dialog.
        if (TextUtils.equals(type, "ECGUSB") && status == 2 && !syncFinished) {
            progressDialog.dismiss();
            showReconnectDialog();
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);
        // Notifications are matched by type alone, not by MAC, so any ECGUSB device's messages are
        // handled here.
        if (TextUtils.equals(type, "ECGUSB")) {
            switch (action) {
                case "action_error":
                    progressDialog.dismiss();
                    // The controller receives null in place of data whenever the device reports an
                    // error.
                    adapter.parseOfflineData((String) null);
                    break;
                case "action_sync_offline_data":
                    try {
                        JSONObject json = new JSONObject(message);
                        // Messages without the finish key are ignored. When the key is false, a
                        // missing progress key makes getDouble throw, and that message is only
                        // logged.
                        if (json.has("offline_data_sync_finish")) {
                            if (json.getBoolean("offline_data_sync_finish")) {
                                syncFinished = true;
                                animateProgress(100.0f);
                                adapter.parseOfflineData(message);
                                progressDialog.dismiss();
                            } else {
                                float progress = (float) json.getDouble("offline_data_sync_progress");
                                animateProgress(progress);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * This flag is set only by the finish message and is never reset in this fragment.
     */
    private boolean syncFinished = false;
    private void animateProgress(float progress) {
        // Progress never moves backward: with the dialog at 40, a report of 30 is ignored, while
        // an equal value still builds a zero-length animation.
        if (progress < progressDialog.getProgress()) {
            return;
        }
        // Only one animator drives the dialog at a time, and the new one starts from whatever
        // value the cancelled one had reached.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progressDialog.getProgress(), progress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float progress = (Float) animator.getAnimatedValue();
                progressDialog.setProgressPrecise(progress);
                if ((int)progress == 1000) {
                    progressAnimator.cancel();
                }
            }
        });
        // The duration is 10 ms per progress unit; for example, going from 20 to 70 takes (50 /
        // 1000) × 10000 = 500 ms.
        progressAnimator.setDuration((long)((progress - progressDialog.getProgress()) / 1000f * 10000f));
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    public void saveViewState(ViewDataBinding dataBinding) {
        super.saveViewState(dataBinding);
        dataBinding.setVariable(BindingIds.viewModel, adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is owned by this view, so it is closed here to avoid leaving it showing after
        // the view is gone.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
