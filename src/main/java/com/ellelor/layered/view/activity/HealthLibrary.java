package com.ellelor.layered.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ellelor.common.model.RequestModel;
import com.ellelor.common.util.UrlBuilder;
import com.ellelor.common.view.activity.BaseActivity;

/**
 * Library-mode entry, shown to no one. Started by RequestModel.start() with the request, it opens
 * MainActivity with the caller URI the request stands for (the host app is the caller, its package
 * the app id) and the callback scheme below; when the app opens that callback URI it lands here
 * again and goes back to the RequestModel as the local broadcast it listens for.
 */
public class HealthLibrary extends Activity {

    /** The callback scheme this activity handles (manifest intent-filter). */
    public static final String CALLBACK_SCHEME = "ellelorlibrary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a request extra this is the outgoing step; without one, the intent carries the
        // callback URI coming back.
        RequestModel request = getIntent().getParcelableExtra("request_mode");
        if (request != null) {
            // An explicit component, so the intent goes to MainActivity rather than to any handler
            // of the URI's scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, callerUri(request), this, MainActivity.class));
        } else {
            // Delivered only within this process; the uri extra is the URI this activity was
            // opened with, and may be null.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.ellelor.library.response").putExtra("uri", getIntent().getData()));
        }
        // Finishes in both cases, so this activity never stays on screen.
        finish();
    }

    /**
     * The parameters LayeredResult.fromUri reads, from the request's fields and enum codes. A sync
     * and measure request is the offline-data-then-measure scenario, as RequestModel reads it back.
     */
    private Uri callerUri(RequestModel request) {
        // Null values are passed to appendParam as they are, and each enum field maps to its code
        // or to null.
        UrlBuilder builder = new UrlBuilder().scheme("ellelorlayer")
                .appendParam("appid", getPackageName())
                .appendParam("scheme", CALLBACK_SCHEME)
                .appendParam("license", request.license)
                .appendParam("ver", request.apiVersion)
                .appendParam("cmd", request.action == RequestModel.IHLAction.IHLActionSyncMeasure
                        ? BaseActivity.Scenario.OfflineDataMeasure.code
                        : request.action == null ? null : request.action.getIHLAction())
                .appendParam("devicemodel", request.deviceType == null ? null : request.deviceType.getIHLDeviceType())
                .appendParam("mac", request.deviceMacOrUUID)
                .appendParam("unit", request.unit == null ? null : request.unit.getIHLVitalUnit())
                .appendParam("addtype", request.addType == null ? null : request.addType.getIHLAddType())
                .appendParam("codetype", request.stripType == null ? null : request.stripType.getIHLBGCodeType())
                .appendParam("code", request.bgGODCode)
                .appendParam("userid", request.userId)
                .appendParam("age", request.age)
                .appendParam("sex", request.userSex == null ? null : request.userSex.getIHLUserSex())
                .appendParam("height", request.height)
                .appendParam("weight", request.weight)
                .appendParam("swim", request.swimSwitch == null ? null : request.swimSwitch.getIHLSwimSwitch())
                .appendParam("orientation", request.orientation == null ? null : request.orientation.getIHLOrientation())
                .appendParam("blind", request.isBlind);
        RequestModel.CustomTheme theme = request.customTheme;
        // The theme parameters are added only when the request has a custom theme.
        if (theme != null) {
            builder.appendParam("navigationbar", theme.navigationBarColor)
                    .appendParam("title", theme.titleColor)
                    .appendParam("backbutton", theme.backButtonColor)
                    .appendParam("rightbutton", theme.rightButtonColor)
                    .appendParam("startbutton", theme.startButtonColor)
                    .appendParam("themecolor", theme.themeColor)
                    .appendParam("logoimage", theme.logoImageId);
        }
        return builder.build();
    }
}
