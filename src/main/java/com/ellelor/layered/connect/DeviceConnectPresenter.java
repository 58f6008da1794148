/*
 * Drives one bind of an AM3S or AM4 activity tracker. bind parses user data from a LayeredResult
 * and starts a session. The session either configures a device the DeviceManager already holds, or
 * asks the manager to connect and arms a 30-second timeout. Device events then arrive through
 * onStatus and onInfo, which act only while isConnecting is set and the MAC matches, and move the
 * session from setting the user id to syncing data. Progress and failures go to a ConnectListener.
 * connect repeats a bound session, disconnect stops following it, and release drops the manager
 * registration.
 */
package com.ellelor.layered.connect;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.Am3sDevice;
import com.ellelor.communication.measure.Am4Device;
import com.ellelor.layered.view.SyncProgressDialog;
import com.ellelor.layered.view.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Device connect presenter
 *
 *  DeviceConnectPresenter handles the user's connect action logic:
 *  it connects the device, sends the user data and syncs the device data.
 *
 */
public class DeviceConnectPresenter extends BaseCallback {

    /**
     * Receives progress on a 0–100 scale and failures with a short text. Progress is 0 at start,
     * 10 while the user id is being set, 90 when syncing begins and 100 on completion.
     */
    public interface ConnectListener {
        void onProgress(int progress);
        void onFailure(String errCode);
    }

    /**
     * Called from the failure dialog's retry button with this presenter, on which connect can be
     * called to run the session again.
     */
    public interface RetryListener {
        void onRetry(DeviceConnectPresenter presenter);
    }

    /**
     * Holds the SDK device object for the outer deviceType and macAddress, and passes each step to
     * the AM3S or AM4 object. For any other type every method does nothing and isDeviceReady is
     * false. The constructor reads the outer fields, so they must be set before a session is
     * created.
     */
    private class DeviceSession {

        private Am3sDevice am3sDevice;
        private Am4Device am4Device;

        /**
         * A null lookup leaves the session not ready, which makes startSession request a connect
         * instead of configuring directly.
         */
        DeviceSession() {
            switch (deviceType) {
                case AM3S:
                    am3sDevice = deviceManager.getAm3sDevice(macAddress);
                    am4Device = null;
                    break;
                case AM4:
                    am3sDevice = null;
                    am4Device = deviceManager.getAm4Device(macAddress);
                    break;
                default:
                    break;
            }
        }

        /**
         * Looks the device up again after a status event, so a device that was absent when the
         * session was built is picked up.
         */
        void refreshDevice() {
            switch (deviceType) {
                case AM3S:
                    am3sDevice = deviceManager.getAm3sDevice(macAddress);
                    am4Device = null;
                    break;
                case AM4:
                    am3sDevice = null;
                    am4Device = deviceManager.getAm4Device(macAddress);
                    break;
                default:
                    break;
            }
        }

        /**
         * True only when the object for the current type was found; the other type's field is
         * always null.
         */
        boolean isDeviceReady() {
            boolean isReady = false;
            switch (deviceType) {
                case AM3S:
                    isReady = am3sDevice != null;
                    break;
                case AM4:
                    isReady = am4Device != null;
                    break;
                default:
                    break;
            }
            return isReady;
        }

        void startDevice() {
            switch (deviceType) {
                case AM3S:
                    if (am3sDevice != null) {
                        am3sDevice.start();
                    }
                    break;
                case AM4:
                    if (am4Device != null) {
                        am4Device.start();
                    }
                    break;
                default:
                    break;
            }
        }

        void stopDevice() {
            switch (deviceType) {
                case AM3S:
                    if (am3sDevice != null) {
                        am3sDevice.stop();
                    }
                    break;
                case AM4:
                    if (am4Device != null) {
                        am4Device.stop();
                    }
                    break;
                default:
                    break;
            }
        }

        void setUserId() {
            switch (deviceType) {
                case AM3S:
                    if (am3sDevice != null) {
                        am3sDevice.setUserId(userId);
                    }
                    break;
                case AM4:
                    if (am4Device != null) {
                        am4Device.setUserId(userId);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Sends the stored user profile, with the literal arguments passed unchanged. AM4 also
         * gets the swim settings carrying isDefaultUser. The callers wrap this between startDevice
         * and stopDevice.
         */
        void sendMeasureParams() {
            switch (deviceType) {
                case AM3S:
                    if (am3sDevice != null) {
                        am3sDevice.setUserInfo(gender, height, weight, age, distanceUnit, 10000, 1);
                    }
                    break;
                case AM4:
                    if (am4Device != null) {
                        am4Device.setUserInfo(gender, height, weight, age, distanceUnit, 10000, 1, 60);
                        am4Device.setSwimInfo(isDefaultUser, 25, 0, 10, 1);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Requests activity, sleep and stage data in that order; onInfo treats the sleep-data
         * action as completion.
         */
        void syncData() {
            switch (deviceType) {
                case AM3S:
                    if (am3sDevice != null) {
                        am3sDevice.syncActivityData();
                        am3sDevice.syncSleepData();
                        am3sDevice.syncStageData();
                    }
                    break;
                case AM4:
                    if (am4Device != null) {
                        am4Device.syncActivityData();
                        am4Device.syncSleepData();
                        am4Device.syncStageData();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private MainActivity activity;
    private TimerTask timeoutTask;
    /**
     * A daemon timer, so a pending timeout does not keep the process alive; the task it runs is
     * tracked in timeoutTask.
     */
    private Timer timeoutTimer = new Timer(true);

    private DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * Callback id from registerCallback; release only unregisters a positive id.
     */
    private int sessionId = -1;

    private DeviceType deviceType;
    private String macAddress;

    private int userId = -1;            // user id
    private int gender = 0;
    private int age = 0;
    private int height = 0;
    private float weight = 0;
    private int distanceUnit = 0;       // 1- kilometer, 0- other
    private boolean isDefaultUser = false;

    /**
     * Created by startSession; it stays null if bind never started a session, which connect
     * rejects.
     */
    private DeviceSession session;

    /**
     * Gate for onStatus and onInfo. It is set by startSession and connect, and cleared on
     * completion, failure and disconnect.
     */
    private boolean isConnecting = false;
    private ConnectListener listener;
    private SyncProgressDialog progressDialog;
    /**
     * Animates the dialog's progress; it is replaced on each progress step.
     */
    private ValueAnimator progressAnimator;

    /** Construct function
     *
     * @param activity current activity
     */
    public DeviceConnectPresenter(MainActivity activity) {
        this.activity = activity;
        // Registers for device events at construction, so onStatus and onInfo arrive from then
        // until release.
        this.sessionId = deviceManager.registerCallback(this);
    }

    /** Start connect session
     *
     * @param deviceType device type, ref; DeviceType
     * @param macAddress device's mac address
     * @param userId device's user id
     * @param gender user gender
     * @param age user age
     * @param height user height
     * @param weight user weight
     * @param distanceUnit distance unit, 1: kilometer, 0: other
     * @param isDefaultUser flag sent with the AM4 swim settings
     * @param listener listener
     */
    private void startSession(DeviceType deviceType,
                              String macAddress,
                              int userId,
                              int gender,
                              int age,
                              int height,
                              float weight,
                              int distanceUnit,
                              boolean isDefaultUser,
                              ConnectListener listener) {
        // Every parameter is stored first, because DeviceSession and the later device callbacks
        // read these fields rather than arguments.
        this.isConnecting = true;
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.userId = userId;
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.distanceUnit = distanceUnit;
        this.isDefaultUser = isDefaultUser;
        this.listener = listener;

        if (this.listener != null) {
            this.listener.onProgress(0);
        }
        // Gives this session's MAC as the address filter for the registered callback id.
        this.deviceManager.addAddressFilter(this.sessionId, new String[]{macAddress});
        this.session = new DeviceSession();
        // An already known device is configured directly and no timeout is armed. Otherwise a
        // connect is requested, and completion comes through onStatus.
        if (this.session.isDeviceReady()) {
            this.session.startDevice();
            this.session.sendMeasureParams();
            this.session.stopDevice();
        } else {
            this.deviceManager.connectDevice("", macAddress, this.deviceType.sdkModel);
            startTimeoutTimer();
        }
    }

    /**
     * Reports the error and ends the session; when called from the timeout task, this runs on the
     * timer's thread.
     */
    private void onConnectFailed(String errCode) {
        if (this.listener != null) {
            this.listener.onFailure(errCode);
        }
        this.isConnecting = false;
    }

    private void startTimeoutTimer() {
        // Any earlier timeout is cancelled, so repeated connects keep only one pending task.
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
        this.timeoutTask = new TimerTask() {
            @Override
            public void run() {
                onConnectFailed("Connect timeout.");
            }
        };
        // Completion, disconnect and release cancel this task; otherwise it calls onConnectFailed
        // after 30 s.
        this.timeoutTimer.schedule(this.timeoutTask, 30000);
    }

    /**
     * Reports 100, ends the session and cancels the pending timeout, so no timeout failure follows
     * a completed bind.
     */
    private void onConnectComplete() {
        if (this.listener != null) {
            this.listener.onProgress(100);
        }
        this.isConnecting = false;
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
    }

    /** Bind device: starts a connect session with the user data of the result.
     *
     * @param result layered result
     * @param listener retry listener
     */
    public void bind(final LayeredResult result, final RetryListener listener) {
        // A null result starts nothing and calls no listener.
        if (result == null) {
            return;
        }
        final DeviceType deviceType = DeviceType.fromCode(result.getDeviceModel());
        try {
            // If any field fails to parse, the NumberFormatException is caught below, so no
            // session starts and no listener is called.
            int user = Integer.parseInt(result.getUserId());
            int age = Integer.parseInt(result.getAge());
            int sex = Integer.parseInt(result.getSex());
            int height = Integer.parseInt(result.getHeight());
            float weight = Float.parseFloat(result.getWeight());
            // The unit is 1 only when the result's unit maps to kilometers, otherwise 0.
            int unit = BaseActivity.MeasureUnit.fromString(result.getUnit()) == BaseActivity.MeasureUnit.UnitKilometer ? 1 : 0;
            // The swim flag is true only for the value 1.
            boolean swimming = Integer.parseInt(result.getSwim()) == 1;

            startSession(deviceType,
                    result.getMac(),
                    user,
                    age,
                    sex,
                    height,
                    weight,
                    unit,
                    swimming,
                    new ConnectListener() {

                        // Animates the dialog from its current value to the target on the 0–1000
                        // scale. A running animation is cancelled first, so the new one starts
                        // where the old one stopped. The duration grows with the distance: 10 s
                        // for the full range, so going from 100 to 900 takes 800 / 1000 × 10000 =
                        // 8000 ms.
                        private void animateProgress(int to) {
                            if (progressAnimator != null && progressAnimator.isRunning()) {
                                progressAnimator.cancel();
                            }
                            progressAnimator = ValueAnimator.ofFloat(progressDialog.getProgress(), to);
                            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float progress = (Float) animation.getAnimatedValue();
                                    progressDialog.setProgress((int)(progress.floatValue()));
                                    // Only the completion step targets 1000 (100 × 10), so
                                    // reaching it closes the dialog and reports success without
                                    // data.
                                    if (progress.intValue() == 1000) {
                                        progressAnimator.cancel();
                                        progressDialog.dismiss();
                                        result.reportSuccess(activity, (JSONArray) null);

                                        // In the offline-data scenario, this screen starts the
                                        // activity's AM screen with the same intent data, the SDK
                                        // model, the MAC and the result, then closes itself with a
                                        // fade.
                                        if (activity.getScenario() == BaseActivity.Scenario.AddOfflineData) {
                                            Intent intent = new Intent(activity, activity.getAmActivity());
                                            intent.setData(activity.getIntent().getData());
                                            intent.putExtra("intent_key_type", DeviceConnectPresenter.this.deviceType.sdkModel);
                                            intent.putExtra("intent_key_mac", macAddress);
                                            intent.putExtra("intent_key_result", result);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(
                                                    android.R.anim.fade_in,
                                                    android.R.anim.fade_out);
                                            activity.finish();
                                        }
                                    }
                                }
                            });

                            float cost = to - progressDialog.getProgress();
                            progressAnimator.setDuration((long)(cost / 1000.0f * 10000));
                            progressAnimator.setInterpolator(new DecelerateInterpolator());
                            progressAnimator.start();
                        }

                        // Creates the dialog on first use, with a maximum of 1000, and shows it on
                        // every call. Progress above zero is scaled by ten and animated, so 90
                        // becomes 900. A progress of 0 resets the dialog directly.
                        @Override
                        public void onProgress(int progress) {
                            if (progressDialog == null) {
                                progressDialog = new SyncProgressDialog(activity);
                                progressDialog.setCancelable(false);
                                progressDialog.setMax(1000.0f);
                            }
                            progressDialog.show();
                            if (progress > 0) {
                                animateProgress(progress * 1000 / 100);
                            } else {
                                progressDialog.setProgress(0);
                            }
                        }

                        @Override
                        public void onFailure(String errCode) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonDialog connectFailedDialog = new CommonDialog(activity);
                                    connectFailedDialog.setTitle(R.string.app_bind_failed);
                                    // Picks the hint text by device type; any other type shows the
                                    // dialog with only its title.
                                    switch (deviceType) {
                                        case AM3S:
                                            connectFailedDialog.setMessage(R.string.app_bind_failed_desc_am3s);
                                            break;
                                        case AM4:
                                            connectFailedDialog.setMessage(R.string.app_bind_failed_desc_am4);
                                            break;
                                    }
                                    // Cancel reports a Cancel state on the result; Retry hands
                                    // this presenter to the retry listener passed to bind.
                                    connectFailedDialog.setLeftButton(R.string.common_cancel, new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View btnView) {
                                            result.reportStatusDefault(activity,
                                                    ResultCombiner.ResultState.Cancel,
                                                    "User cancel connect");
                                        }
                                    });
                                    connectFailedDialog.setRightButton(R.string.common_retry, new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View btnView) {
                                            if (listener != null) {
                                                listener.onRetry(DeviceConnectPresenter.this);
                                            }
                                        }
                                    });
                                    connectFailedDialog.setCancelable(false);
                                    connectFailedDialog.setProgressVisible(false);
                                    connectFailedDialog.show();
                                }
                            });
                        }
                    });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String mac, String type, int messageId, int errorID) {
        super.onStatus(mac, type, messageId, errorID);
        // Status events outside a session are ignored, even for the bound MAC.
        if (!isConnecting) {
            // no connect session in progress
            return;
        }

        if (TextUtils.equals(mac, macAddress)) {
            // On status message 1 for the bound MAC, the device is looked up again and configured;
            // the info callbacks drive the rest of the session.
            if (messageId == 1) {
                session.refreshDevice();
                session.startDevice();
                session.sendMeasureParams();
                session.stopDevice();
            }
        }
    }

    @Override
    public void onInfo(String mac, String type, String action, String message) {
        super.onInfo(mac, type, action, message);
        if (!isConnecting) {
            // no connect session in progress
            return;
        }

        if (TextUtils.equals(mac, macAddress)) {
            // obj stays null when the message is absent or is not valid JSON.
            JSONObject obj = null;
            if (message != null) {
                try {
                    obj = new JSONObject(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (action) {
                // A reported user id equal to userId completes the session at once; any other id
                // sends this user's id at progress 10. For example, with userId 5, {"userid":5}
                // completes and {"userid":3} calls setUserId.
                case "userid_am":
                    try {
                        int id = obj.getInt("userid");
                        if (id == userId) {
                            onConnectComplete();
                        } else {
                            if (listener != null) {
                                listener.onProgress(10);
                            }
                            session.setUserId();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Once the id is set, progress moves to 90 and the data sync starts; the
                // sleep-data action below then completes the session.
                case "set_userid_success_am":
                    if (listener != null) {
                        listener.onProgress(90);
                    }
                    session.syncData();
                    break;
                case "sync_sleep_data_am":
                    onConnectComplete();
                    break;
                case "action_communication_timeout":
                    onConnectFailed("Communication timeout.");
                    break;
                default:
                    break;
            }
        }
    }

    /** Release connect session
     *
     */
    public void release() {
        // The timeout is also cancelled, so it cannot report a failure after release.
        if (this.sessionId > 0) {
            this.deviceManager.unregisterCallback(this.sessionId);
        }
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
    }

    /** Connect device
     *
     */
    public void connect() {
        // Reuses the type, MAC and user data stored by the last bind that started a session;
        // without such a bind it throws.
        if (this.session == null) {
            throw new RuntimeException("You have not called bind, please call bind first.");
        }
        if (this.listener != null) {
            this.listener.onProgress(0);
        }
        // Raised again as in startSession, so the device callbacks of a retry are handled.
        this.isConnecting = true;
        if (this.session.isDeviceReady()) {
            this.session.startDevice();
            this.session.sendMeasureParams();
            this.session.stopDevice();
        } else {
            this.deviceManager.connectDevice("", this.macAddress, this.deviceType.sdkModel);
            startTimeoutTimer();
        }
    }

    /** Disconnect device
     *
     */
    public void disconnect() {
        // Clearing the gate first makes later device callbacks be ignored. The session and the
        // callback registration remain, so connect can start again.
        this.isConnecting = false;
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.cancel();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
