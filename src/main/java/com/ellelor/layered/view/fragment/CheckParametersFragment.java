/*
 * Validates the launch parameters held in the hosting activity's session data before the scenario
 * is allowed to continue. bindContent binds the view model and calls validateParameters, which
 * checks these in order: app id and license, version, command, device model, device/command
 * compatibility, mac, unit, code type and code, and for AM3S/AM4 the user profile. It stops at the
 * first failure. Every failure goes through showError, whose dialog reports the message back
 * through the session data when OK is pressed. On success the fragment computes BMR, records
 * tracking events including a one-time sign-up per app id, and advances the scenario manager. On
 * failure it fills the view model with the caller app's details.
 */
package com.ellelor.layered.view.fragment;

import android.app.Application;
import android.databinding.ViewDataBinding;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ellelor.TrackingApplication;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.MyApplication;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.activity.BaseActivity.MeasureUnit;
import com.ellelor.common.view.activity.BaseActivity.Scenario;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.communication.base.auth.DaoManager;
import com.ellelor.communication.base.auth.SDKAuthPermissions;
import com.ellelor.communication.base.auth.model.LicenseModel;
import com.ellelor.layered.model.ListItemViewModel;
import com.ellelor.resources.BindingIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CheckParametersFragment extends BaseFragment {
    /**
     * Accepted integer values of the "ver" parameter, filled once by the static block with 100.
     * Any string that Integer.parseInt turns into 100 passes, such as "100" or "0100".
     */
    private static ArrayList<Integer> supportedVersions;
    /**
     * Written by checkAppId in the VALID case and again by validateParameters before the code-type
     * rules. It can be null after the second lookup.
     */
    LicenseModel license;
    /**
     * Created lazily on the first error and then reused. Later errors overwrite its title, message
     * and button listener instead of creating another dialog.
     */
    private CommonDialog errorDialog = null;
    /**
     * Bound into the layout by bindContent and saveViewState. Its fields are set only on the
     * validation-failure path.
     */
    private ListItemViewModel viewModel = new ListItemViewModel();
    static {
        CheckParametersFragment.supportedVersions = new ArrayList<Integer>();
        CheckParametersFragment.supportedVersions.add(100);
    }

    public CheckParametersFragment() {
        super(com.ellelor.layer.R.layout.check_parameters_fragment_layout,
                com.ellelor.layer.R.layout.check_parameters_fragment_layout,
                com.ellelor.layer.R.layout.check_parameters_fragment_layout,
                com.ellelor.layer.R.layout.check_parameters_fragment_layout);
    }

    /**
     * Builds a device identifier with no stored state. The left operand is a String, so each term
     * is appended as one decimal digit rather than summed. That gives "35" followed by thirteen
     * digits, each the length of a Build field modulo 10; for example, a BRAND of "google" (length
     * 6) contributes the digit 6. The digit string's hashCode becomes the UUID's high 64 bits and
     * the serial's hashCode its low 64 bits, so the result stays the same for as long as these
     * Build values do.
     */
    private String createDeviceUuid() {
        String uuid = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;

        String serialNum;
        try {
            // SERIAL is read by reflection. Any failure, whether a missing field, a null value
            // failing on toString or an access error, lands in the catch. There the fixed string
            // "serial" is used, so the UUID then varies only with the Build digits.
            serialNum = Build.class.getField("SERIAL").get(null).toString();

            return new UUID(uuid.hashCode(), serialNum.hashCode()).toString();
        } catch (Exception e) {
            serialNum = "serial";

            return new UUID(uuid.hashCode(), serialNum.hashCode()).toString();
        }
    }

    /**
     * Sends the "sign_up" tracking event at most once per app id. It remembers which ids were sent
     * in a string set in a private preferences file. The event is tracked before the set is saved,
     * so if saving does not complete, the next call sends the event again.
     */
    private void recordSignUp(final TrackingApplication application, String appId) {
        final SharedPreferences pref = application.getSharedPreferences(
                "shared_preference.txt", Context.MODE_PRIVATE);

        // A null result means no app id has been recorded yet; the set is created further down.
        Set<String> uuidUploadedAppIdSet = pref.getStringSet("preference_key_uuid_uploaded_app_id_set", null);
        if (uuidUploadedAppIdSet != null && uuidUploadedAppIdSet.contains(appId)) {
            // 埋点已经记录过了
            return;
        }

        // The -1 is the last tracking argument here, whereas bindContent passes 0 or 1 for its
        // "url" events.
        application.trackEvent("sign_up", appId, createDeviceUuid(), -1);

        SharedPreferences.Editor editor = pref.edit();
        // Only the very first recorded sign-up needs a new set; later ones add to the stored set.
        if (uuidUploadedAppIdSet == null) {
            uuidUploadedAppIdSet = new HashSet<String>();
        }
        uuidUploadedAppIdSet.add(appId);
        editor.putStringSet("preference_key_uuid_uploaded_app_id_set", uuidUploadedAppIdSet);
        // commit writes synchronously, so the app id is on disk before this method returns.
        editor.commit();
    }

    /**
     * Returns true only in two cases: the status is VALID and the scheme check passes, or the
     * status is FREE_PERIOD. A null app id gives the missing-parameter error, INVALID gives access
     * denied, and any exception during the license lookup also gives access denied. Any other
     * status returns false without showing a dialog.
     */
    private boolean checkAppId(final LayeredResult sessionData) {
        final String appId = sessionData.getAppId();
        String errorMsg = null;
        if (appId == null) {
            errorMsg = this.getString(com.ellelor.layer.R.string.app_parameter_missing, "appid");
        } else {
            Log.i("CheckParametersFragment", "checkAppId() : IS_LAYERED_APP");
            final SDKAuthPermissions.STATUS status = SDKAuthPermissions.sdkAuthWithAppId(this.getBaseActivity(), appId, true);

            Log.d("CheckParametersFragment", "SDKAuthPermissions.STATUS status :" + status.toString());
            switch (status) {
                case VALID:
                    try {
                        this.license = DaoManager.queryLicenseModelByAppId(appId);
                        Log.d("CheckParametersFragment", "DaoManager.queryLicenseModelByAppId(appId）--appId：" + appId + " licenseModel:" + this.license);
                        // Rejects only when both schemes are non-empty and different. An empty
                        // scheme on either side passes; for example, a license scheme "abc" with a
                        // session scheme "" is accepted. A null license makes getScheme throw, and
                        // the catch below turns that into access denied.
                        if (!TextUtils.isEmpty(this.license.getScheme()) && !TextUtils.isEmpty(sessionData.getScheme()) && !this.license.getScheme().equals(sessionData.getScheme())) {
                            errorMsg = this.getString(com.ellelor.layer.R.string.app_parameter_invalid, "scheme");
                            this.showError(errorMsg);
                            Log.d("CheckParametersFragment", "licenseModel Scheme is error ");
                            return false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        errorMsg = this.getString(com.ellelor.layer.R.string.app_access_denied);
                        this.showError(errorMsg);
                        return false;
                    }
                    return true;
                // Leaves the switch so the shared showError call after it displays access denied.
                case INVALID:
                    errorMsg = this.getString(com.ellelor.layer.R.string.app_access_denied);
                    break;
                // Accepted with only a warning log; the license field is not queried or changed on
                // this path.
                case FREE_PERIOD:
                    Log.w("WARN", "Please make sure your app is access to network to get license permissions within 10 days!");
                    return true;
                default:
                    return false;
            }
        }
        // Reached for a null app id and for the INVALID status, each with its own message.
        this.showError(errorMsg);
        return false;
    }

    /**
     * Works in two stages. First, the unit string must parse to a known MeasureUnit. Then that
     * unit must belong to the group allowed for the device; for example, HS2 accepts kg, lbs or st
     * but not mmHg. Devices missing from the switch, such as ECG3, always end in the invalid-unit
     * error. Every failure shows the "unit" error itself and returns false.
     */
    private boolean checkUnit(final LayeredResult sessionData, final DeviceType device) {
        int errorMsgId = 0;
        final String unit = sessionData.getUnit();
        if (unit == null) {
            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
            this.showError(this.getString(errorMsgId, new Object[]{"unit"}));
            return false;
        } else {
            // Unknown is the result for a unit string that does not parse, and it is reported as
            // invalid rather than missing.
            final MeasureUnit measureUnit = MeasureUnit.fromString(unit);
            if (measureUnit == MeasureUnit.Unknown) {
                errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                this.showError(this.getString(errorMsgId, new Object[]{"unit"}));
                return false;
            } else {
                switch (device) {
                    case BG1:
                    case BG5:
                    case BG5S: {
                        if (measureUnit == MeasureUnit.BloodGlucoseUnitMMOL_L || measureUnit == MeasureUnit.BloodGlucoseUnitMG_DL) {
                            return true;
                        }
                        break;
                    }
                    case BP7S:
                    case BP7:
                    case BP5:
                    case BP3L:
                    case BPTRACK: {
                        if (measureUnit == MeasureUnit.BloodPressureUnitMMHG || measureUnit == MeasureUnit.BloodPressureUnitKPA) {
                            return true;
                        }
                        break;
                    }
                    case AM4:
                    case AM3S: {
                        if (measureUnit == MeasureUnit.UnitKilometer || measureUnit == MeasureUnit.UnitMile) {
                            return true;
                        }
                        break;
                    }
                    case HS4:
                    case HS4S:
                    case HS2: {
                        if (measureUnit == MeasureUnit.WeightUnitKG || measureUnit == MeasureUnit.WeightUnitLBS || measureUnit == MeasureUnit.WeightUnitST) {
                            return true;
                        }
                        break;
                    }
                    case THV3: {
                        if (measureUnit == MeasureUnit.ThermometerUnitC || measureUnit == MeasureUnit.ThermometerUnitF) {
                            return true;
                        }
                        break;
                    }
                }
                // Reached by a break from a device group whose allowed units do not include this
                // unit, or by a device not listed above.
                errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                this.showError(this.getString(errorMsgId, new Object[]{"unit"}));
                return false;
            }
        }
    }

    /**
     * Accepts a parsed float within [min, max], bounds included. With 1.0 to 255.0, "70.5" and
     * "255" pass, "0.5" is invalid, "abc" throws NumberFormatException and is invalid, and null is
     * reported as missing. Each failing path shows its own dialog before returning false.
     */
    private boolean checkFloatRange(final String value, final String propertyName, final float min, final float max) {
        String errorMsg;
        if (value != null) {
            try {
                final float floatValue = Float.parseFloat(value);
                if (!(floatValue < min) && !(floatValue > max)) {
                    return true;
                }
                this.showError(this.getFormattedString(com.ellelor.layer.R.string.app_parameter_invalid, new Object[]{propertyName}));
                return false;
            } catch (NumberFormatException ex) {
                errorMsg = this.getFormattedString(com.ellelor.layer.R.string.app_parameter_invalid, new Object[]{propertyName});
            }
        } else {
            errorMsg = this.getString(com.ellelor.layer.R.string.app_parameter_missing, propertyName);
        }
        this.showError(errorMsg);
        return false;
    }

    /**
     * Does nothing when the fragment has no BaseActivity. The dialog cannot be cancelled, so the
     * OK button is the only way to respond to it. Because the listener is replaced on every call,
     * the report sent on OK carries the most recent message.
     */
    private void showError(final String errorMsg) {
        final BaseActivity activity = this.getBaseActivity();
        if (activity == null) {
            return;
        }
        if (this.errorDialog == null) {
            this.errorDialog = new CommonDialog(activity);
        }
        this.errorDialog.setTitle(com.ellelor.layer.R.string.common_error);
        this.errorDialog.setMessage(errorMsg);
        this.errorDialog.setRightButton(com.ellelor.layer.R.string.common_ok, new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(final CommonDialog dialog, final View v) {
                // Session data is read when the button is clicked, not when the dialog is shown,
                // so a null at that moment skips the report.
                final LayeredResult sessionData = activity.sessionData;
                if (sessionData != null) {
                    sessionData.reportError(activity, errorMsg);
                }
            }
        });
        this.errorDialog.setProgressVisible(false);
        this.errorDialog.setCancelable(false);
        this.errorDialog.show();
    }

    /**
     * With no session data there is nothing to check, so it returns true. checkAppId and the
     * range/unit helpers show their own dialog and return false at once. All other failures are
     * recorded in errorMsgId and errorMsgParam and shown once at the end. A non-null errorMsgParam
     * is the marker that an error has been found, and each later stage runs only while it is still
     * null.
     */
    private boolean validateParameters() {
        final BaseActivity activity = this.getBaseActivity();
        final LayeredResult sessionData = activity.sessionData;
        if (sessionData == null) {
            return true;
        }
        if (!this.checkAppId(sessionData)) {
            return false;
        }
        // errorMsgId stays 0 only while errorMsgParam is null, so the final showError always has a
        // real string id.
        int errorMsgId = 0;
        Object[] errorMsgParam = null;
        final String version = sessionData.getVersion();
        if (version == null) {
            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
            errorMsgParam = new Object[]{"ver"};
        } else {
            // A non-numeric version leaves v at -1, which is never in supportedVersions. It is
            // therefore reported as an invalid "ver" instead of throwing.
            int v = -1;
            try {
                v = Integer.parseInt(version);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            if (!CheckParametersFragment.supportedVersions.contains(v)) {
                errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                errorMsgParam = new Object[]{"ver"};
            } else {
                final String sCmd = sessionData.getCmd();
                if (sCmd == null) {
                    errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                    errorMsgParam = new Object[]{"cmd"};
                } else {
                    final Scenario scenario = Scenario.fromCode(sCmd);
                    if (scenario == Scenario.Unknown) {
                        errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                        errorMsgParam = new Object[]{"cmd"};
                    } else {
                        final String deviceModel = sessionData.getDeviceModel();
                        if (deviceModel == null) {
                            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                            errorMsgParam = new Object[]{"devicemodel"};
                        } else {
                            final DeviceType device = DeviceType.fromCode(deviceModel);
                            if (device == DeviceType.UNKNOWN) {
                                errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                errorMsgParam = new Object[]{"devicemodel"};
                            } else {
                                // Device/command compatibility. BG1 allows only Measure. BP3L
                                // rejects the four offline scenarios. BPTRACK, BP7S, AM3S and AM4
                                // reject the four measuring scenarios. ECG3 and ECG3_USB are
                                // rejected outright, with the error attributed to "devicemodel".
                                // Other devices have no restriction at this stage.
                                switch (device) {
                                    case BG1: {
                                        if (scenario != Scenario.Measure) {
                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                            errorMsgParam = new Object[]{"cmd"};
                                            break;
                                        }
                                        break;
                                    }
                                    case BP3L: {
                                        if (scenario == Scenario.OfflineData || scenario == Scenario.AddOfflineData || scenario == Scenario.AddOfflineDataMeasure || scenario == Scenario.OfflineDataMeasure) {
                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                            errorMsgParam = new Object[]{"cmd"};
                                            break;
                                        }
                                        break;
                                    }
                                    case BPTRACK:
                                    case BP7S:
                                    case AM3S:
                                    case AM4: {
                                        if (scenario == Scenario.Measure || scenario == Scenario.AddMeasure || scenario == Scenario.AddOfflineDataMeasure || scenario == Scenario.OfflineDataMeasure) {
                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                            errorMsgParam = new Object[]{"cmd"};
                                            break;
                                        }
                                        break;
                                    }
                                    case ECG3: {
                                        errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                        errorMsgParam = new Object[]{"devicemodel"};
                                        break;
                                    }
                                    case ECG3_USB: {
                                        errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                        errorMsgParam = new Object[]{"devicemodel"};
                                        break;
                                    }
                                }
                                if (errorMsgParam == null) {
                                    // Measure on other devices than BG1 continues with the mac checks below
                                    switch (scenario) {
                                        // BG1 Measure needs only a valid unit and no mac. The
                                        // break leaves the scenario switch before the mac check.
                                        case Measure: {
                                            if (device == DeviceType.BG1) {
                                                if (!this.checkUnit(sessionData, device)) {
                                                    return false;
                                                }
                                                break;
                                            }
                                        }
                                        case OfflineData: {
                                            if (device == DeviceType.ECG3_USB) {
                                                break;
                                            }
                                        }
                                        case OfflineDataMeasure: {
                                            // Shared by OfflineDataMeasure, OfflineData and
                                            // non-BG1 Measure through fall-through. A missing mac
                                            // is reported as missing; one that fails the pattern
                                            // is reported as invalid.
                                            final String mac = sessionData.getMac();
                                            if (mac == null) {
                                                errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                                                errorMsgParam = new Object[]{"mac"};
                                                break;
                                            }
                                            // matches tests the whole string: 6 to 12 hex digits
                                            // in either case. "A1B2C3" passes, but "A1:B2:C3"
                                            // fails on the colons and a 13-digit value fails on
                                            // length.
                                            if (!mac.matches("[0-9A-Fa-f]{6,12}")) {
                                                errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                errorMsgParam = new Object[]{"mac"};
                                                break;
                                            }
                                            // The unit is checked only for the devices listed; any
                                            // other device passes with just the mac check.
                                            switch (device) {
                                                case BG1:
                                                case BG5:
                                                case BG5S:
                                                case BP5:
                                                case BP7S:
                                                case BP7:
                                                case BP3L:
                                                case BPTRACK:
                                                case AM3S:
                                                case AM4:
                                                case HS4:
                                                case HS4S:
                                                case HS2:
                                                case THV3: {
                                                    if (!this.checkUnit(sessionData, device)) {
                                                        return false;
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        // Add requires addtype to be the integer 0 or 1. Only AM3S
                                        // and AM4 also need a unit, and no mac is checked for this
                                        // scenario.
                                        case Add: {
                                            if (!this.checkIntRange(sessionData.getAddType(), "addtype", 0, 1)) {
                                                return false;
                                            }
                                            if ((device == DeviceType.AM3S || device == DeviceType.AM4) && !this.checkUnit(sessionData, device)) {
                                                return false;
                                            }
                                            break;
                                        }
                                        // These three scenarios check addtype, then the unit for
                                        // the listed devices. BG1, AM3S and AM4 are not in that
                                        // list, so AddOfflineData on AM3S or AM4 skips the unit
                                        // check. None of the three checks a mac.
                                        case AddMeasure:
                                        case AddOfflineData:
                                        case AddOfflineDataMeasure: {
                                            if (!this.checkIntRange(sessionData.getAddType(), "addtype", 0, 1)) {
                                                return false;
                                            }
                                            switch (device) {
                                                case BG5:
                                                case BG5S:
                                                case BP5:
                                                case BP7S:
                                                case BP7:
                                                case BP3L:
                                                case BPTRACK:
                                                case HS4:
                                                case HS4S:
                                                case HS2:
                                                case THV3: {
                                                    if (!this.checkUnit(sessionData, device)) {
                                                        return false;
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The code checks apply only to the four measuring scenarios, and
                                // only on BG5 and BG1. Earlier failures skip them because
                                // errorMsgParam is no longer null.
                                if (errorMsgParam == null && (scenario == Scenario.Measure || scenario == Scenario.AddMeasure || scenario == Scenario.AddOfflineDataMeasure || scenario == Scenario.OfflineDataMeasure)) {
                                    if (device == DeviceType.BG5 || device == DeviceType.BG1) {
                                        final String codeType = sessionData.getCodeType();
                                        if (codeType == null) {
                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                                            errorMsgParam = new Object[]{"codetype"};
                                        } else {
                                            // The license is looked up again by app id, replacing
                                            // whatever checkAppId stored. A null result selects
                                            // the default rule in the else branch.
                                            this.license = DaoManager.queryLicenseModelByAppId(sessionData.getAppId());
                                            if (this.license != null) {
                                                // The license code type selects the rule. With 0,
                                                // codetype must be "0" and the code exactly 60
                                                // characters. With 1, codetype must be "1" and the
                                                // code is not checked. With 2, any codetype is
                                                // accepted, but "0" still needs a 60-character code.
                                                // Any other value imposes nothing. For example,
                                                // license 2 with codetype "0" and a 59-character
                                                // code fails as an invalid "code".
                                                switch (this.license.getCodeType()) {
                                                    case 0: {
                                                        if (!"0".equals(codeType)) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                            errorMsgParam = new Object[]{"codetype"};
                                                            break;
                                                        }
                                                        final String code = sessionData.getCode();
                                                        if (code == null) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                                                            errorMsgParam = new Object[]{"code"};
                                                            break;
                                                        }
                                                        if (code.length() != 60) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                            errorMsgParam = new Object[]{"code"};
                                                            break;
                                                        }
                                                        break;
                                                    }
                                                    case 1: {
                                                        if (!"1".equals(codeType)) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                            errorMsgParam = new Object[]{"codetype"};
                                                        }
                                                        break;
                                                    }
                                                    case 2: {
                                                        if (!"0".equals(codeType)) {
                                                            break;
                                                        }
                                                        final String code = sessionData.getCode();
                                                        if (code == null) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                                                            errorMsgParam = new Object[]{"code"};
                                                            break;
                                                        }
                                                        if (code.length() != 60) {
                                                            errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                            errorMsgParam = new Object[]{"code"};
                                                            break;
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                // Without a license record, the same rule as license
                                                // code type 0 applies.
                                                if (!"0".equals(codeType)) {
                                                    errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                    errorMsgParam = new Object[]{"codetype"};
                                                } else {
                                                    final String code = sessionData.getCode();
                                                    if (code == null) {
                                                        errorMsgId = com.ellelor.layer.R.string.app_parameter_missing;
                                                        errorMsgParam = new Object[]{"code"};
                                                    } else if (code.length() != 60) {
                                                        errorMsgId = com.ellelor.layer.R.string.app_parameter_invalid;
                                                        errorMsgParam = new Object[]{"code"};
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Devices other than AM3S and AM4 are finished here. Those two
                                // also need a user profile: userid 1 or more, age and height each
                                // 1 to 255, sex 0 or 1, and weight 1.0 to 255.0. Each helper shows
                                // its own error and stops at the first failing field.
                                if (errorMsgParam == null) {
                                    if (device != DeviceType.AM3S && device != DeviceType.AM4) {
                                        return true;
                                    }
                                    if (!this.checkIntRange(sessionData.getUserId(), "userid", 1, Integer.MAX_VALUE)) {
                                        return false;
                                    }
                                    if (!this.checkIntRange(sessionData.getAge(), "age", 1, 255)) {
                                        return false;
                                    }
                                    if (!this.checkIntRange(sessionData.getSex(), "sex", 0, 1)) {
                                        return false;
                                    }
                                    if (!this.checkIntRange(sessionData.getHeight(), "height", 1, 255)) {
                                        return false;
                                    }
                                    if (!this.checkFloatRange(sessionData.getWeight(), "weight", 1.0f, 255.0f)) {
                                        return false;
                                    }
                                    // For AM3S the left side is already true, so swim is checked
                                    // only on AM4, where it must be 0 or 1.
                                    return device != DeviceType.AM4 || this.checkIntRange(sessionData.getSwim(), "swim", 0, 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The single place where errors recorded in errorMsgId and errorMsgParam are shown; the
        // parameter name fills the message's format argument.
        this.showError(this.getString(errorMsgId, errorMsgParam));
        return false;
    }

    /**
     * Accepts an integer within [min, max], bounds included. With 1 to 255, "1" and "255" pass and
     * "0" is invalid. A value beyond int range such as "2147483648", or an empty string, makes
     * parseInt throw and is reported as invalid. Null is reported as missing.
     */
    private boolean checkIntRange(final String value, final String propertyName, final int min, final int max) {
        String errorMsg;
        if (value != null) {
            try {
                final int intValue = Integer.parseInt(value);
                if (intValue >= min && intValue <= max) {
                    return true;
                }
                this.showError(this.getFormattedString(com.ellelor.layer.R.string.app_parameter_invalid, new Object[]{propertyName}));
                return false;
            } catch (NumberFormatException ex) {
                errorMsg = this.getFormattedString(com.ellelor.layer.R.string.app_parameter_invalid, new Object[]{propertyName});
            }
        } else {
            errorMsg = this.getString(com.ellelor.layer.R.string.app_parameter_missing, propertyName);
        }
        this.showError(errorMsg);
        return false;
    }

    /**
     * Hides the action bar and binds the view model before reading the session, so the layout has
     * a model even when the session is null and the method returns early. The application object
     * must be both a MyApplication and a TrackingApplication, because the two branches below cast
     * it to each.
     */
    @Override
    public void bindContent(final ViewDataBinding contentBinding) {
        this.setActionBarVisible(false);
        contentBinding.setVariable(BindingIds.viewModel, viewModel);
        final BaseActivity activity = this.getBaseActivity();
        final LayeredResult sessionData = activity.sessionData;
        if (sessionData == null) {
            return;
        }
        final String appId = sessionData.getAppId();
        final Application application = activity.getApplication();
        if (!this.validateParameters()) {
            // On failure, the caller app is looked up from the app id and supplies the logo and
            // sandbox flag shown in the view model.
            final BaseActivity.CallerApp callerApp = BaseActivity.CallerApp.fromPackage(appId);

            viewModel.isVisible.set(true);
            viewModel.text.set(((MyApplication) application).appVersion);
            // Turns off the activity's progress indicator, since validation has ended and no
            // further step will run.
            activity.progressVisible.set(false);
            viewModel.icon.set(getResources().getDrawable(callerApp.getLogoRes()));
            viewModel.isChecked.set(callerApp.isSandbox());
            ((TrackingApplication) application).trackEvent("url", "open", appId, 0);
        } else {
            // Runs only after every parameter passed. The url-open event is then sent with 1
            // instead of the failure path's 0, followed by the one-time sign-up and the next
            // scenario step.
            sessionData.calculateBmr();
            final TrackingApplication thisApp = (TrackingApplication) application;
            thisApp.trackEvent("url", "open", appId, 1);
            this.recordSignUp(thisApp, appId);
            activity.getScenarioManager().nextStep();
        }
    }

    @Override
    public void saveViewState(final ViewDataBinding contentBinding) {
        // Rebinds the same view model instance after the base class saves, so the values set in
        // bindContent stay attached to the binding.
        super.saveViewState(contentBinding);
        contentBinding.setVariable(BindingIds.viewModel, viewModel);
    }
}
