package com.ellelor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.communication.base.auth.LicenseServer;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.standin.Ecg3UsbRecorder;
import com.ellelor.standin.QrLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the entry activity as a caller app would (ACTION_VIEW with -Duri=...; without it, as from
 * the launcher icon), with the licence server stand-in on, and prints each screen of the activity
 * in front (following it from the entry activity to the device activity) and the callback URI the
 * app opens. -Dbehind=true starts the job behind the licence check: its refusal is dismissed
 * without OK and the flow goes on to its next step. -Ddevice=model starts that model's stand-in
 * (StandIns); -Dqr=text holds a QR label with that text to the camera of the QR step. -Dtap=a,b,...
 * then, in order, lets the stand-in act on its cue words, sends the back key down (back) or taps
 * the view showing the text.
 * Run: mvn -q -o test -Dtest=Launcher -Duri='ellelorlayer://open?appid=...'
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ecg3UsbRecorder.Wire.class)
public class Launcher {
    private final List<Activity> activities = new ArrayList<>();
    private boolean answered;
    private Activity front;

    @Test
    public void run() throws Exception {
        try (LicenseServer server = new LicenseServer()) {
            String uri = System.getProperty("uri");
            Intent intent = uri == null || uri.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            Application app = RuntimeEnvironment.getApplication();
            String model = System.getProperty("device");
            StandIns.Cue device = model == null ? (word, screen) -> false : StandIns.start(app, model, intent.getData());
            String qr = System.getProperty("qr");
            if (qr != null) {
                DeviceRun.phone(true);
                shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            }
            activities.add(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
            settle();
            if (Boolean.getBoolean("behind")) {
                System.out.println("[behind the licence check]");
                DeviceRun.pastTheCheck((BaseActivity) activities.get(0));
                settle();
            }
            if (qr != null) {
                System.out.println("[QR label] " + qr);
                new QrLabel(qr).showTo(DeviceRun.camera((BaseActivity) activities.get(0)));
                settle();
            }
            String taps = System.getProperty("tap", "");
            for (String tapped : taps.isEmpty() ? new String[0] : taps.split(",")) {
                if (answered) {
                    break;
                }
                System.out.println("[tap] " + tapped);
                String word = tapped.trim();
                if (word.equals("back")) {
                    foreground().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else if (!device.act(word, foreground().getWindow().getDecorView())) {
                    tap(foreground(), word);
                }
                settle();
            }
        }
    }

    /** The activity in front: the last one started that is not finishing, else the last in front. */
    private Activity foreground() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                front = activities.get(i);
                break;
            }
        }
        return front;
    }

    /**
     * Runs the main looper at twice real time (devices answer meanwhile), starting what the app
     * starts, until the screen has not changed for 3 s or the caller has its answer (at most 30 s);
     * then prints the screen in front.
     */
    private void settle() throws InterruptedException {
        long last = System.nanoTime();
        long end = last + 30_000_000_000L;
        long quiet = last + 3_000_000_000L;
        String shown = "";
        while (!answered && last < end && last < quiet) {
            Thread.sleep(10);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(2 * (now - last)));
            last = now;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    System.out.println("[callback] " + next.getData());
                    answered = true;
                } else {
                    activities.add(Robolectric.buildActivity(classOf(next), next).setup().get());
                    System.out.println("[started] " + classOf(next).getSimpleName());
                }
            }
            String screen = String.valueOf(texts(foreground()));
            if (!screen.equals(shown)) {
                shown = screen;
                quiet = now + 3_000_000_000L;
            }
        }
        print(foreground());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (!activity.isFinishing()) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        for (View root : windows(activity)) {
            collect(root, views);
        }
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<TextView> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first shown view with the text: a list row by item click, else its clickable ancestor. */
    private static void tap(Activity activity, String label) {
        List<TextView> texts = new ArrayList<>();
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), texts);
        }
        for (TextView text : texts) {
            if (!label.contentEquals(text.getText())) {
                continue;
            }
            View view = text;
            while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView) && !view.isClickable()) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            return;
        }
        throw new IllegalArgumentException("nothing on screen shows \"" + label + "\"");
    }
}
