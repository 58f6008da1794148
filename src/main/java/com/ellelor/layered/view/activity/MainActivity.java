package com.ellelor.layered.view.activity;

import android.content.Intent;
import android.databinding.ViewDataBinding;

import com.ellelor.am.view.activity.AMActivity;
import com.ellelor.am.view.activity.AMAutoActivity;
import com.ellelor.am.view.activity.AMLandscapeActivity;
import com.ellelor.bp.view.BPActivity.BPActivity;
import com.ellelor.bp.view.BPActivity.BPAutoActivity;
import com.ellelor.bp.view.BPActivity.BPLandscapeActivity;
import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.bg.view.activity.BGAutoActivity;
import com.ellelor.bg.view.activity.BGLandscapeActivity;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.activity.FlashActivity;
import com.ellelor.common.view.activity.FlashAutoActivity;
import com.ellelor.common.view.activity.FlashLandscapeActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.ecg.view.activity.ECGActivity;
import com.ellelor.ecg.view.activity.ECGAutoActivity;
import com.ellelor.ecg.view.activity.ECGLandscapeActivity;
import com.ellelor.layered.view.flow.ConnectFlow;
import com.ellelor.layered.view.flow.HomeFlow;
import com.ellelor.therm.view.activity.ThermActivity;
import com.ellelor.therm.view.activity.ThermAutoActivity;
import com.ellelor.therm.view.activity.ThermLandscapeActivity;
import com.ellelor.hs.view.activity.HSActivity;
import com.ellelor.hs.view.activity.HSAutoActivity;
import com.ellelor.hs.view.activity.HSLandscapeActivity;
import com.ellelor.po.view.activity.POActivity;
import com.ellelor.po.view.activity.POAutoActivity;
import com.ellelor.po.view.activity.POLandscapeActivity;

/**
 * Entry activity. Opened by a caller's URI it checks the parameters and the licence; opened from
 * the launcher (no URI) it shows the FAQ. A fresh start shows the splash on top.
 */
public class MainActivity extends BaseActivity {

    /**
     * Without session data the home flow runs; with it, the connect flow runs for the given
     * scenario.
     */
    @Override
    protected StepFlowController createScenarioManager(Scenario scenario) {
        if (sessionData == null) {
            return new HomeFlow(this);
        }
        return new ConnectFlow(this, scenario);
    }

    /**
     * A relaunch resumes the flow: with intent_key_qr_bind at the QR binding step (index 2 of the
     * QR binding steps); in an Add scenario whose session is past the Add step at the last step,
     * Connect.
     */
    @Override
    protected boolean shouldAutoStart() {
        StepFlowController flow = getScenarioManager();
        Scenario scenario = getScenario();
        // The QR binding extra is checked first, so it wins over resuming an Add scenario.
        if (getIntent().getBooleanExtra("intent_key_qr_bind", false)) {
            flow.setIndex(2);
        } else if ((scenario == Scenario.AddMeasure || scenario == Scenario.AddOfflineData
                || scenario == Scenario.AddOfflineDataMeasure) && sessionData.getCurrentStep() != null
                && sessionData.getCurrentStep() != LayeredResult.StepType.Add) {
            // The last step index is the number of bundles minus one: with four bundles, index 3.
            flow.setIndex(flow.getBundles().length - 1);
        }
        // The flow starts whatever index, if any, was set above.
        return true;
    }

    @Override
    public void bindLayout(ViewDataBinding binding, boolean savedInstance) {
        // Relaunches from inside the app carry intent_key_disable_flash and skip the splash.
        if (!savedInstance && !getIntent().getBooleanExtra("intent_key_disable_flash", false)) {
            // The portrait splash is used unless the orientation is Landscape or Auto; subclasses
            // change this only through getOrientation.
            Class<? extends FlashActivity> flash = FlashActivity.class;
            if (getOrientation() == LayeredResult.Orientation.Landscape) {
                flash = FlashLandscapeActivity.class;
            } else if (getOrientation() == LayeredResult.Orientation.Auto) {
                flash = FlashAutoActivity.class;
            }
            // The splash is started over this activity, which keeps running beneath it; a restored
            // instance never shows it again.
            startActivity(new Intent(this, flash));
        }
    }

    /**
     * No device menu on these pages; a retry relaunches the activity.
     */
    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    /**
     * Portrait here; the Landscape and Auto subclasses override it, and both bindLayout and pick
     * read it, so one override switches the splash and every device activity.
     */
    @Override
    public LayeredResult.Orientation getOrientation() {
        return LayeredResult.Orientation.Portrait;
    }

    /**
     * The caller's popflag "1" asks for a confirmation dialog before a found device is reported.
     */
    public boolean isPopupEnabled() {
        // Only the exact flag "1" enables it; no session, a null flag or any other value means no
        // dialog.
        return sessionData != null && "1".equals(sessionData.getPopupFlag());
    }

    public Class<? extends BaseActivity> getAmActivity() {
        return pick(AMActivity.class, AMLandscapeActivity.class, AMAutoActivity.class);
    }

    /**
     * The description shown is the title of the device type for the session's model.
     */
    public String getDeviceDescription() {
        return getDeviceType().title;
    }

    public Class<? extends BaseActivity> getHsActivity() {
        return pick(HSActivity.class, HSLandscapeActivity.class, HSAutoActivity.class);
    }

    public Class<? extends BaseActivity> getPoActivity() {
        return pick(POActivity.class, POLandscapeActivity.class, POAutoActivity.class);
    }

    public DeviceType getDeviceType() {
        return DeviceType.fromCode(sessionData == null ? null : sessionData.getDeviceModel());
    }

    public Class<? extends BaseActivity> getThermActivity() {
        return pick(ThermActivity.class, ThermLandscapeActivity.class, ThermAutoActivity.class);
    }

    public Class<? extends BaseActivity> getEcgActivity() {
        return pick(ECGActivity.class, ECGLandscapeActivity.class, ECGAutoActivity.class);
    }

    public Class<? extends BaseActivity> getBpActivity() {
        return pick(BPActivity.class, BPLandscapeActivity.class, BPAutoActivity.class);
    }

    public Class<? extends BaseActivity> getBgActivity() {
        return pick(BGActivity.class, BGLandscapeActivity.class, BGAutoActivity.class);
    }

    /**
     * The device activity variant for this activity's orientation.
     */
    private Class<? extends BaseActivity> pick(Class<? extends BaseActivity> p, Class<? extends BaseActivity> l,
                                               Class<? extends BaseActivity> a) {
        // Arguments come in the order portrait, landscape, auto; Portrait and any other value fall
        // to the portrait class.
        switch (getOrientation()) {
            case Landscape:
                return l;
            case Auto:
                return a;
            default:
                return p;
        }
    }
}
