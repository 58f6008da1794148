/*
 * Chooses the ordered list of connection screens once, at construction, from the device type and
 * the scenario, and gives it to the step controller through createSteps. The constructor reads the
 * activity's session data, the device model code and the add type. For the measuring and
 * offline-data scenarios it also reads a reconnect flag from the launching intent. Every list it
 * can pick starts with CheckParameters, followed by one or two scan, bind or connect steps.
 */
package com.ellelor.layered.view.flow;

import android.text.TextUtils;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layered.view.fragment.BG1ConnectScreen;
import com.ellelor.layered.view.fragment.BTScanForAMScreen;
import com.ellelor.layered.view.fragment.BTScanScreen;
import com.ellelor.layered.view.fragment.CheckParametersFragment;
import com.ellelor.layered.view.fragment.ConnectFragment;
import com.ellelor.layered.view.fragment.EcgUsbConnectFragment;
import com.ellelor.layered.view.fragment.QRBindingScreen;
import com.ellelor.layered.view.fragment.QrScanFragment;

public class ConnectFlow extends StepFlowController {

    /**
     * Each step pairs a screen class with Exit as its action. Only QRScan and QRBinding pass the
     * third argument, so keepScreenOn returns true for just those two.
     */
    private enum ConnectStep implements Step {

        CheckParameters(CheckParametersFragment.class, StepAction.Exit),
        Connect(ConnectFragment.class, StepAction.Exit),
        BG1Connect(BG1ConnectScreen.class, StepAction.Exit),
        ECGUSBConnect(EcgUsbConnectFragment.class, StepAction.Exit),
        BTScan(BTScanScreen.class, StepAction.Exit),
        BTScanForAM(BTScanForAMScreen.class, StepAction.Exit),
        QRScan(QrScanFragment.class, StepAction.Exit, true),
        QRBinding(QRBindingScreen.class, StepAction.Exit, true);

        boolean requiresQr = false;
        Class<? extends BaseFragment> pageClass;
        StepAction exitAction;

        ConnectStep(Class<? extends BaseFragment> clazz, StepAction defaultAction) {
            pageClass = clazz;
            exitAction = defaultAction;
        }

        ConnectStep(Class<? extends BaseFragment> clazz, StepAction defaultAction, boolean needWakeLock) {
            pageClass = clazz;
            exitAction = defaultAction;
            requiresQr = needWakeLock;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return pageClass;
        }

        @Override
        public StepAction getAction() {
            return exitAction;
        }

        @Override
        public boolean keepScreenOn() {
            return requiresQr;
        }
    }

    /**
     * The step sequences are static and shared by every instance, and the constructor assigns one
     * by reference. A change to any element would therefore affect every flow that uses that
     * array.
     */
    private static final ConnectStep[] defaultSteps = {ConnectStep.CheckParameters, ConnectStep.Connect};
    private static final ConnectStep[] bg1Steps = {ConnectStep.CheckParameters, ConnectStep.BG1Connect};
    private static final ConnectStep[] ecgUsbSteps = {ConnectStep.CheckParameters, ConnectStep.ECGUSBConnect};
    private static final ConnectStep[] btScanSteps = {ConnectStep.CheckParameters, ConnectStep.BTScan};
    private static final ConnectStep[] amScanSteps = {ConnectStep.CheckParameters, ConnectStep.BTScanForAM};
    private static final ConnectStep[] amScanConnectSteps = {ConnectStep.CheckParameters, ConnectStep.BTScanForAM, ConnectStep.Connect};
    private static final ConnectStep[] qrScanSteps = {ConnectStep.CheckParameters, ConnectStep.QRScan};
    private static final ConnectStep[] qrScanBindingSteps = {ConnectStep.CheckParameters, ConnectStep.QRScan, ConnectStep.QRBinding};

    private static final ConnectStep[] btScanConnectSteps = {ConnectStep.CheckParameters, ConnectStep.BTScan, ConnectStep.Connect};
    private static final ConnectStep[] qrScanConnectSteps = {ConnectStep.CheckParameters, ConnectStep.QRScan, ConnectStep.Connect};

    /**
     * Assigned on every completed constructor path, including the early return for missing session
     * data.
     */
    private final ConnectStep[] steps;

    public ConnectFlow(BaseActivity activity, BaseActivity.Scenario scenario) {
        super(activity);

        LayeredResult sessionData = activity.sessionData;
        // Without session data the flow falls back to the generic CheckParameters then Connect
        // sequence.
        if (sessionData == null) {
            steps = defaultSteps;
            return;
        }
        DeviceType deviceType = DeviceType.fromCode(sessionData.getDeviceModel());
        // BG1 and ECG3_USB get their own connect screen whatever the scenario, because they are
        // matched before the scenario is examined.
        if (deviceType == DeviceType.BG1) {
            steps = bg1Steps;
        } else if (deviceType == DeviceType.ECG3_USB) {
            steps = ecgUsbSteps;
        } else {
                // The scenario is read only here, so a null scenario throws NullPointerException
                // only when session data is present and the device is neither BG1 nor ECG3_USB.
                switch (scenario) {
                    case Add:
                        // TextUtils.equals returns false for null against "0", so a missing add
                        // type takes the QR branch.
                        if (TextUtils.equals("0", sessionData.getAddType())) { // bluetooth
                            // AM3S and AM4 scan with their own screen. When added through QR they
                            // also pass through QRBinding.
                            if (deviceType == DeviceType.AM3S || deviceType == DeviceType.AM4) {
                                steps = amScanSteps;
                            } else {
                                steps = btScanSteps;
                            }
                        } else { // QR
                            if (deviceType == DeviceType.AM3S || deviceType == DeviceType.AM4) {
                                steps = qrScanBindingSteps;
                            } else {
                                steps = qrScanSteps;
                            }
                        }
                        break;
                    case AddMeasure:
                    case AddOfflineData:
                    case AddOfflineDataMeasure:
                        String type2 = sessionData.getAddType();
                        // The reconnect extra defaults to false when absent. It changes the path
                        // only for AM3S and AM4, where it replaces the plain scan or binding
                        // ending with a scan followed by Connect.
                        boolean reconnect2 = activity.getIntent().getBooleanExtra("intent_key_reconnect", false);
                        // Example: an AM4 with add type "0" and reconnect true gets
                        // CheckParameters, BTScanForAM, Connect. The same device with reconnect
                        // false stops after BTScanForAM.
                        if (TextUtils.equals("0", type2)) { // bluetooth
                            if (deviceType == DeviceType.AM3S || deviceType == DeviceType.AM4) {
                                if (reconnect2) {
                                    steps = amScanConnectSteps;
                                } else {
                                    steps = amScanSteps;
                                }
                            } else {
                                // Other devices end on Connect in both branches, whatever the
                                // reconnect flag holds.
                                steps = btScanConnectSteps;
                            }
                        } else { // QR
                            if (deviceType == DeviceType.AM3S || deviceType == DeviceType.AM4) {
                                if (reconnect2) {
                                    steps = qrScanConnectSteps;
                                } else {
                                    steps = qrScanBindingSteps;
                                }
                            } else {
                                steps = qrScanConnectSteps;
                            }
                        }
                        break;
                    // Any other scenario uses the same sequence as missing session data.
                    default:
                        steps = defaultSteps;
                }
        }
    }

    /**
     * Returns the array chosen in the constructor, the same instance on every call.
     */
    @Override
    protected Step[] createSteps() {
        return steps;
    }
}
