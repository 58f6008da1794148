package com.ellelor.layered.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ellelor.common.model.RequestModel;
import com.ellelor.common.model.ResponseModel;
import com.ellelor.common.model.ResponseModel.IHLActionStatus;
import com.ellelor.common.util.ResultCombiner.ResultState;
import com.ellelor.common.util.UrlBuilder;
import com.ellelor.common.view.activity.BaseActivity.Scenario;
import com.ellelor.communication.base.auth.LicenseServer;
import com.ellelor.layer.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Library mode: a host's RequestModel runs the app and gets its answer back as a ResponseModel. */
@RunWith(RobolectricTestRunner.class)
public class HealthLibraryTest {
    private final Application host = RuntimeEnvironment.getApplication();
    private final List<ResponseModel> responses = new ArrayList<>();

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private void start(RequestModel request) {
        request.setOnReceiveListener(responses::add);
        request.start();
    }

    /** Starts the activity the intent resolves to, as the system would. */
    private void open(Intent intent) throws Exception {
        String target = host.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMeasureRequestRunsTheAppAndTheRefusedLicenceComesBackAsAResponse() throws Exception {
        try (LicenseServer server = new LicenseServer()) {
            RequestModel request = new RequestModel(host);
            request.apiVersion = "100";
            request.deviceType = RequestModel.IHLDeviceType.IHLDeviceType_BP5;
            request.action = RequestModel.IHLAction.IHLActionMeasureData;
            request.unit = RequestModel.IHLVitalUnit.IHLBPUnitMMHG;
            request.deviceMacOrUUID = "a1b2c3d4e5f6";
            start(request);

            open(nextStarted()); // HealthLibrary, which starts MainActivity with the caller URI
            open(nextStarted()); // MainActivity: the parameter and licence check
            nextStarted(); // the splash
            assertEquals(Collections.singletonList(host.getPackageName()), server.requests);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
            open(nextStarted()); // the callback URI, back to HealthLibrary, which broadcasts it

            assertEquals(1, responses.size());
            ResponseModel response = responses.get(0);
            assertEquals(IHLActionStatus.IHLActionFailed, response.operationResult.measureStatus);
            assertEquals(IHLActionStatus.IHLActionNA, response.operationResult.addStatus);
            assertEquals(IHLActionStatus.IHLActionNA, response.operationResult.syncStatus);
            assertEquals(host.getString(R.string.app_access_denied), response.reason);
            assertEquals(RequestModel.IHLAction.IHLActionMeasureData, response.action);
            assertEquals(RequestModel.IHLDeviceType.IHLDeviceType_BP5, response.deviceType);
            assertEquals(RequestModel.IHLVitalUnit.IHLBPUnitMMHG, response.unit);
            assertEquals("A1B2C3D4E5F6", response.deviceMacOrUUID);
        }
    }

    /** The response RequestModel makes of a callback for the scenario with this status and result. */
    private ResponseModel answer(Scenario scenario, int status, String result) throws Exception {
        start(new RequestModel(host));
        nextStarted();
        Uri uri = new UrlBuilder().scheme(HealthLibrary.CALLBACK_SCHEME).appendParam("devicemodel", 400)
                .appendParam("cmd", scenario.code).appendParam("status", status).appendParam("result", result).build();
        open(new Intent(Intent.ACTION_VIEW, uri));
        return responses.get(responses.size() - 1);
    }

    @Test
    public void aRequestStartedAgainFromItsListenerGetsTheNextAnswerToo() throws Exception {
        RequestModel request = new RequestModel(host);
        request.setOnReceiveListener(response -> {
            responses.add(response);
            request.start();
        });
        request.start();
        Uri uri = new UrlBuilder().scheme(HealthLibrary.CALLBACK_SCHEME).appendParam("devicemodel", 400)
                .appendParam("cmd", Scenario.Measure.code).appendParam("status", 0).build();
        for (int i = 0; i < 2; i++) {
            nextStarted();
            open(new Intent(Intent.ACTION_VIEW, uri));
        }
        assertEquals(2, responses.size());
    }

    /** The response to a scenario whose steps ended in these states, packed as the app packs them. */
    private ResponseModel answer(Scenario scenario, ResultState... states) throws Exception {
        return answer(scenario, scenario.evaluateStatus(states), null);
    }

    private static String statuses(ResponseModel response) {
        ResponseModel.IHLOperationStatus s = response.operationResult;
        return s.addStatus.name().substring(9) + "," + s.syncStatus.name().substring(9) + ","
                + s.measureStatus.name().substring(9);
    }

    @Test
    public void combinedStatusesDecodeStepByStep() throws Exception {
        // add, sync, measure: each from its own step's state; a step never reached is NA.
        assertEquals("Success,NA,Canceled", statuses(answer(Scenario.AddMeasure, ResultState.Success, ResultState.Cancel)));
        assertEquals("Failed,NA,NA", statuses(answer(Scenario.AddOfflineData, ResultState.Fail, ResultState.UnReach)));
        assertEquals("Success,Failed,Canceled", statuses(answer(Scenario.AddOfflineDataMeasure,
                ResultState.Success, ResultState.Fail, ResultState.Cancel)));

        // A whole status 1 (the parameter check refused) fails the first step: add, or sync without add.
        assertEquals("Failed,NA,NA", statuses(answer(Scenario.AddMeasure, 1, null)));
        assertEquals("NA,Failed,NA", statuses(answer(Scenario.OfflineDataMeasure, 1, null)));

        // Offline data then measure: the combined result splits into sync and measure readings.
        ResultState[] states = {ResultState.Success, ResultState.Fail};
        ResponseModel response = answer(Scenario.OfflineDataMeasure, Scenario.OfflineDataMeasure.evaluateStatus(states),
                Scenario.OfflineDataMeasure.formatResult(states, new JSONArray[]{new JSONArray("[{\"blood_glucose\":\"5.6\"}]"), null}));
        assertEquals("NA,Success,Failed", statuses(response));
        assertEquals(RequestModel.IHLAction.IHLActionSyncMeasure, response.action);
        assertEquals("[{\"blood_glucose\":\"5.6\"}]", response.syncResult);
        assertEquals("[]", response.measureResult);
    }
}
