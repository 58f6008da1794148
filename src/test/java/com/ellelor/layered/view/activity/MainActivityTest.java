package com.ellelor.layered.view.activity;

import static com.ellelor.DeviceRun.nextCallback;
import static com.ellelor.DeviceRun.tap;
import static com.ellelor.DeviceRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellelor.common.view.activity.FlashActivity;
import com.ellelor.communication.base.auth.LicenseServer;
import com.ellelor.layer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** The jobs of the entry activity, each started as the launcher or a caller app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A complete caller URI. Tests remove parameters from it, and its appid and scheme reappear in
     * the licence request and the callback.
     */
    private static final String VALID = "ellelorlayer://open?appid=com.example.caller&scheme=examplecaller"
            + "&ver=100&cmd=0&devicemodel=100&unit=2&mac=A1B2C3D4E5F6";

    private static Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, such as the splash start, the licence check
        // and dialogs, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent nextStarted() {
        // Each call takes one intent off the record, so calls must follow the order in which the
        // activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fromTheLauncherSplashThenFaqHomeDeviceQuestionsAndAnswer() {
        Activity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launcher path starts the splash first. The device list is already on the entry
        // screen beneath it.
        assertEquals(FlashActivity.class.getName(), nextStarted().getComponent().getClassName());
        View screen = activity.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(List.of("Ellelor Layer", "BP7", "BP5", "Wireless upper arm blood pressure monitor")));

        tap(screen, "BP5");
        Resources res = activity.getResources();
        // Index 2 picks the third question. Its answer sits at the same index of the answer array.
        String question = res.getStringArray(R.array.bp5_trouble_shooting_array)[2];
        assertEquals("BP5", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        assertTrue(texts(screen).containsAll(List.of("Android", res.getString(R.string.bp5_trouble_shooting), question)));

        tap(screen, question);
        assertTrue(texts(screen).containsAll(List.of(question, res.getStringArray(R.array.bp5_trouble_shooting_answer_array)[2])));

        // Back on an answer returns to the question list rather than leaving the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(screen).containsAll(List.of("Android", question)));
    }

    @Test
    public void afterTheProcessIsKilledTheSavedStepComesBack() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> killed = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        tap(killed.get().getWindow().getDecorView(), "BP5");
        Bundle saved = new Bundle();
        killed.saveInstanceState(saved);
        // the system keeps the saved state as a parcel
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel fails if anything saved is not parcelable, which passing
        // the Bundle straight on would not catch.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, its own Parcelable classes in the bundle could not be
        // unmarshalled.
        restored.setClassLoader(MainActivity.class.getClassLoader());

        // setup(restored) hands the bundle to onCreate and onRestoreInstanceState, as after the
        // process has been killed.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BP5", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void aMissingParameterIsNamedAndOkSendsTheErrorCallback() {
        // Removing the trailing "&" along with appid keeps the rest of the query well formed.
        Activity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(VALID.replace("appid=com.example.caller&", ""))));
        // Drops the splash start so that it does not stand in front of later starts.
        nextStarted();
        assertTrue(texts(dialog().getWindow().getDecorView()).containsAll(List.of("Error", "Missing parameter: appid", "OK")));
        // a one-button dialog shows that button alone
        assertEquals(View.GONE, dialog().findViewById(R.id.button_left).getVisibility());

        tap(dialog().getWindow().getDecorView(), "OK");
        Uri callback = nextCallback();
        assertEquals("examplecaller", callback.getScheme());
        // Status 1 is the error status, and the reason repeats the dialog text word for word.
        assertEquals("1", callback.getQueryParameter("status"));
        assertEquals("Missing parameter: appid", callback.getQueryParameter("reason"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validParametersAreRefusedByTheLicenceServerWithAnErrorCallback() throws Exception {
        try (LicenseServer server = new LicenseServer()) {
            Activity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(VALID)));
            nextStarted();
            // The licence request is made for the caller's appid, exactly once.
            assertEquals(Collections.singletonList("com.example.caller"), server.requests);
            String denied = activity.getString(R.string.app_access_denied);
            assertTrue(texts(dialog().getWindow().getDecorView()).contains(denied));
            boolean tracked = false;
            for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GAv4")) {
                // All four fields must appear in the same log line. The |= keeps the flag true
                // once any line has matched.
                tracked |= hit.msg.contains("&ec=url") && hit.msg.contains("&ea=open")
                        && hit.msg.contains("&el=com.example.caller") && hit.msg.contains("&ev=0");
            }
            assertTrue(tracked);

            tap(dialog().getWindow().getDecorView(), "OK");
            Uri callback = nextStarted().getData();
            assertEquals("1", callback.getQueryParameter("status"));
            assertEquals(denied, callback.getQueryParameter("reason"));
            // The callback echoes the caller's devicemodel back.
            assertEquals("100", callback.getQueryParameter("devicemodel"));
        }
    }
}
