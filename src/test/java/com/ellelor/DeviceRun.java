package com.ellelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.base.auth.LicenseServer;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layer.R;
import com.ellelor.layered.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A device job as the Connect step hands it on behind the licence check: the stand-in is
 * connected through DeviceManager and the device activity opened with the intent
 * ConnectFragment.openDeviceActivity builds; then the screen is read and tapped as a user would.
 */
public final class DeviceRun {
    private DeviceRun() {
    }

    /** A phone with Bluetooth (LE as asked) on and the SDK initialised. */
    public static Application phone(boolean le) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SdkInitializer.getInstance().init(app);
        return app;
    }

    /**
     * Runs the main looper's clock on in step with real time (device threads run meanwhile) until
     * the condition holds, for up to 20 s.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // last holds the time already fed to the looper, so each pass advances the clock only by
        // the time since then.
        long last = System.nanoTime();
        // 20_000_000_000 ns is the 20 s limit. On timeout false is returned, not thrown, so
        // callers must assert the result.
        long end = last + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            // The sleep gives device threads real time to run before the clock catches up.
            Thread.sleep(10);
            long now = System.nanoTime();
            // Idling for the real elapsed time lets delayed main-thread tasks run at about the
            // moment they would on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
        return true;
    }

    /** Connects the device, then opens the activity for the caller's URI parameters. */
    public static <T extends Activity> T open(Class<T> activity, String model, String mac, String query)
            throws InterruptedException {
        // Waits until DeviceManager knows the device before the activity starts, as start
        // requires.
        DeviceManager.getInstance().connect("", mac, model);
        until(() -> DeviceManager.getInstance().getDevice(mac) != null);
        return start(activity, model, mac, query).get();
    }

    /** Opens the activity for the caller's URI parameters, the device being connected already. */
    public static <T extends Activity> ActivityController<T> start(Class<T> activity, String model, String mac, String query) {
        // The query is appended after "&", so it must not begin with one. The MAC is in the URI
        // and again in the extras.
        Uri uri = Uri.parse("ellelorlayer://open?appid=com.example.caller&scheme=examplecaller&ver=100&mac=" + mac
                + "&" + query);
        // Parsed from the same URI, so the unit, cmd and code extras agree with what the URI says.
        LayeredResult session = LayeredResult.fromUri(uri);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).setData(uri)
                .putExtra("intent_key_mac", mac).putExtra("intent_key_type", model)
                .putExtra("intent_key_unit", session.getUnit()).putExtra("intent_key_cmd", session.getCmd())
                .putExtra("intent_key_code", session.getCode()).putExtra("intent_key_code_type", session.getCodeType())
                .putExtra("intent_key_result", session);
        // setup() takes the activity through create, start and resume before returning.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The entry activity with the flow at the one step given, as the flow hands on to it after the check. */
    public static Activity atStep(Class<? extends BaseFragment> fragment, Intent intent) {
        // Set before buildActivity because createScenarioManager reads it during setup. There is
        // one static slot, so only one such activity can be set up at a time.
        OneStep.fragment = fragment;
        return Robolectric.buildActivity(OneStep.class, intent).setup().get();
    }

    public static class OneStep extends MainActivity {
        static Class<? extends BaseFragment> fragment;

        @Override
        protected StepFlowController createScenarioManager(Scenario scenario) {
            // Copied to a local so this flow keeps the class it was given even if the static
            // changes later.
            Class<? extends BaseFragment> step = fragment;
            return new StepFlowController(this) {
                @Override
                protected Step[] createSteps() {
                    return new Step[] {new Step() {
                        @Override
                        public Class<? extends BaseFragment> getFragmentClass() {
                            return step;
                        }

                        @Override
                        public StepAction getAction() {
                            return StepAction.Exit;
                        }

                        @Override
                        public boolean keepScreenOn() {
                            return false;
                        }
                    }};
                }
            };
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views and their whole subtrees are skipped. Texts come out depth first, each
        // parent before its children.
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static boolean shows(Activity activity, String... shown) throws InterruptedException {
        // containsAll ignores order, and a text listed twice only needs to be shown once.
        return until(() -> texts(activity.getWindow().getDecorView()).containsAll(List.of(shown)));
    }

    /**
     * Starts the entry activity for the caller's URI parameters as a caller app would; the licence
     * check runs and is refused. Its dialog is dismissed without OK (so no callback) and the flow
     * goes on as the passed check would.
     */
    public static MainActivity behindTheCheck(String query) throws Exception {
        Uri uri = Uri.parse("ellelorlayer://open?appid=com.example.caller&scheme=examplecaller&ver=100&" + query);
        MainActivity main;
        // The check runs against this licence server. It is closed only after the looper has idled
        // and the refusal is up.
        try (LicenseServer server = new LicenseServer()) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        pastTheCheck(main);
        return main;
    }

    /** Dismisses the licence refusal without OK and starts the flow's next step. */
    public static void pastTheCheck(BaseActivity main) {
        // Dismissing rather than tapping OK means no refusal callback reaches the caller. nextStep
        // then does by hand what a passed check would.
        ShadowDialog.getLatestDialog().dismiss();
        main.getScenarioManager().nextStep();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The QR step's preview surface comes up; returns the camera the step opened, once it shows
     * its preview.
     */
    public static Camera camera(BaseActivity main) throws InterruptedException {
        SurfaceView surface = main.findViewById(R.id.preview_surface_view);
        // The surface is reported as created by hand; the step opens its camera from this
        // callback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Private fields are read by name, so renaming cameraManager or camera breaks this helper.
        Object manager = ReflectionHelpers.getField(main.getScenarioManager().getCurrentFragment(), "cameraManager");
        until(() -> ReflectionHelpers.getField(manager, "camera") != null
                && shadowOf((Camera) ReflectionHelpers.getField(manager, "camera")).isPreviewing());
        return ReflectionHelpers.getField(manager, "camera");
    }

    /** Types the text into the first input field shown. */
    public static boolean type(View root, String text) {
        // The first shown EditText in depth-first order gets the text. The looper is idled so work
        // posted by the change runs before returning.
        if (root.isShown() && root instanceof EditText) {
            ((EditText) root).setText(text);
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (type(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view showing the text (a list row by item click), as a finger would. */
    public static boolean tap(View root, String text) {
        // contentEquals needs the whole text to match, so a partial text never taps anything.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            // Walks up to the first clickable ancestor, or to the row whose parent is an
            // AdapterView. Rows get performItemClick, because a row's item click does not go
            // through performClick.
            while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
            } else {
                view.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The callback URI the app opened for the caller as the next activity it started. */
    public static Uri nextCallback() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the very next started activity is looked at, and it must be a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getData();
    }

    /** The callback URI the app opened for the caller, or null. */
    public static Uri callback() {
        Intent next;
        // Started activities that are not VIEW intents are consumed and dropped on the way.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next.getData();
            }
        }
        return null;
    }
}
