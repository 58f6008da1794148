/*
 * Runs the blood glucose measurement screen. bindContent reads the mac and device type from the
 * host activity, binds a new presenter to the layout, shows the insert strip guide and calls
 * prepareDevice, which fetches the controller for that type and starts its setup. Device replies
 * then arrive in onDeviceNotify, which moves the guide from strip to blood to measuring, beeps,
 * and passes battery, result and error values to the presenter. On the isBg5 path a daemon Timer
 * asks for the battery every 20 seconds until blood is detected. activity and presenter are set
 * only in bindContent, so every handler relies on it having run first.
 */
package com.ellelor.bg.view.fragment;

import android.databinding.ViewDataBinding;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bg.datetime.DateTimeUtils;
import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.measure.BGControl;
import com.ellelor.communication.measure.Bg5sControl;
import com.ellelor.communication.discovery.DeviceManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blood glucose measurement screen
 * extends BaseFragment
 */
public class BgMeasureFragment extends BaseFragment {
    /**
     * Set in bindContent and read by every guide method, by playBeep and by prepareDevice, so none
     * of them may run before bindContent.
     */
    private BGActivity activity;

    /**
     * Device MAC address
     */
    private String deviceMac;

    /**
     * Device type, BG5 or BG5S
     */
    private String deviceType;

    /**
     * BG5 device control
     */

    private BGControl measurement;

    /**
     * BG5S device control
     */

    private Bg5sControl offlineData;

    /**
     * Measure the control dialog presenter
     */
    private TestDialogPresenter presenter;

    /**
     * Mark whether it is BG5
     * default blood glucose meter
     */
    private boolean isBg5 = true;

    /**
     * Set once an error dialog was shown, so the reconnect dialog is not shown on top of it
     */
    private boolean errorShown = false;

    /**
     * Beep player that emits beeps during blood glucose measurement
     */
    private MediaPlayer beepPlayer = null;

    /**
     * Current guide step: 0 strip, 1 blood, 2 measuring
     */
    private int guideStep = 0;

    /*
     * Calls the BG5 every 20 seconds until blood is applied
     */
    private Timer timer  = new Timer(true);
    /**
     * A TimerTask cannot be rescheduled once cancelled, so prepareDevice cancels the current task
     * and schedules a fresh one from newPollTask.
     */
    private TimerTask pollTask = newPollTask();

    /**
     * Each task reads the measurement field when it fires, not when it is built, so it polls
     * whichever controller prepareDevice last stored. A null controller makes the task cancel
     * itself instead of throwing on the timer thread. The getBattery reply comes back as
     * action_battery_bg in onDeviceNotify.
     */
    private TimerTask newPollTask() {
        return new TimerTask() {
            public void run() {
                if (measurement == null) {
                    cancel();
                    return;
                }
                measurement.getBattery();
            }
        };
    }

    /**
     * Passes six layout ids to BaseFragment: the portrait layout fills four slots, the phone
     * landscape layout two, and the small tablet landscape layout one.
     */
    public BgMeasureFragment() {
        super(
                R.layout.bg_measure_fragment_layout,
                R.layout.bg_measure_fragment_layout_phone_landscape,
                R.layout.bg_measure_fragment_layout,
                R.layout.bg_measure_fragment_layout,
                R.layout.bg_measure_fragment_layout_phone_landscape,
                R.layout.bg_measure_fragment_layout_tablet_landscape_small
        );
    }

    /** Prepares the device and starts the measurement */
    private void prepareDevice() {
        // On the isBg5 path, stopControl and syncTime are sent before polling starts. The first
        // getBattery runs with no delay, then every 20 * 1000 = 20000 ms.
        if (isBg5) {
            measurement = DeviceManager.getInstance().getBg5Control(deviceMac);
            presenter.stopControl(measurement);
            presenter.syncTime(measurement);
            //Start the periodic call
            pollTask.cancel();
            // Cancelling before replacing leaves only one task polling when prepareDevice runs
            // again after a reconnect. Scheduling the cancelled task a second time would make
            // Timer.schedule throw IllegalStateException.
            pollTask = newPollTask();
            timer.schedule(pollTask, 0, 20 * 1000);
        } else {
            // The other path starts no timer. It sets the unit and the current time with the zone
            // offset, then calls getStatusInfo. The action_get_status_info reply decides whether
            // to start measuring or to show the unplug guide.
            offlineData = DeviceManager.getInstance().getBg5sControl(deviceMac);
            offlineData.setUnit(activity.getUnit().getCode()+1);
            offlineData.setTime(new Date(), DateTimeUtils.getTimeZoneOffset());
            offlineData.getStatusInfo();
        }
    }

    /**
     * Shows the insert strip guide
     */
    private void showInsertStripGuide() {
        // Each guide method writes the same presenter fields: drawables two to four, the text,
        // guideVisible and enabled, then it dismisses the test dialog. The strip guide leaves the
        // controls disabled until a strip is detected.
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_strip));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_drop_blood));
        presenter.drawableFour.set(isBg5 ? activity.getResources().getDrawable(R.drawable.bg_guide_strip) : activity.getResources().getDrawable(R.drawable.bg5s_guide_strip));
        presenter.valueText.set(activity.getString(R.string.guide_strip));
        presenter.guideVisible.set(true);
        presenter.enabled.set(false);
        presenter.dismissTestDialog();
    }

    /** Measurement error message processing */
    private void showError(int code) {
        //Cancel the dialog first, then show the error dialog
        presenter.dismissTestDialog();

        //Mark as displayed
        errorShown = true;

        // The codes handled depend on the device type. With isBg5, 0 to 6, 9 and 13 to 15 get a
        // retry dialog, and 5 and 6 share one message. On the other path 0 to 10 get retry
        // dialogs. For example, code 7 gets error07_bg5s on the other path but falls to the
        // default showErrorDialog with isBg5.
        if (isBg5) {
            switch (code) {
                case 0:
                    showRetryErrorDialog(getString(R.string.error00), code);
                    break;
                case 1:
                    showRetryErrorDialog(getString(R.string.error01), code);
                    break;
                case 2:
                    showRetryErrorDialog(getString(R.string.error02), code);
                    break;
                case 3:
                    showRetryErrorDialog(getString(R.string.error03), code);
                    break;
                case 4:
                    showRetryErrorDialog(getString(R.string.error04), code);
                    break;
                case 5:
                case 6:
                    showRetryErrorDialog(getString(R.string.error0506), code);
                    break;
                case 9:
                    showRetryErrorDialog(getString(R.string.error09), code);
                    break;
                case 13:
                    showRetryErrorDialog(getString(R.string.error13), code);
                    break;
                case 14:
                    showRetryErrorDialog(getString(R.string.error14), code);
                    break;
                case 15:
                    showRetryErrorDialog(getString(R.string.error15), code);
                    break;
                default:
                    showErrorDialog(getString(R.string.error_default), code);
                    break;
            }
        } else {
            switch (code) {
                case 0:
                    showRetryErrorDialog(getString(R.string.error00_bg5s), code);
                    break;
                case 1:
                    showRetryErrorDialog(getString(R.string.error01_bg5s), code);
                    break;
                case 2:
                    showRetryErrorDialog(getString(R.string.error02_bg5s), code);
                    break;
                case 3:
                    showRetryErrorDialog(getString(R.string.error03_bg5s), code);
                    break;
                case 4:
                    showRetryErrorDialog(getString(R.string.error04_bg5s), code);
                    break;
                case 5:
                case 6:
                    showRetryErrorDialog(getString(R.string.error0506_bg5s), code);
                    break;
                case 7:
                    showRetryErrorDialog(getString(R.string.error07_bg5s), code);
                    break;
                case 8:
                    showRetryErrorDialog(getString(R.string.error08_bg5s), code);
                    break;
                case 9:
                    showRetryErrorDialog(getString(R.string.error09_bg5s), code);
                    break;
                case 10:
                    showRetryErrorDialog(getString(R.string.error10_bg5s), code);
                    break;
                default:
                    showErrorDialog(getString(R.string.error_default), code);
                    break;
            }
        }
    }

    /**
     * Shows the apply blood guide after the strip was inserted
     */
    private void showApplyBloodGuide() {
        // Differs from the strip guide in drawable two (an arrow) and in enabling the controls
        // once a strip is in.
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_drop_blood));
        presenter.drawableFour.set(isBg5 ? activity.getResources().getDrawable(R.drawable.bg_guide_blood) : activity.getResources().getDrawable(R.drawable.bg5s_guide_blood));
        presenter.valueText.set(activity.getString(R.string.guide_blood));
        presenter.guideVisible.set(true);
        presenter.enabled.set(true);
        presenter.dismissTestDialog();
    }

    /**
     * Shows the guide after blood was applied and opens the test dialog
     */
    private void showBloodDoneGuide() {
        // Uses the same drawables as the apply blood guide except for an arrow in slot three. It
        // is the only guide that opens the test dialog, and it is reached from the get blood
        // events on both paths and from leaving the charged state at step 2.
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableFour.set(isBg5 ? activity.getResources().getDrawable(R.drawable.bg_guide_blood) : activity.getResources().getDrawable(R.drawable.bg5s_guide_blood));
        presenter.valueText.set(activity.getString(R.string.guide_blood));
        presenter.guideVisible.set(true);
        presenter.enabled.set(true);
        presenter.dismissTestDialog();
        presenter.showTestDialog();
    }

    /**
     * Used when the meter charges. It hides the guide and disables the controls, and always shows
     * the cable drawable whatever the device type.
     */
    private void showUnplugGuide() {
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_strip));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_drop_blood));
        presenter.drawableFour.set(activity.getResources().getDrawable(R.drawable.bg5s_guide_pull_cable));
        presenter.valueText.set(activity.getString(R.string.guide_unplug_cable));
        presenter.guideVisible.set(false);
        presenter.enabled.set(false);
        presenter.dismissTestDialog();
    }

    /**
     * stopBeep releases the player only while it is still playing. A beep that has finished is
     * therefore restarted on the same instance, and one still sounding is replaced by a fresh
     * player. MediaPlayer.create returns null when it fails, hence the check. A start failure is
     * ignored so the guide update that follows still runs.
     */
    private void playBeep() {
        stopBeep();
        if (beepPlayer == null) {
            beepPlayer = MediaPlayer.create(activity, R.raw.beep_beep);
        }
        if (beepPlayer != null) {
            try {
                beepPlayer.start();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Stops, releases and clears the player so the next playBeep creates a new one. A player that
     * is not playing is left as it is.
     */
    private void stopBeep() {
        if (beepPlayer != null && beepPlayer.isPlaying()) {
            try {
                beepPlayer.stop();
                beepPlayer.release();
                beepPlayer = null;
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        activity = (BGActivity) getBaseActivity();
        //Get the passed parameters, falling back to defaults
        deviceMac = TextUtils.isEmpty(activity.getMac()) ? "0A0B0C0D0E0F" : activity.getMac();
        deviceType = TextUtils.isEmpty(activity.getDeviceType()) ? "BG5" : activity.getDeviceType();
        //Measuring BG5
        isBg5 = TextUtils.equals("BG5", deviceType);

        // Built with the current content layout and bound under BindingIds.presenter.
        // saveViewState binds this same instance again.
        presenter = new TestDialogPresenter(activity, getContentLayout());
        binding.setVariable(BindingIds.presenter, presenter);

        // With an active scenario the BG5 returns before prepareDevice, so no controller is fetched
        // and no poll timer starts; the BG5S still starts.
        if (activity.getScenarioManager().isFromRecords()) {
            // In the records branch only resetFlags runs: errorShown keeps its earlier value and
            // no strip guide is drawn.
            if (isBg5) {
                presenter.resetFlags();
                return;
            } else {
                presenter.resetFlags();
            }
        } else {
            // Cleared for a fresh session so a later disconnect can show the reconnect dialog
            // again.
            errorShown = false;
            showInsertStripGuide();
        }
        prepareDevice();
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);
        // Matches on the activity's mac, not on deviceMac, and ignores the device type.
        if (TextUtils.equals(mac, activity.getMac())) {
            // Code 1 restarts from the strip guide and device setup, which replaces pollTask
            // with a fresh task.
            if (status == 1) {
                showInsertStripGuide();
                prepareDevice();
                guideStep = 0;
            } else if (activity.getScenarioManager().isFromRecords()) {
                activity.openMainActivity();
            } else if (!errorShown) {
                showReconnectDialog();
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);
        //Handle the device events of the current device
        if (!TextUtils.isEmpty(mac) && mac.equals(deviceMac)
                && !TextUtils.isEmpty(type) && type.equals(deviceType)) {
            // The isBg5 setup advances one reply at a time. A set_time reply triggers applyValue,
            // a set_unit reply triggers applyBottleInfo, and a bottle reply with start_mode 2
            // calls startMeasure.
            if (isBg5) {
                switch (action) {
                    case "action_set_time":
                        presenter.applyValue(measurement, activity.getUnit().getCode()+1);
                        break;
                    case "action_set_unit":
                        presenter.applyBottleInfo(measurement, activity.getCodeType(), activity.getCode());
                        break;
                    case "action_battery_bg":
                        //Power percentage
                        try {
                            JSONObject b = new JSONObject(message);
                            String battery = b.getString("battery");
                            // The battery comes as a string inside the JSON. For example,
                            // {"battery":"80"} updates the display to 80, and a negative value
                            // leaves it unchanged.
                            int poser = Integer.parseInt(battery);
                            if (poser >= 0) {
                                presenter.updateBattery(poser);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_value_bg":
                        //Report blood glucose measurements
                        stopBeep();
                        presenter.dismissTestDialog();
                        try {
                            JSONObject data = new JSONObject(message);
                            int bg = data.getInt("result");
                            presenter.sendGlucoseValue(bg);
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_communication_timeout":
                        showTimeoutError();
                        break;
                    case "action_measure_error":
                        try {
                            JSONObject data = new JSONObject(message);
                            int errorCode = data.getInt("error_num");
                            showError(errorCode);
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_measure_get_blood":
                        //Cancel the timed check
                        pollTask.cancel();
                        playBeep();
                        showBloodDoneGuide();
                        break;
                    case "action_measure_strip_in":
                        playBeep();
                        showApplyBloodGuide();
                        break;
                    case "action_set_bottle_message_success":
                        try {
                            JSONObject obj = new JSONObject(message);
                            // start_mode is also a string. Only the value 2 starts a measurement;
                            // any other mode sends nothing further.
                            String start_mode = obj.getString("start_mode");
                            int mode = Integer.parseInt(start_mode);
                            if (mode == 2) {
                                presenter.startMeasure(measurement);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_start_measure":
                        //Nothing to do when the measurement starts
                        break;
                }
            } else {
                // The other path drives guideStep (0 strip, 1 blood, 2 measuring) so the guide can
                // be restored after charging.
                switch (action) {
                    case "action_get_status_info":
                        try {
                            JSONObject obj = new JSONObject(message);
                            // battery starts at 0. A message without info_battery_level leaves the
                            // display as it was and goes on to startMeasure(1), while a level of
                            // 255 shows the unplug guide instead of measuring.
                            int battery = 0;
                            if(obj.has("info_battery_level")){
                                battery = obj.getInt("info_battery_level");
                                presenter.updateBattery(battery);
                            }
                            if (battery == 255) {
                                //The meter is charging
                                showUnplugGuide();
                            } else {
                                offlineData.startMeasure(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "action_strip_in":
                        playBeep();
                        showApplyBloodGuide();
                        guideStep = 1;
                        break;
                    case "action_strip_out":
                        // Sets shownFlag and clears loading before the strip guide is redrawn and
                        // guideStep goes back to 0.
                        presenter.shownFlag.set(true);
                        presenter.loading.set(false);
                        //Back to the insert strip guide
                        showInsertStripGuide();
                        guideStep = 0;
                        break;
                    case "action_get_blood":
                        // Cancels whichever task pollTask holds. This path never schedules one
                        // itself.
                        pollTask.cancel();
                        playBeep();
                        showBloodDoneGuide();
                        guideStep = 2;
                        break;
                    case "action_result":
                        //Report blood glucose measurements
                        stopBeep();
                        presenter.dismissTestDialog();
                        try {
                            JSONObject data = new JSONObject(message);
                            int bg = data.getInt("result_value");
                            presenter.sendGlucoseValue(bg);
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_error":
                        try {
                            JSONObject data = new JSONObject(message);
                            int errorCode = data.getInt("error_num");
                            showError(errorCode);
                        } catch (JSONException e) {
                        }
                        break;
                    case "action_communication_timeout":
                        showTimeoutError();
                        break;
                    case "action_enter_charged_state":
                        // guideStep is left unchanged, so leaving the charged state can restore
                        // the step that was active.
                        showUnplugGuide();
                        //Set the battery display to charging
                        presenter.updateBattery(255);
                        break;
                    case "action_leave_charged_state":
                        //Restore the guide of the current step
                        switch (guideStep) {
                            case 0:
                                showInsertStripGuide();
                                break;
                            case 1:
                                showApplyBloodGuide();
                                break;
                            case 2:
                                showBloodDoneGuide();
                                break;
                        }
                        offlineData.getStatusInfo();
                        break;
                }
            }

        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);
        binding.setVariable(BindingIds.presenter, presenter);
        // Binds the same presenter again after the base class saves state, then asks it to refresh
        // the battery display.
        presenter.refreshBattery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current poll so getBattery is no longer sent after the fragment is destroyed.
        pollTask.cancel();
    }
}
