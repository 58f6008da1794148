package com.ellelor.am.device;

import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.Am3sDevice;
import com.ellelor.communication.measure.Am4Device;

/**
 * Wraps one AM3S or AM4 device found by MAC. At most one device field is set and the other stays
 * null. Every call does nothing when the manager returned no device.
 */
public class AmDeviceController {
    private DeviceManager manager;
    private Am3sDevice am3sDevice;
    private Am4Device am4Device;
    private DeviceType deviceModel;


    public AmDeviceController(DeviceType deviceModel, String mac) {
        manager = DeviceManager.getInstance();
        this.deviceModel = deviceModel;
        // For any other DeviceType both fields stay null, so all methods below do nothing.
        switch (deviceModel) {
            case AM3S:
                am4Device = null;
                am3sDevice = manager.getAm3sDevice(mac);
                break;
            case AM4:
                am4Device = manager.getAm4Device(mac);
                am3sDevice = null;
                break;
        }
    }


    public boolean hasDevice() {
        return am3sDevice != null || am4Device != null;
    }


    public void start() {
        switch (deviceModel) {
            case AM3S:
                if (am3sDevice != null)
                    am3sDevice.start();
                break;
            case AM4:
                if (am4Device != null)
                    am4Device.start();
                break;
        }
    }


    public void stop() {
        switch (deviceModel) {
            case AM3S:
                if (am3sDevice != null)
                    am3sDevice.stop();
                break;
            case AM4:
                if (am4Device != null)
                    am4Device.stop();
                break;
        }
    }


    /**
     * All numeric texts must parse. One NumberFormatException skips the whole call, so no user or
     * swim info reaches the device.
     */
    public void startMeasurement(String ageText, String heightText, String weightText, String genderText, String unitText, String swimText) {
        try {
            int age = Integer.parseInt(ageText);
            int gender = Integer.parseInt(genderText);
            int height = Integer.parseInt(heightText);
            float weight = Float.parseFloat(weightText);
            // 1 only for the kilometre unit, 0 for any other unit.
            int walkRunInt = BaseActivity.MeasureUnit.fromString(unitText) == BaseActivity.MeasureUnit.UnitKilometer ? 1 : 0;
            int swimWalkRunInt = Integer.parseInt(swimText);
            // Swim tracking is enabled only when swimText parses to exactly 1.
            boolean ifOpenSwim = swimWalkRunInt == 1;
            switch (deviceModel) {
                case AM3S:
                    if(am3sDevice != null)
                        am3sDevice.setUserInfo(age, height, weight, gender, walkRunInt, 10000, 1);
                    break;
                case AM4:
                    if(am4Device != null){
                        am4Device.setUserInfo(age, height, weight, gender, walkRunInt, 10000, 1, 60);
                        am4Device.setSwimInfo(ifOpenSwim, 25, 0, 10, 1);
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    public void requestUserId() {
        switch (deviceModel) {
            case AM3S:
                if (am3sDevice != null)
                    am3sDevice.requestUserId();
                break;
            case AM4:
                if (am4Device != null)
                    am4Device.requestUserId();
                break;
        }
    }


    /**
     * Asks for activity, sleep, stage and real-time data, in that order.
     */
    public void configure() {
        switch (deviceModel) {
            case AM3S:
                if (am3sDevice != null) {
                    am3sDevice.syncActivityData();
                    am3sDevice.syncSleepData();
                    am3sDevice.syncStageData();
                    am3sDevice.syncRealTimeData();
                }
                break;
            case AM4:
                if (am4Device != null) {
                    am4Device.syncActivityData();
                    am4Device.syncSleepData();
                    am4Device.syncStageData();
                    am4Device.syncRealTimeData();
                }
                break;
        }
    }
}
