/*
 * View model and controller for the glucose test screen. It exposes observable fields for the
 * layout and forwards unit, bottle-info, clock, start and stop commands to a BGControl, logging
 * instead when the control is null. It shows a modal dialog with an animated strip image, and
 * battery updates drive both unitText and a BatteryView found in rootView. sendGlucoseValue either
 * reports a reading at once, with the current time in GMT, when auto-upload is on, or passes the
 * formatted value and unit to the activity's scenario manager.
 */
package com.ellelor.bg.presenter;

import android.app.Dialog;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelor.bg.datetime.DateTimeUtils;
import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.communication.measure.BGControl;
import com.ellelor.communication.utils.Log;
import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.layer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TestDialogPresenter extends android.databinding.BaseObservable {

    private BGActivity activity;

    private Dialog testDialog;

    public TestDialogPresenter(BGActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // getDeviceType selects which strip guide image is shown; any other model leaves
        // guideDrawable unset.
        if ("BG1".equals(activity.getDeviceType())) {
            guideDrawable.set(activity.getResources().getDrawable(R.drawable.bg1_guide_pull_strip));
        } else if ("BG5".equals(activity.getDeviceType())) {
            guideDrawable.set(activity.getResources().getDrawable(R.drawable.bg_guide_drop_strip));
        } else if ("BG5S".equals(activity.getDeviceType())) {
            guideDrawable.set(activity.getResources().getDrawable(R.drawable.bg5s_guide_pull_strip));
        }
    }

    /**
     * Looks a view up in rootView, or returns null if no root view was given. The cast is
     * unchecked, so a wrong T fails only where the caller assigns the result.
     */
    public <T extends View> T findView(int id) {

        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    private View rootView;

    public ObservableField<String> valueText = new ObservableField<String>();

    public ObservableField<Drawable> drawableOne = new ObservableField<Drawable>();

    public ObservableField<Drawable> drawableTwo = new ObservableField<Drawable>();

    public ObservableField<Drawable> drawableThree = new ObservableField<Drawable>();

    public ObservableField<Drawable> drawableFour = new ObservableField<Drawable>();

    public ObservableField<Drawable> drawableFive = new ObservableField<Drawable>();

    public ObservableField<Drawable> guideDrawable = new ObservableField<Drawable>();

    public ObservableBoolean guideVisible = new ObservableBoolean();

    public ObservableBoolean enabled = new ObservableBoolean();

    public ObservableBoolean clickable = new ObservableBoolean();

    /**
     * Switched on by the first updateBattery call.
     */
    public ObservableBoolean showBattery = new ObservableBoolean(false);

    public ObservableField<String> unitText = new ObservableField<String>();

    public ObservableBoolean shownFlag = new ObservableBoolean(true);

    public ObservableBoolean loading = new ObservableBoolean(false);

    /**
     * Last accepted battery level, reused by refreshBattery. It stays 0 until updateBattery
     * receives a positive level.
     */
    private int batteryLevel = 0;

    public void stopControl(BGControl control) {

        if (control != null) {
            control.stop();
        }
    }

    /**
     * The int goes straight to setUnit, and BGControl defines its meaning.
     */
    public void applyValue(BGControl control, int value) {
        if (control != null) {
            control.setUnit(value);
        } else {
            Log.e("t", "control == null");
        }

    }

    /**
     * The field is cleared only when the dialog was showing. A created but hidden dialog is kept,
     * and showTestDialog reuses it.
     */
    public void dismissTestDialog() {
        if (null == testDialog) {
            return;
        }
        if (testDialog.isShowing()) {
            testDialog.dismiss();
            testDialog = null;
        }
    }

    /**
     * On phones only, resizes the strip image. Landscape uses 205.5 by 61.5 dp converted to
     * pixels, and portrait reads the x411 and x123 dimension resources. Tablets, or a dialog not
     * inflated yet, leave it unchanged. The existing params object is edited in place.
     */
    private void updateImageSize()
    {
        if (!DisplayUtils.isTablet(activity) && null != dialogView)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((ImageView) dialogView.findViewById(R.id.img_test))
                    .getLayoutParams();
            Resources resources = activity.getResources();
            boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int w = isLandscape ? DisplayUtils.dpToPx(activity, 205.5f) : resources
                    .getDimensionPixelSize(R.dimen.x411);
            int h = isLandscape ? DisplayUtils.dpToPx(activity, 61.5f) : resources
                    .getDimensionPixelSize(R.dimen.x123);
            lp.width = w;
            lp.height = h;
        }
        else
        {
            return;
        }
    }

    /**
     * Inflated together with testDialog on the first show and kept afterwards. updateImageSize
     * reads it.
     */
    private View dialogView;

    /**
     * The dialog and its view are built on the first call only, and later calls reuse them. It is
     * not cancelable, so it stays until dismissTestDialog. Its window dims what lies behind it by
     * 0.8 and draws at half opacity.
     */
    public void showTestDialog() {
        if (null == testDialog) {
            testDialog = new Dialog(activity, R.style.DialogStyle);
            dialogView = View.inflate(activity, R.layout.dialog_test, null);
            testDialog.setContentView(dialogView);
            testDialog.setCancelable(false);

            Window dialogWindow = testDialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.dimAmount = 0.8f;
            p.alpha = 0.5f;
            dialogWindow.setAttributes(p);
        }
        // Runs on every show, so an orientation change since the dialog was created is picked up.
        updateImageSize();
        
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.img_test);
        // A fresh animation drawable is loaded each time, set as the image background and started
        // before the dialog appears.
        AnimationDrawable anim = (AnimationDrawable) activity.getResources().getDrawable(
                R.drawable.test_strip_change);
        imageView.setBackgroundDrawable(anim);
        anim.start();

        testDialog.show();
    }


    /**
     * Redraws the battery view from the stored level and reapplies the image size. rootView must
     * contain battery_view, because the lookup result is used without a null check.
     */
    public void refreshBattery() {
        BatteryView bv = findView(R.id.battery_view);
        bv.setProgress(batteryLevel);
        updateImageSize();
    }

    /**
     * 255 shows the charging text at level 100. Any other positive value shows a percentage, so 42
     * gives "42%". Zero or a negative value keeps the previous text and level but still redraws
     * the view.
     */
    public void updateBattery(int level) {
        showBattery.set(true);
        // 255 means the meter is charging
        if (level == 255) {
            unitText.set("charging");
            level = 100;
            batteryLevel = level;
        } else if (level > 0) {

            unitText.set(level + "%");
            batteryLevel = level;
        }

        BatteryView bv = findView(R.id.battery_view);
        bv.setProgress(batteryLevel);

    }

    /**
     * Hides the shown state and marks the screen as loading, for example before a new measurement.
     */
    public void resetFlags() {
        shownFlag.set(false);
        loading.set(true);
    }

    public void startMeasure(BGControl control) {
        if (control != null) {

            control.startMeasure(1);
        } else {
            Log.e("t", "control == null");
        }
    }

    /**
     * A batch of "0" sends the bottle code together with the expiry decoded from it. Any other
     * batch sends an empty code, a fixed expiry and different numeric arguments. batch must not be
     * null, since equals is called on it.
     */
    public void applyBottleInfo(BGControl control, String batch, String bottles) {

        if (control != null) {
            control.setBottleInfo(batch.equals("0") ? 1 : 2, 1, batch.equals("0") ? bottles : "",
                    batch.equals("0") ? 25 : 255,
                    batch.equals("0") ? getStripExpiredDate(bottles) : "2099-12-16");
        } else {
            Log.e("t", "control == null");
        }
    }

    public void syncTime(BGControl control) {
        Log.e("t", "setTime");
        if (control != null) {

            control.setTime();
        } else {
            Log.e("t", "control == null");
        }
    }

    /**
     * Decodes the bottle code through BGControl and returns overDate from the first bottleInfo
     * entry. A missing key or an empty bottleInfo array throws JSONException, and the method then
     * returns null.
     */
    private String getStripExpiredDate(String jsonString) {
        String expiredDate = null;
        String times = null;
        JSONArray stripsInfoArray = null;
        JSONObject stripsInfoObject = null;
        String stripsInfoString = null;
        try {
            stripsInfoString = BGControl.decodeBottleInfo(jsonString);
            stripsInfoObject = (JSONObject) new JSONTokener(stripsInfoString).nextValue();
            stripsInfoArray = stripsInfoObject.getJSONArray("bottleInfo");
            stripsInfoObject = (JSONObject) stripsInfoArray.get(0);
            times = stripsInfoObject.getString("overDate");
            expiredDate = times;
            return expiredDate;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void sendGlucoseValue(int value) {
        if (Boolean.parseBoolean(activity.sessionData.getAutoUpload())) {
            JSONArray realTimeGlucoseArray = new JSONArray();
            JSONObject realTimeGlucoseSub = new JSONObject();
            try {
                realTimeGlucoseSub
                        .put("blood_glucose",
                                UnitFormatter.formatGlucose(activity.getUnit().getLabel(), value));
                realTimeGlucoseSub.put(
                        "measured_at",
                        DateFormatUtils.localToGmt(DateTimeUtils.currentTimestamp()));
                realTimeGlucoseArray.put(realTimeGlucoseSub);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.sessionData.reportSuccess(activity, realTimeGlucoseArray);
        } else {
            Bundle args = new Bundle();
            args.putString("intent_key_unit", activity.getUnit().getLabel());
            args.putString("intent_key_value",
                    UnitFormatter.formatGlucose(activity.getUnit().getLabel(), value));
            // The Bundle uses the same keys that MeasureResultPresenter.readArguments reads:
            // intent_key_unit and intent_key_value.
            activity.getScenarioManager().advance(args);
        }
    }
}
