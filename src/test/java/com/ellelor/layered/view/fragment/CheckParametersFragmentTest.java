package com.ellelor.layered.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.layer.R;
import com.ellelor.layered.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The parameter rules of CheckParametersFragment. They run behind the licence check, which the
 * refusing licence server never passes, so they are driven here on the fragment the entry activity
 * shows for a caller URI.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckParametersFragmentTest {
    private CheckParametersFragment fragment;

    /** Runs one rule; returns null when it passes, else the message of the error dialog it shows. */
    private String rule(String name, Class<?>[] types, Object... args) throws Exception {
        // The rules are private and are looked up by name and exact parameter types, so renaming
        // one or changing its signature fails here with NoSuchMethodException.
        Method method = CheckParametersFragment.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        // A rule returns false after showing its error dialog, whose message is then read back.
        if ((Boolean) method.invoke(fragment, args)) {
            return null;
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text_view)).getText().toString();
    }

    private String unit(String unit, DeviceType device) throws Exception {
        LayeredResult session = LayeredResult.fromUri(Uri.parse(unit == null ? "x://?" : "x://?unit=" + unit));
        return rule("checkUnit", new Class<?>[]{LayeredResult.class, DeviceType.class}, session, device);
    }

    private String age(String value) throws Exception {
        // Age bounds are 1 to 255, both inclusive.
        return rule("checkIntRange", new Class<?>[]{String.class, String.class, int.class, int.class}, value, "age", 1, 255);
    }

    private String weight(String value) throws Exception {
        // Weight bounds are 1.0 to 255.0, both inclusive.
        return rule("checkFloatRange", new Class<?>[]{String.class, String.class, float.class, float.class}, value, "weight", 1f, 255f);
    }

    @Test
    public void eachRuleNamesTheParameterItRejects() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ellelorlayer://open?ver=100"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (CheckParametersFragment) activity.getScenarioManager().getCurrentFragment();

        // A unit must be a known unit code that the device family measures in.
        assertEquals(null, unit("2", DeviceType.BP5));
        assertEquals(null, unit("1", DeviceType.BG5));
        assertEquals(null, unit("6", DeviceType.HS2));
        assertEquals(null, unit("9", DeviceType.AM4));
        assertEquals(null, unit("8", DeviceType.THV3));
        // A known code still fails when it is not among the units of that device family: "2"
        // passes for BP5 but not for PO3.
        assertEquals("Invalid parameter: unit", unit("0", DeviceType.BP7));
        assertEquals("Invalid parameter: unit", unit("2", DeviceType.PO3));
        // A value that is present but not numeric is invalid, not missing.
        assertEquals("Invalid parameter: unit", unit("kg", DeviceType.HS4));
        assertEquals("Invalid parameter: unit", unit("11", DeviceType.AM3S));
        assertEquals("Missing parameter: unit", unit(null, DeviceType.BP5));

        // Profile numbers must parse and lie within inclusive bounds.
        assertEquals(null, age("255"));
        assertEquals("Invalid parameter: age", age("256"));
        assertEquals("Invalid parameter: age", age("0"));
        // A decimal is rejected where an integer is required.
        assertEquals("Invalid parameter: age", age("3.5"));
        assertEquals("Missing parameter: age", age(null));
        assertEquals(null, weight("1.0"));
        // Just below the lower bound is rejected.
        assertEquals("Invalid parameter: weight", weight("0.99"));
        assertEquals("Invalid parameter: weight", weight("heavy"));
        assertEquals("Missing parameter: weight", weight(null));
    }
}
