package com.ellelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.layered.view.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller URI becomes the callback URI the app opens: caller values, status, reason, result. */
@RunWith(RobolectricTestRunner.class)
public class LayeredResultTest {
    /**
     * The caller's scheme, mac and userid must come back in the callback; each test appends its
     * own cmd.
     */
    private static final String CALLER = "ellelorlayer://open?appid=com.example.caller&scheme=examplecaller"
            + "&ver=100&devicemodel=100&unit=2&mac=A1B2C3D4E5F6&userid=7";

    private static BaseActivity activity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The most recent start: the caller app opened with the callback URI. */
    private static Uri callback() {
        // Run the posted start before taking the started intent; the callback is a VIEW of the
        // caller's URI.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void theCallbackCarriesStatusReasonAndResult() throws Exception {
        LayeredResult.fromUri(Uri.parse(CALLER + "&cmd=0")).reportError(activity(), "Invalid parameter: ver");
        Uri uri = callback();
        // The callback uses the caller's "scheme" parameter, not the scheme it was opened with.
        assertEquals("examplecaller", uri.getScheme());
        assertEquals("0", uri.getQueryParameter("cmd"));
        assertEquals("A1B2C3D4E5F6", uri.getQueryParameter("mac"));
        assertEquals("7", uri.getQueryParameter("userid"));
        // An error reports status 1, its message as the reason and no result.
        assertEquals("1", uri.getQueryParameter("status"));
        assertEquals("Invalid parameter: ver", uri.getQueryParameter("reason"));
        assertNull(uri.getQueryParameter("result"));

        // A measure (cmd 0) that succeeds returns its readings with status 0.
        LayeredResult measure = LayeredResult.fromUri(Uri.parse(CALLER + "&cmd=0"));
        measure.reportSuccess(activity(), new JSONArray("[{\"sys\":128,\"dia\":84}]"));
        uri = callback();
        assertEquals("0", uri.getQueryParameter("status"));
        // The result is the JSON array text as given, and a success carries no reason.
        assertEquals("[{\"sys\":128,\"dia\":84}]", uri.getQueryParameter("result"));
        assertNull(uri.getQueryParameter("reason"));

        // Offline data (cmd 2) cancelled by the user: its single step reports Cancel (2).
        LayeredResult.fromUri(Uri.parse(CALLER + "&cmd=2"))
                .reportStatusDefault(activity(), ResultCombiner.ResultState.Cancel, "User cancel");
        uri = callback();
        assertEquals("2", uri.getQueryParameter("status"));
        assertEquals("User cancel", uri.getQueryParameter("reason"));

        // An unknown command has no steps, so any status it reports reaches the caller as a failure.
        LayeredResult.fromUri(Uri.parse(CALLER + "&cmd=9"))
                .reportStatusDefault(activity(), ResultCombiner.ResultState.Cancel, "User cancel");
        assertEquals("1", callback().getQueryParameter("status"));
    }
}
