/*
 * Drives the blood pressure measuring screen through observable flags and values bound by the
 * layout. It reads the address and type from the launching intent and sends battery, start, stop
 * and angle commands through the inner DeviceControl, which looks up the matching device control
 * in DeviceManager on each call. Live readings arrive through updatePressure and updateBattery,
 * which trim the wave buffer and push values to custom views found under the root view. BP7
 * differs: measuring restarts on creation, after an interrupt and after each finished reading, and
 * the measure button confirms the arm angle instead.
 */
package com.ellelor.bp.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ellelor.bp.model.BpLiveData;
import com.ellelor.bp.view.BPAngleView;
import com.ellelor.bp.view.BPMeasureView;
import com.ellelor.bp.view.BPPressureView;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BP3LControl;
import com.ellelor.communication.measure.BpDeviceControl;
import com.ellelor.communication.measure.BpStatusControl;
import com.ellelor.layer.R;

import java.util.ArrayList;

public class BPMeasurePresenter {

    public ObservableBoolean startVisible = new ObservableBoolean(true);

    /**
     * True only while the last reported angle lies between 10 and 30 inclusive, as set by
     * onAngleChanged.
     */
    public ObservableBoolean angleInRange = new ObservableBoolean(false);

    public ObservableBoolean cancelVisible = new ObservableBoolean(false);

    public ObservableBoolean retryVisible = new ObservableBoolean(false);

    public ObservableBoolean confirmVisible = new ObservableBoolean(true);

    public ObservableBoolean heartBeatActive = new ObservableBoolean(false);

    public ObservableBoolean batteryReady = new ObservableBoolean(false);

    /**
     * Kept as a string so refreshDisplay can redraw the battery view. It stays null until the
     * first updateBattery call.
     */
    public ObservableField<String> batteryLevel = new ObservableField<>();

    /**
     * Rolling window of wave samples that updatePressure trims from the front down to
     * maxWaveLength.
     */
    public ObservableArrayList<Integer> waveData = new ObservableArrayList<>();

    public ObservableInt themeColor = new ObservableInt(0);
    private BaseActivity activity;
    private DeviceControl control;
    private View rootView;
    /**
     * Largest display length the wave view has reported so far. It only grows.
     */
    private int maxWaveLength = 0;

    public BPMeasurePresenter(BaseActivity act, View view) {
        activity = act;
        rootView = view;
        // Null-checked because findView returns null when there is no root view or no view with
        // that id.
        BPMeasureView measureView = findView(R.id.bpMeasureView);
        if (measureView != null) {
            measureView.startCalculation();
        }
        Intent intent = activity.getIntent();
        String mac = intent.getStringExtra("intent_key_mac");
        String type = intent.getStringExtra("intent_key_type");
        control = new DeviceControl(type, mac);
        // Battery is requested right away. For BP7, resetState then also starts measuring at once.
        control.fetchBattery();
        if (control.isBp7()) {
            resetState();
        }
        // The theme color is a decimal integer string from the session's custom theme, parsed only
        // when isValidColor accepts it.
        String themeColorString = act.sessionData.getCustomTheme().getThemeColor();
        // falls back to the default theme color 0xFF5F97FB
        int color = act.isValidColor(themeColorString)
                ? Integer.parseInt(themeColorString)
                : -10512389;
        themeColor.set(color);
    }

    public static void setColor(View view, int color) {
    }

    public static void animateVisibility(final View view, boolean display) {
        // Cancels any running fade first so two fades on the same view do not overlap.
        view.animate().cancel();
        ViewPropertyAnimator builder;
        AnimatorListenerAdapter listener;
        if (display) {
            view.setVisibility(View.VISIBLE);
            // Starts from fully transparent so the fade-in is seen even if the view was already
            // visible.
            view.setAlpha(0);
            builder = view.animate().alpha(1);
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setAlpha(1);
                }
            };
        } else {
            builder = view.animate().alpha(0);
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha is restored after hiding so the view is opaque again if it is later
                    // shown without this method.
                    view.setAlpha(1);
                    view.setVisibility(View.GONE);
                }
            };
        }
        builder.setListener(listener);
    }

    public static void setWaveData(BPMeasureView measureView, ArrayList<Integer> data) {
        measureView.setData(data);
    }

    /**
     * Plays one beat. A 50 ms scale-up to 1.5 times around the center is held by fillAfter. Its
     * end listener then runs a 50 ms scale back to normal size with alpha rising from 0.4 to 1. A
     * false flag plays nothing. heartBeatActive is cleared only by startMeasuring and
     * finishMeasuring.
     */
    private void startHeartBeat(boolean heartbeat) {
        if (heartbeat) {
            heartBeatActive.set(true);
            AnimationSet set = new AnimationSet(true);
            Animation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            set.addAnimation(anim);
            set.setDuration(50);
            set.setInterpolator(new AccelerateInterpolator());
            set.setFillAfter(true);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationSet set = new AnimationSet(true);
                    Animation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    Animation animAlpha = new AlphaAnimation(0.4f, 1f);
                    set.addAnimation(anim);
                    set.addAnimation(animAlpha);
                    set.setDuration(50);
                    set.setInterpolator(new DecelerateInterpolator());
                    // Not kept after it ends, so the icon returns to its natural size and alpha.
                    set.setFillAfter(false);
                    BPMeasurePresenter.this.<ImageView>findView(R.id.heartBeat).startAnimation(set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            set.setAnimationListener(listener);
            this.<ImageView>findView(R.id.heartBeat).startAnimation(set);
        }
    }

    /**
     * Puts the buttons in the measuring layout and asks the device to start. Every BP7 path back
     * to measuring goes through here.
     */
    private void resetState() {
        startVisible.set(false);
        retryVisible.set(true);
        cancelVisible.set(true);
        angleInRange.set(false);
        control.startMeasure();
    }

    /**
     * Returns null when the root is null or the id is absent. T is inferred from the assignment,
     * so a mismatched target type fails with ClassCastException at the call site.
     */
    public <T extends View> T findView(int resId) {
        T view = null;
        if (rootView != null) {
            view = rootView.findViewById(resId);
        }
        return view;
    }

    public void refreshState() {
        if (control.isBp7()) {
            resetState();
        }
    }

    public void onAngleChanged(int radius, int angle) {
        BPAngleView angleView = findView(R.id.bp_angle_view);
        angleView.setAngle(angle);
        // 9 and 31 count as out of range, while 10 and 30 count as in range.
        angleInRange.set(angle >= 10 && angle <= 30);
    }

    public void onMeasureClick(View view) {
        // After resetState, BP7 is at the angle step, so the button confirms the angle and hides
        // cancel. Other models start measuring here.
        if (control.isBp7()) {
            control.confirmAngle();
            cancelVisible.set(false);
        } else {
            showIdleState();
            control.startMeasure();
        }
    }

    public void updatePressure(BpLiveData data) {
        if (data.getWave() != null) {
            // New samples are appended and the oldest are removed first. For example, with
            // maxWaveLength 300 and 310 samples, the first 10 are dropped.
            waveData.addAll(data.getWave());
            BPMeasureView waveView = findView(R.id.bpMeasureView);
            int newValue = waveView.getMaxDisplayLength();
            // Only a larger value replaces the stored one, so a smaller later view size does not
            // shorten the window.
            if (newValue > maxWaveLength) {
                maxWaveLength = newValue;
            }
            while (waveData.size() > maxWaveLength) {
                waveData.remove(0);
            }
        }
        BPPressureView pressureView = findView(R.id.bpPressureView);
        pressureView.setPressure(data);
        // The heartbeat flag of each reading decides whether one beat animation plays.
        startHeartBeat(data.getHeartbeat());
    }

    public void setPressureVisible(boolean visible) {
        BPPressureView pressureView = findView(R.id.bpPressureView);
        pressureView.setBlinking(visible);
    }

    public void refreshDisplay() {
        BPMeasureView waveView = findView(R.id.bpMeasureView);
        waveView.startCalculation();
        BPPressureView pressureView = findView(R.id.bpPressureView);
        pressureView.setUnit(activity.getUnit().getLabel());
        BatteryView batteryView = findView(R.id.bp_battery_view);
        // Redraws the battery from the decimal string saved by updateBattery.
        String batteryString = batteryLevel.get();
        // Skipped while no battery level has been reported yet, since the stored string is then null.
        if (batteryString != null) {
            int battery = Integer.parseInt(batteryString);
            batteryView.setProgress(battery);
        }
    }

    public void updateBattery(int bat) {
        // batteryReady becomes true on the first report and is not reset in this class.
        batteryReady.set(true);
        batteryLevel.set(String.valueOf(bat));
        BatteryView batteryView = findView(R.id.bp_battery_view);
        batteryView.setProgress(bat);
    }

    public void onInterruptClick(View view) {
        confirmVisible.set(false);
        control.interruptMeasure();
        // After the interrupt, BP7 goes straight back to measuring via resetState, while other
        // models wait for the user.
        if (control.isBp7()) {
            resetState();
        }
    }

    public void showIdleState() {
        startVisible.set(false);
        retryVisible.set(true);
    }

    public void startMeasuring() {
        // Clears the previous wave and pressure for a new reading. For BP7 the button states are
        // left as resetState set them.
        if (!control.isBp7()) {
            startVisible.set(true);
            retryVisible.set(false);
        }
        confirmVisible.set(true);
        BPMeasureView measureView = findView(R.id.bpMeasureView);
        measureView.clearData();
        BPPressureView pressureView = findView(R.id.bpPressureView);
        pressureView.animateToZero();
        heartBeatActive.set(false);
    }

    public void finishMeasuring() {
        // Same reset as startMeasuring, except that BP7 immediately begins the next measurement.
        if (!control.isBp7()) {
            startVisible.set(true);
            retryVisible.set(false);
        } else {
            resetState();
        }
        confirmVisible.set(true);
        BPMeasureView measureView = findView(R.id.bpMeasureView);
        measureView.clearData();
        BPPressureView pressureView = findView(R.id.bpPressureView);
        pressureView.animateToZero();
        heartBeatActive.set(false);
    }

    /**
     * Puts the three device control kinds behind one set of commands keyed by the intent type
     * "BP5", "BP3L" or "BP7". Any other non-null type matches no case, so every command does
     * nothing. The type must not be null, since switching on a null string throws
     * NullPointerException.
     */
    private class DeviceControl {
        private DeviceManager manager;
        private String type;
        private String mac;
        private BpDeviceControl bp5Control;
        private BP3LControl bp3lControl;
        private BpStatusControl bp7Control;

        public DeviceControl(String type, String mac) {
            manager = DeviceManager.getInstance();
            this.type = type;
            this.mac = mac;
        }

        /**
         * Looked up again before each command, so a control registered in DeviceManager after
         * construction is found. Only the field for the current type is assigned.
         */
        private void selectControl() {
            switch (type) {
                case "BP5":
                    bp5Control = manager.getBp5(mac);
                    break;
                case "BP3L":
                    bp3lControl = manager.getBp3l(mac);
                    break;
                case "BP7":
                    bp7Control = manager.getBp7(mac);
                    break;
            }
        }

        public boolean isBp7() {
            return "BP7".equals(type);
        }

        /**
         * A missing control is only logged, and no error reaches the presenter.
         */
        public void fetchBattery() {
            selectControl();
            switch (type) {
                case "BP5":
                    if (bp5Control != null) {
                        bp5Control.readBattery();
                    } else {
                        Log.d("BPGenericControl", "getBattery() but bp5Control is null");
                    }
                    break;
                case "BP3L":
                    if (bp3lControl != null) {
                        bp3lControl.getBattery();
                    } else {
                        Log.d("BPGenericControl", "getBattery() but bp3lControl is null");
                    }
                    break;
                case "BP7":
                    if (bp7Control != null) {
                        bp7Control.readBattery();
                    } else {
                        Log.d("BPGenericControl", "getBattery() but bp7Control is null");
                    }
                    break;
            }
        }

        /**
         * BP5 and BP7 start through readOnlineResult, while BP3L starts through startMeasure.
         */
        public void startMeasure() {
            selectControl();
            switch (type) {
                case "BP5":
                    if (bp5Control != null) {
                        bp5Control.readOnlineResult();
                    } else {
                        Log.d("BPGenericControl", "startMeasure() but bp5Control is null");
                    }
                    break;
                case "BP3L":
                    if (bp3lControl != null) {
                        bp3lControl.startMeasure();
                    } else {
                        Log.d("BPGenericControl", "startMeasure() but bp3lControl is null");
                    }
                    break;
                case "BP7":
                    if (bp7Control != null) {
                        bp7Control.readOnlineResult();
                    } else {
                        Log.d("BPGenericControl", "startMeasure() but bp7Control is null");
                    }
                    break;
            }
        }

        public void interruptMeasure() {
            selectControl();
            switch (type) {
                case "BP5":
                    if (bp5Control != null) {
                        bp5Control.interruptMeasure();
                    } else {
                        Log.d("BPGenericControl", "interruptMeasure() but bp5Control is null");
                    }
                    break;
                case "BP3L":
                    if (bp3lControl != null) {
                        bp3lControl.interruptMeasure();
                    } else {
                        Log.d("BPGenericControl", "interruptMeasure() but bp3lControl is null");
                    }
                    break;
                case "BP7":
                    if (bp7Control != null) {
                        bp7Control.interruptMeasure();
                    } else {
                        Log.d("BPGenericControl", "interruptMeasure() but bp7Control is null");
                    }
                    break;
            }
        }

        /**
         * Only the BP7 control has an angle step. For other types bp7Control stays null and the
         * call is just logged.
         */
        public void confirmAngle() {
            selectControl();
            if (bp7Control != null) {
                bp7Control.confirmAngle();
            } else {
                Log.d("BPGenericControl", "confirmAngle() but bp7Control is null");
            }
        }
    }
}
