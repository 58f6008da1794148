package com.ellelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellelor.communication.base.auth.LicenseServer;
import com.ellelor.layered.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the entry activity as a caller app would (ACTION_VIEW with -Duri=...; without it, as from
 * the launcher icon), with the licence server stand-in on, and prints what the screen shows and
 * the callback URI the app opens. -Dtap=a,b,... taps the views showing those texts, in order.
 * Run: mvn -q -o test -Dtest=Launcher -Duri='ellelorlayer://open?appid=...'
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        try (LicenseServer server = new LicenseServer()) {
            String uri = System.getProperty("uri");
            Intent intent = uri == null || uri.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            follow(main);
            String taps = System.getProperty("tap", "");
            for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
                System.out.println("[tap] " + text);
                tap(main, text.trim());
                shadowOf(Looper.getMainLooper()).idle();
                follow(main);
            }
        }
    }

    /** Prints the screen, then whatever the app started (the splash, or the caller's callback). */
    private static void follow(Activity main) {
        print(main);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                System.out.println("[callback] " + next.getData());
            } else {
                Activity started = Robolectric.buildActivity(classOf(next), next).setup().get();
                System.out.println("[started] " + started.getClass().getSimpleName());
                print(started);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                System.out.println("[" + started.getClass().getSimpleName() + (started.isFinishing() ? " closed]" : " stays]"));
            }
        }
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

    private static void print(Activity activity) {
        List<TextView> texts = new ArrayList<>();
        for (View root : windows(activity)) {
            collect(root, texts);
        }
        System.out.println("[screen] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (TextView text : texts) {
            System.out.println("  " + text.getText());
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
