/*
 * Runs a live weight measurement on the scale chosen by the hosting HSActivity. bindContent reads
 * the MAC address, device type and unit from the activity, binds a MeasureBinding presenter to the
 * layout, and starts measuring on the matching session from DeviceManager. Device callbacks then
 * arrive in onDeviceNotify: live readings update the presenter, error codes open an error dialog,
 * and the final reading is either reported as JSON through the session data or handed to the
 * activity's HSPresenter. The weightExceeded and errorShown flags carry state between these
 * callbacks, and a disconnect of the same device opens a reconnect dialog.
 */
package com.ellelor.hs.view.fragments;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.MeasureSession;
import com.ellelor.communication.measure.MeasureSessionV2;
import com.ellelor.communication.measure.WeightSession;
import com.ellelor.hs.model.HSData;
import com.ellelor.hs.presenter.MeasureBinding;
import com.ellelor.hs.view.activity.HSActivity;
import com.ellelor.hs.view.presenter.HSPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for showing information and taking measurements from the HS2,
 * HS4 and HS4S weight scales.
 */
public class MeasureFragment extends BaseFragment {
    /**
     * Created in bindContent; saveViewState and onDeviceNotify use it, so bindContent must run
     * before them.
     */
    private MeasureBinding presenter;
    /**
     * Set when a live reading exceeds 182. While it is set, live readings are no longer shown; the
     * dialog's retry button clears it.
     */
    private boolean weightExceeded;
    /**
     * Set by the first error callback. After that, onDeviceNotify ignores all later notifications,
     * and the shown code never clears it.
     */
    private boolean errorShown;
    private String mac="0A1B2C3D4E5F";
    /**
     * Sent as the user argument of every startMeasure call.
     */
    private int userId=123;
    private String deviceType;
    private String unit;
    public MeasureFragment() {
        // The same layout is used in every slot except the second, which uses the phone-landscape
        // variant.
        super(R.layout.hs_measure_fragment_layout, R.layout.hs_measure_fragment_layout_phone_landscape, R.layout.hs_measure_fragment_layout, R.layout.hs_measure_fragment_layout);
    }

    /**
     * Maps a scale error code to its localized message. Codes 11 and 12 share one string, and any
     * unlisted code falls back to the 101 message; for example errorMessage(42) returns the same
     * text as errorMessage(101).
     */
    private String errorMessage(int errorNum) {
        int resId;
        switch (errorNum) {
            case 1:
                resId = R.string.hs_error_1;
                break;
            case 2:
                resId = R.string.hs_error_2;
                break;
            case 3:
                resId = R.string.hs_error_3;
                break;
            case 4:
                resId = R.string.hs_error_4;
                break;
            case 5:
                resId = R.string.hs_error_5;
                break;
            case 6:
                resId = R.string.hs_error_6;
                break;
            case 7:
                resId = R.string.hs_error_7;
                break;
            case 8:
                resId = R.string.hs_error_8;
                break;
            case 9:
                resId = R.string.hs_error_9;
                break;
            case 10:
                resId = R.string.hs_error_10;
                break;
            case 11:
            case 12:
                resId = R.string.hs_error_11_12;
                break;
            case 13:
                resId = R.string.hs_error_13;
                break;
            case 14:
                resId = R.string.hs_error_14;
                break;
            case 101:
                resId = R.string.hs_error_101;
                break;
            case 400:
                resId = R.string.hs_error_400;
                break;
            case 600:
                resId = R.string.hs_error_600;
                break;
            case 700:
                resId = R.string.hs_error_700;
                break;
            default:
                resId = R.string.hs_error_101;
                break;
        }

        return getResString(resId);
    }

    @Override
    public void bindContent(ViewDataBinding contentBinding) {
        // the icon to cancel is displayed
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        // menu area is not displayed
        setMenuAreaVisible(false);
        // The cast requires the fragment to be hosted by an HSActivity.
        HSActivity activity = (HSActivity) getBaseActivity();
        //set the mac
        mac = (activity.getMac() == null) ? "0A1B2C3D4E5F" : activity.getMac();
        // A missing device type defaults to HS4, which selects MeasureSessionV2 below.
        deviceType = (activity.getDeviceType()==null)?"HS4":activity.getDeviceType();
        unit = activity.getUnit().getLabel();
        // A null or empty unit label falls back to kg, so the switches below still start a
        // measurement.
        if (TextUtils.isEmpty(unit)){
            unit = "kg";
        }
        // uses the measure binding presenter class
        presenter = new MeasureBinding(activity, getContentLayout());
        contentBinding.setVariable(BindingIds.presenter, presenter);
        // The measure control starts enabled; live readings of zero re-enable it and other
        // readings up to 182 disable it.
        presenter.enabled.set(true);
        // the unit option passed to the scale: 1 = kg, 2 = lbs, 3 = st
        if ("HS2".equals(deviceType)) {
            // If no session exists for this MAC, or the unit is not kg, lbs or st, no measurement
            // is started and no error is shown. An unknown device type also starts nothing.
            MeasureSession session = DeviceManager.getInstance().getMeasureSession(mac);
            if (session != null) {
                switch (unit) {
                    case "kg":
                        session.startMeasure(1, userId);
                        break;
                    case "lbs":
                        session.startMeasure(2, userId);
                        break;
                    case "st":
                        session.startMeasure(3, userId);
                        break;
                }
            }
        }else if ("HS4".equals(deviceType)) {
            MeasureSessionV2 session = DeviceManager.getInstance().getMeasureSessionV2(mac);
            if (session != null) {
                switch (unit) {
                    case "kg":
                        session.startMeasure(1, userId);
                        break;
                    case "lbs":
                        session.startMeasure(2, userId);
                        break;
                    case "st":
                        session.startMeasure(3, userId);
                        break;
                }
            }
        }else if ("HS4S".equals(deviceType)) {
            WeightSession session = DeviceManager.getInstance().getWeightSession(mac);
            if (session != null) {
                switch (unit) {
                    case "kg":
                        session.startMeasure(1, userId);
                        break;
                    case "lbs":
                        session.startMeasure(2, userId);
                        break;
                    case "st":
                        session.startMeasure(3, userId);
                        break;
                }
            }
        }

    }

    @Override
    public void onDeviceConnectionStateChange(String addr, String type, int callbackId, int serverErrorCode){
        // The base class handles the event first; only events for the device being measured are
        // handled here.
        super.onDeviceConnectionStateChange(addr, type, callbackId, serverErrorCode);
        if(TextUtils.equals(mac,addr)){//判断是否为当前测量的设备
            switch (callbackId) {
                case 2:
                    // Callback id 2 is treated as a disconnect; every other connection id is
                    // ignored.
                    Log.i("info", "The device disconnect");
                    /**
                     * 设备断开连接，可以考虑跳出弹框提示用户
                     */
                    showReconnectDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles the communication callbacks of the device being measured.
     *
     * @param mac       the mac address of the instance
     * @param eventType the callback type
     * @param callbackId    the result id
     * @param infoJsonStr   the info
     */
    @Override
    public void onDeviceNotify(String mac, String eventType, String callbackId, String infoJsonStr) {
        // The parameter mac shadows the field, so the comparison uses this.mac. A null address,
        // another device's address or an earlier error ends handling here.
        super.onDeviceNotify(mac, eventType, callbackId, infoJsonStr);
        if (null==mac||!mac.equals(this.mac) || errorShown)return;
        switch (callbackId) {
            case "liveData_hs"://测量过程中的主动上报测量数据
                // live data callback
                HSData liveData = new Gson().fromJson(infoJsonStr, HSData.class);
                // Readings are still processed while weightExceeded is set, but they are not
                // shown. For example, a first reading of 190 is shown, then sets the flag and
                // opens the dialog.
                if (!weightExceeded){
                    presenter.setMeasureValue(liveData.getValue());
                }
                // A reading of 0 re-enables the control. A reading above 182 opens the dialog
                // again each time, even while the flag is already set. Any other reading, such as
                // 75, disables the control.
                if (liveData.getValue()==0){
                    presenter.enabled.set(true);
                }else if (liveData.getValue() > 182) {
                    weightExceeded = true;
                    showDialog("Error",
                            "Maximum weight has been exceeded.",
                            getResString(R.string.common_cancel),
                            getResString(R.string.common_retry),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    BaseActivity baseActivity = getBaseActivity();
                                    // sessionData may be null; in that case cancelling only closes
                                    // the dialog and reports nothing.
                                    LayeredResult sessionData = baseActivity.sessionData;
                                    if (sessionData != null) {
                                        sessionData.reportStatusDefault(baseActivity,
                                                ResultCombiner.ResultState.Cancel,
                                                "User cancel measure");

                                    }
                                }
                            },
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    // Retry only clears the flag so that later live readings are
                                    // shown again; it does not restart the session.
                                    weightExceeded = false;
                                }
                            }, false, false);
                } else {
                    presenter.enabled.set(false);
                }
                break;
            case "error_hs"://异常提示
                HSData result = new Gson().fromJson(infoJsonStr, HSData.class);
                // Every error number opens the dialog with its message and stops further handling.
                errorShown = true;
                // Both the resolved message and the raw code are passed on, so the dialog can
                // still use the code when the message is the generic 101 text.
                showErrorDialogWithFallback(errorMessage(result.getError()), result.getError());
                break;
            case "online_result_hs"://在线测最终结果
                HSData mResult = new Gson().fromJson(infoJsonStr, HSData.class);
                // The unit chosen in bindContent is stored with the result, so later views format
                // it in the same unit.
                mResult.setUnit(unit);
                // Boolean.parseBoolean is true only for the text "true" in any letter case, so a
                // null or any other value takes the HSPresenter branch.
                boolean isBlind = Boolean.parseBoolean(getBaseActivity().sessionData.getAutoUpload());
                if (isBlind){
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("weight", UnitFormatter.formatWeight(unit,mResult.getValue()));
                        // The timestamp is formatted in local time with the pattern yyyy-MM-dd
                        // HH:mm:ss and then converted to GMT.
                        jsonObject.put("measured_at",DateFormatUtils.localToGmt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                    } catch (JSONException e) {
                        // On a JSONException the object is still added to the array, possibly with
                        // some fields missing.
                        e.printStackTrace();
                    }
                    // The report always holds exactly one entry, the final weight with its time.
                    jsonArray.put(jsonObject);
                    BaseActivity baseActivity = getBaseActivity();
                    baseActivity.sessionData.reportSuccess(baseActivity,jsonArray);
                }else {
                    // The activity's scenario manager must be an HSPresenter for this cast to
                    // succeed.
                    HSPresenter hsPresenter = (HSPresenter)getBaseActivity().getScenarioManager();
                    hsPresenter.setData(mResult);
                }
                break;
        }
    }

    /**
     * Binds the existing presenter to the given binding again and refreshes it.
     *
     * @param contentBinding the android binding closure
     */
    @Override
    public void saveViewState(ViewDataBinding contentBinding) {
        // The presenter created in bindContent is rebound to the new binding instead of being
        // recreated, so the shown reading and enabled state are kept; refresh re-pushes its values
        // to the views.
        super.saveViewState(contentBinding);
        contentBinding.setVariable(BindingIds.presenter, presenter);
        presenter.refresh();
    }
}
