/*
 * Application entry point: captures a version name string when the instance is built and
 * initialises FontFactory once base startup finishes.
 */
package com.ellelor.common.view;

import com.ellelor.TrackingApplication;
import com.ellelor.common.view.widget.FontFactory;
import com.ellelor.layered.connect.Version111Text;

public class MyApplication extends TrackingApplication {
    public String appVersion = Version111Text.versionName();

    @Override
    public void onCreate() {
        super.onCreate();
        FontFactory.init(this);
    }
}
