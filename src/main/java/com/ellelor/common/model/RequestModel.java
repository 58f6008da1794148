/*
 * Carries the parameters of a request to the HealthLibrary activity, and turns the URI that comes
 * back by local broadcast into a ResponseModel for the caller. start registers a receiver, then
 * launches HealthLibrary with this object as a Parcelable extra. Only the data fields cross the
 * parcel; the context, receiver and listener stay with the sender. When a broadcast with the
 * response action and a uri extra arrives, the receiver unregisters itself and decodes the query
 * parameters: the cmd scenario, a nibble-packed status, JSON results and numeric enum codes. It
 * then hands the model to the listener. The nested enums map between the integer codes used in
 * URIs and their constants, while parceling stores enum ordinals instead.
 */
package com.ellelor.common.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ellelor.common.util.UriParamUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.layered.view.activity.HealthLibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestModel implements Parcelable {

    /**
     * Read by the receiver when a response arrives. When it is null, the parsed response is
     * dropped after the receiver has already unregistered.
     */
    private ResponseModel.OnReceiveListener onReceiveListener;
    /**
     * The public fields from here to license are the ones written to the parcel. Any unset enum
     * field travels as -1 and comes back as null.
     */
    public String apiVersion;

    public IHLDeviceType deviceType;
    public String deviceMacOrUUID;

    public IHLAction action;
    public IHLVitalUnit unit;
    public IHLAddType addType;
    public IHLBGCodeType stripType;
    public String bgGODCode;

    public String userId;
    public String age;
    public String height;
    public String weight;

    public IHLUserSex userSex;

    public IHLSwimSwitch swimSwitch;

    public IHScreenOrientation orientation;

    public boolean isBlind;
    public CustomTheme customTheme;

    public String license;

    /**
     * These four are not parceled, so they exist only on an instance built with the Context
     * constructor.
     */
    private Context mContext;
    private LocalBroadcastManager localBroadcastManager;
    private ResponseReceiver mReceiver;
    private IntentFilter mFilter;

    /**
     * Builds the receiver and the filter for the response action but registers nothing;
     * registration waits for start.
     */
    public RequestModel(Context context) {
        this.mContext = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mReceiver = new ResponseReceiver();
        // This action string must match the one onReceive compares against, or matching broadcasts
        // would be delivered and then ignored.
        mFilter = new IntentFilter("com.ellelor.library.response");
    }

    /**
     * The receiver reads this field when the response arrives, so setting it after start still
     * applies to a pending response.
     */
    public void setOnReceiveListener(ResponseModel.OnReceiveListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    /**
     * True while mReceiver is registered. start sets it and the receiver clears it, so repeated
     * start calls never register the same receiver twice.
     */
    private boolean isRegister = false;

    /**
     * Registers first, then launches HealthLibrary, so the receiver is already listening before
     * any response could be broadcast. Each call launches the activity again, even while an
     * earlier response is still pending.
     */
    public void start() {
        if (!isRegister) {
            localBroadcastManager.registerReceiver(mReceiver, mFilter);
            isRegister = true;
        }
        // The whole object is parceled under request_mode, so HealthLibrary gets a copy rebuilt by
        // the Parcel constructor, not this instance.
        Intent intent = new Intent(mContext, HealthLibrary.class);
        intent.putExtra("request_mode", this);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If HealthLibrary cannot be resolved, the exception is only printed. The receiver stays
        // registered and isRegister stays true, so a later start skips registration.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it can use localBroadcastManager, isRegister, mContext and
     * onReceiveListener of the enclosing RequestModel.
     */
    private class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a uri extra is ignored and leaves the receiver registered, so it
            // keeps waiting for one that carries a uri.
            if (TextUtils.equals(intent.getAction(), "com.ellelor.library.response")) {
                Uri uri = intent.getParcelableExtra("uri");
                if (uri != null) {
                    ResponseModel responseModel = parseUriForModel(uri);
                    // Unregistering on the first handled response makes each start call deliver
                    // at most one result; it comes before the listener, so that a start called
                    // from onReceive registers again.
                    localBroadcastManager.unregisterReceiver(this);
                    isRegister = false;
                    if (onReceiveListener != null) {
                        onReceiveListener.onReceive(responseModel);
                    }
                }
            }
        }

        /**
         * Reads every value from query parameters matched case-insensitively and fills a fresh
         * ResponseModel in order. A JSONException from the result block jumps straight to the
         * catch. Every later field (ver, devicemodel, mac and the rest) then keeps its
         * ResponseModel default, and the partly filled model is still returned.
         */
        private ResponseModel parseUriForModel(Uri uri) {
            ResponseModel model = new ResponseModel(mContext);
            try {
                String cmd = UriParamUtils.getParamIgnoreCase(uri, "cmd");
                // The scenario chosen from cmd drives three things: the action set here, how
                // parseStatus splits the status, and which result field gets the JSON payload.
                BaseActivity.Scenario scenario = BaseActivity.Scenario.fromCode(cmd);
                // In combined flows the action names the later step. AddMeasure reports a measure
                // action, AddOfflineData a sync action, and either sync-and-measure scenario
                // reports IHLActionSyncMeasure.
                switch (scenario) {
                    case Add:
                        model.action = IHLAction.IHLActionAddDevice;
                        break;
                    case Measure:
                    case AddMeasure:
                        model.action = IHLAction.IHLActionMeasureData;
                        break;
                    case OfflineData:
                    case AddOfflineData:
                        model.action = IHLAction.IHLActionSyncData;
                        break;
                    case AddOfflineDataMeasure:
                    case OfflineDataMeasure:
                        model.action = IHLAction.IHLActionSyncMeasure;
                        break;
                    case Unknown:
                        model.action = IHLAction.IHLActionUnknown;
                        break;
                }
                // parseStatus reads status with Integer.parseInt, so status must be present and
                // numeric. A NumberFormatException is not caught by the JSONException handler and
                // leaves onReceive.
                model.operationResult = parseStatus(uri, cmd);
                model.reason = UriParamUtils.getParamIgnoreCase(uri, "reason");

                // When result is empty or absent, measureResult and syncResult are not touched
                // here. Otherwise both are set, with "[]" for whichever part the scenario does not
                // produce.
                String result = UriParamUtils.getParamIgnoreCase(uri, "result");
                if (!TextUtils.isEmpty(result)) {
                    switch (scenario) {
                        case Add:
                            model.measureResult = new JSONArray().toString();
                            model.syncResult = new JSONArray().toString();
                            break;
                        case Measure:
                        case AddMeasure:
                            // The measure result must be a bare JSON array. Passing it through
                            // JSONArray re-serializes it, and text that is not an array throws
                            // JSONException.
                            model.measureResult = new JSONArray(result).toString();
                            model.syncResult = new JSONArray().toString();
                            break;
                        case OfflineData:
                        case AddOfflineData:
                            model.measureResult = new JSONArray().toString();
                            model.syncResult = new JSONArray(result).toString();
                            break;
                        case OfflineDataMeasure:
                        case AddOfflineDataMeasure:
                            // A sync-and-measure result arrives as one object with two arrays. A
                            // missing key or JSON null gives "[]", so {"syncresult":[...]} alone
                            // sets measureResult to "[]".
                            JSONObject jsonObject = new JSONObject(result);
                            model.measureResult = jsonObject.isNull("measureresult") ? new JSONArray().toString() : jsonObject.getJSONArray("measureresult").toString();
                            model.syncResult = jsonObject.isNull("syncresult") ? new JSONArray().toString() : jsonObject.getJSONArray("syncresult").toString();
                            break;
                    }
                }

                model.apiVersion = UriParamUtils.getParamIgnoreCase(uri, "ver");
                // devicemodel has no emptiness check, so it must be present and numeric. An
                // unlisted code such as 999 maps to IHLDeviceType_UNKNOWN.
                model.deviceType = IHLDeviceType.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "devicemodel")));
                model.deviceMacOrUUID = UriParamUtils.getParamIgnoreCase(uri, "mac");

                // The optional enum parameters below are parsed only when present, and an absent
                // one leaves its field null. A present number that matches no constant gets that
                // enum's parse fallback, which differs per enum.
                if (!TextUtils.isEmpty(UriParamUtils.getParamIgnoreCase(uri, "unit"))) {
                    model.unit = IHLVitalUnit.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "unit")));
                }

                if (!TextUtils.isEmpty(UriParamUtils.getParamIgnoreCase(uri, "addtype"))) {
                    model.addType = IHLAddType.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "addtype")));
                }

                if (!TextUtils.isEmpty(UriParamUtils.getParamIgnoreCase(uri, "codetype"))) {
                    model.stripType = IHLBGCodeType.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "codetype")));
                }

                // Plain string parameters such as code, userid, age, height and weight are copied
                // as returned, without checks or conversion.
                model.bgGODCode = UriParamUtils.getParamIgnoreCase(uri, "code");

                model.userId = UriParamUtils.getParamIgnoreCase(uri, "userid");

                model.age = UriParamUtils.getParamIgnoreCase(uri, "age");

                model.height = UriParamUtils.getParamIgnoreCase(uri, "height");

                model.weight = UriParamUtils.getParamIgnoreCase(uri, "weight");

                if (!TextUtils.isEmpty(UriParamUtils.getParamIgnoreCase(uri, "sex"))) {
                    model.userSex = IHLUserSex.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "sex")));
                }

                if (!TextUtils.isEmpty(UriParamUtils.getParamIgnoreCase(uri, "swim"))) {
                    model.swimSwitch = IHLSwimSwitch.parse(Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "swim")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return model;
        }

        /**
         * Splits one status number into add, measure and sync outcomes according to the scenario.
         * Steps the scenario does not include are marked IHLActionNA.
         */
        private ResponseModel.IHLOperationStatus parseStatus(Uri uri, String cmd) {
            ResponseModel.IHLOperationStatus status = new ResponseModel.IHLOperationStatus();
            // The decimal status string is read as an int, then cut into four 4-bit fields of its
            // binary value: result1 is bits 12 to 15, down to result4 in bits 0 to 3.
            int code = Integer.parseInt(UriParamUtils.getParamIgnoreCase(uri, "status"));
            int result1 = (code & 0xF000) >> 12;
            int result2 = (code & 0xF00) >> 8;
            int result3 = (code & 0xF0) >> 4;
            int result4 = code & 0xF;

            BaseActivity.Scenario scenario = BaseActivity.Scenario.fromCode(cmd);
            // Single-step scenarios read only result4. Combined ones take add from result3, sync
            // from result2 and measure from result1. Example for AddOfflineDataMeasure with status
            // 4128 (0x1020): result1 = 1, result2 = 0, result3 = 2, result4 = 0, so add is
            // canceled, measure failed and sync succeeded.
            switch (scenario) {
                case Add:
                    status.addStatus = getActionStatus(result4);
                    status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    break;
                case Measure:
                    status.addStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.measureStatus = getActionStatus(result4);
                    status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    break;
                case AddMeasure:
                    // A whole status of exactly 1 is handled on its own. Its nibbles are result4 =
                    // 1 and result3 = 0, so without this branch the add step would read as a
                    // success. It is reported as a failed add, with the other steps not
                    // applicable.
                    if (code == 1) {
                        status.addStatus = ResponseModel.IHLActionStatus.IHLActionFailed;
                        status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        break;
                    }
                    status.addStatus = getActionStatus(result3);
                    status.measureStatus = getActionStatus(result1);
                    status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    break;
                case OfflineData:
                    status.addStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.syncStatus = getActionStatus(result4);
                    break;
                case AddOfflineData:
                    if (code == 1) {
                        status.addStatus = ResponseModel.IHLActionStatus.IHLActionFailed;
                        status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        break;
                    }
                    status.addStatus = getActionStatus(result3);
                    status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.syncStatus = getActionStatus(result2);
                    break;
                case OfflineDataMeasure:
                    // This scenario has no add step, so the bare status 1 is reported as a failed
                    // sync instead.
                    if (code == 1) {
                        status.addStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        status.syncStatus = ResponseModel.IHLActionStatus.IHLActionFailed;
                        break;
                    }
                    status.addStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                    status.measureStatus = getActionStatus(result1);
                    status.syncStatus = getActionStatus(result2);
                    break;
                case AddOfflineDataMeasure:
                    if (code == 1) {
                        status.addStatus = ResponseModel.IHLActionStatus.IHLActionFailed;
                        status.measureStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        status.syncStatus = ResponseModel.IHLActionStatus.IHLActionNA;
                        break;
                    }
                    status.addStatus = getActionStatus(result3);
                    status.measureStatus = getActionStatus(result1);
                    status.syncStatus = getActionStatus(result2);
                    break;
            }
            return status;
        }

        /**
         * Maps one 4-bit field to an outcome: 0 success, 1 failed, 2 canceled. Any other value
         * from 3 to 15 is IHLActionNA.
         */
        private ResponseModel.IHLActionStatus getActionStatus(int code) {
            switch (code) {
                case 0:
                    return ResponseModel.IHLActionStatus.IHLActionSuccess;
                case 1:
                    return ResponseModel.IHLActionStatus.IHLActionFailed;
                case 3:
                case 4:
                    return ResponseModel.IHLActionStatus.IHLActionNA;
                case 2:
                    return ResponseModel.IHLActionStatus.IHLActionCanceled;
            }
            return ResponseModel.IHLActionStatus.IHLActionNA;
        }
    }

    /**
     * Lists the request fields as text. The listener, context, broadcast objects and license are
     * left out.
     */
    @Override
    public String toString() {
        return "RequestModel{" +
                "apiVersion='" + apiVersion + '\'' +
                ", deviceType=" + deviceType +
                ", deviceMacOrUUID='" + deviceMacOrUUID + '\'' +
                ", action=" + action +
                ", unit=" + unit +
                ", addType=" + addType +
                ", stripType=" + stripType +
                ", bgGODCode='" + bgGODCode + '\'' +
                ", userId='" + userId + '\'' +
                ", age='" + age + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", userSex=" + userSex +
                ", swimSwitch=" + swimSwitch +
                ", orientation=" + orientation +
                ", isBlind=" + isBlind +
                ", customTheme=" + customTheme +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other. Enums are stored as ordinals, with -1 for null, so reordering enum
     * constants changes what an existing parcel decodes to.
     */
    protected RequestModel(Parcel in) {
        apiVersion = in.readString();
        int tmpDType = in.readInt();
        // values()[n] indexes by declaration position, not by the enum's code. For example, BG5S
        // has code 401 but ordinal 10.
        deviceType = tmpDType == -1 ? null : IHLDeviceType.values()[tmpDType];
        deviceMacOrUUID = in.readString();
        int tmpAction = in.readInt();
        action = tmpAction == -1 ? null : IHLAction.values()[tmpAction];
        int tmpUnit = in.readInt();
        unit = tmpUnit == -1 ? null : IHLVitalUnit.values()[tmpUnit];
        int tmpAddType = in.readInt();
        addType = tmpAddType == -1 ? null : IHLAddType.values()[tmpAddType];
        int tmpStripType = in.readInt();
        stripType = tmpStripType == -1 ? null : IHLBGCodeType.values()[tmpStripType];
        bgGODCode = in.readString();
        userId = in.readString();
        age = in.readString();
        height = in.readString();
        weight = in.readString();
        int tmpUserSex = in.readInt();
        userSex = tmpUserSex == -1 ? null : IHLUserSex.values()[tmpUserSex];
        int tmpSwimSwitch = in.readInt();
        swimSwitch = tmpSwimSwitch == -1 ? null : IHLSwimSwitch.values()[tmpSwimSwitch];
        int tmpOrientation = in.readInt();
        orientation = tmpOrientation == -1 ? null : IHScreenOrientation.values()[tmpOrientation];
        // isBlind travels as a single byte: 1 for true, 0 for false.
        isBlind = in.readByte() != 0;
        // Passing CustomTheme's class loader lets readParcelable find its CREATOR. A theme written
        // as null by writeParcelable reads back as null.
        customTheme = in.readParcelable(CustomTheme.class.getClassLoader());
        license = in.readString();
    }

    /**
     * Writes each field in the same order the Parcel constructor reads it. Each null enum becomes
     * -1 and every other enum becomes its ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiVersion);
        dest.writeInt(deviceType == null ? -1 : deviceType.ordinal());
        dest.writeString(deviceMacOrUUID);
        dest.writeInt(action == null ? -1 : action.ordinal());
        dest.writeInt(unit == null ? -1 : unit.ordinal());
        dest.writeInt(addType == null ? -1 : addType.ordinal());
        dest.writeInt(stripType == null ? -1 : stripType.ordinal());
        dest.writeString(bgGODCode);
        dest.writeString(userId);
        dest.writeString(age);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeInt(userSex == null ? -1 : userSex.ordinal());
        dest.writeInt(swimSwitch == null ? -1 : swimSwitch.ordinal());
        dest.writeInt(orientation == null ? -1 : orientation.ordinal());
        dest.writeByte((byte) (isBlind ? 1 : 0));
        dest.writeParcelable(customTheme, flags);
        dest.writeString(license);
    }

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a RequestModel from the intent extra. Instances made here have only the
     * parceled fields; the context, broadcast objects and listener are null.
     */
    public static final Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
        @Override
        public RequestModel createFromParcel(Parcel in) {
            return new RequestModel(in);
        }

        @Override
        public RequestModel[] newArray(int size) {
            return new RequestModel[size];
        }
    };

    /**
     * The codes are grouped by hundreds, and URIs carry the code rather than the ordinal. parse
     * scans values() in order: parse(401) gives BG5S, while parse(999) gives
     * IHLDeviceType_UNKNOWN.
     */
    public enum IHLDeviceType {
        /*!<    Unknown Device*/
        IHLDeviceType_UNKNOWN(0),
        /*!<    BP5 Device*/
        IHLDeviceType_BP5(100),
        /*!<    BP3L Device*/
        IHLDeviceType_BP3L(101),
        /*!<    BPTrack Device*/
        IHLDeviceType_BPTRACK(102),
        /*!<    BP7S Device*/
        IHLDeviceType_BP7S(103),
        /*!<    BP7 Device*/
        IHLDeviceType_BP7(104),
        /*!<    AM3S Device*/
        IHLDeviceType_AM3S(200),
        /*!<    AM4 Device*/
        IHLDeviceType_AM4(201),
        /*!<    PO3 Device*/
        IHLDeviceType_PO3(300),
        /*!<    BG5 Device*/
        IHLDeviceType_BG5(400),
        /*!<    BG5S Device*/
        IHLDeviceType_BG5S(401),
        /*!<    BG1 Device*/
        IHLDeviceType_BG1(402),
        /*!<    HS4 Device*/
        IHLDeviceType_HS4(500),
        /*!<    HS4S Device*/
        IHLDeviceType_HS4S(501),
        /*!<    HS2 Device*/
        IHLDeviceType_HS2(502),
        /*!<    THV3 Device*/
        IHLDeviceType_THV3(600),
        /*!<    ECG Device*/
        IHLDeviceType_ECG(700),
		/*!<  USB ECG Device*/
        IHLDeviceType_ECG_USB(701);

        private int IHLDeviceType;

        IHLDeviceType(int deviceType) {
            this.IHLDeviceType = deviceType;
        }

        public static IHLDeviceType parse(int deviceType) {
            for (IHLDeviceType type : values()) {
                if (type.getIHLDeviceType() == deviceType) {
                    return type;
                }
            }
            return IHLDeviceType_UNKNOWN;
        }

        public int getIHLDeviceType() {
            return IHLDeviceType;
        }
    }

    /**
     * IHLActionUnknown has code -1, so parse(-1) and any unmatched number both return it. Its
     * ordinal is 0, which is what the parcel stores.
     */
    public enum IHLAction {
        /*!<  Unknown operation     */
        IHLActionUnknown(-1),
        /*!<   Measure operation    */
        IHLActionMeasureData(0),
        /*!<   Add device operation    */
        IHLActionAddDevice(1),
        /*!<   Sync history data operation    */
        IHLActionSyncData(2),
        /*!<   Sync and Measure operation    */
        IHLActionSyncMeasure(3),
        /*!<   Other operation    */
        IHLActionOther(4),
        /*!<   Max operation     */
        IHLActionMax(5);


        private int IHLAction;

        IHLAction(int action) {
            this.IHLAction = action;
        }

        public static IHLAction parse(int action) {
            for (IHLAction ihlAction : values()) {
                if (ihlAction.getIHLAction() == action) {
                    return ihlAction;
                }
            }
            return IHLActionUnknown;
        }

        public int getIHLAction() {
            return IHLAction;
        }
    }

    /**
     * Codes run from -1 to 10 in declaration order, so each code is its ordinal minus one.
     * parse(4) gives IHLWeightUnitKG and parse(11) gives IHLUnitUNKNOWN.
     */
    public enum IHLVitalUnit {
        /*!<  Unknown Unit     */
        IHLUnitUNKNOWN(-1),
        /*!<   BG Unit mmol/l    */
        IHLBGUnitMMOLL(0),
        /*!<   BG Unit mg/dl    */
        IHLBGUnitMGDL(1),
        /*!<   BP Unit mmHg    */
        IHLBPUnitMMHG(2),
        /*!<   BP Unit kpa    */
        IHLBPUnitKPA(3),
        /*!<   Weight Unit kg    */
        IHLWeightUnitKG(4),
        /*!<   Weight Unit lbs    */
        IHLWeightUnitLBS(5),
        /*!<   Weight Unit st    */
        IHLWeightUnitSTONE(6),
        /*!<   Temperature Unit C    */
        IHLThermoUnitC(7),
        /*!<   Temperature Unit F    */
        IHLThermoUnitF(8),
        /*!<   AM Distance Unit M    */
        IHLAMUnitMile(9),
        /*!<   AM Distance Unit Km    */
        IHLAMUnitKilometer(10);
        private int IHLVitalUnit;

        IHLVitalUnit(int unit) {
            this.IHLVitalUnit = unit;
        }

        public static IHLVitalUnit parse(int unit) {
            for (IHLVitalUnit ihlVitalUnit : values()) {
                if (ihlVitalUnit.getIHLVitalUnit() == unit) {
                    return ihlVitalUnit;
                }
            }
            return IHLUnitUNKNOWN;
        }

        public int getIHLVitalUnit() {
            return IHLVitalUnit;
        }
    }

    /**
     * parse falls back to IHLAddDeviceUnknown, whose code is -1. parse(2) gives
     * IHLAddDeviceWithMAC.
     */
    public enum IHLAddType {
        /*!<    unknown Add device type */
        IHLAddDeviceUnknown(-1),
        /*!<    Scan Add device type */
        IHLAddDeviceWithScan(0),
        /*!<    QRCode Add device type */
        IHLAddDeviceWithQR(1),
        /*!<    MAC Add device type */
        IHLAddDeviceWithMAC(2),
        /*!<    Max Add device type */
        IHLAddDeviceMax(3);
        private int IHLAddType = 2;

        IHLAddType(int addType) {
            this.IHLAddType = addType;
        }

        public static IHLAddType parse(int addType) {
            for (IHLAddType ihlAddType : values()) {
                if (ihlAddType.getIHLAddType() == addType) {
                    return ihlAddType;
                }
            }
            return IHLAddDeviceUnknown;
        }

        public int getIHLAddType() {
            return IHLAddType;
        }
    }

    /**
     * An unmatched code maps to IHLBGCodeOther rather than to an unknown constant, so parse(5)
     * gives IHLBGCodeOther.
     */
    public enum IHLBGCodeType {
        /*!<    QR Code*/
        IHLBGQRCode(0),
        /*!<    Other Code*/
        IHLBGCodeOther(1);

        private int IHLBGCodeType;

        IHLBGCodeType(int type) {
            this.IHLBGCodeType = type;
        }

        public static IHLBGCodeType parse(int type) {
            for (IHLBGCodeType ihlbgCodeType : values()) {
                if (ihlbgCodeType.getIHLBGCodeType() == type) {
                    return ihlbgCodeType;
                }
            }
            return IHLBGCodeOther;
        }

        public int getIHLBGCodeType() {
            return IHLBGCodeType;
        }
    }

    /**
     * Any code other than 0 falls back to IHLUserSexMale, so a sex parameter of 2 reads as male.
     */
    public enum IHLUserSex {
        /*!<    female*/
        IHLUserSexFemale(0),
        /*!<    male*/
        IHLUserSexMale(1);

        private int IHLUserSex;

        IHLUserSex(int sex) {
            this.IHLUserSex = sex;
        }

        public static IHLUserSex parse(int sex) {
            for (IHLUserSex ihlUserSex : values()) {
                if (ihlUserSex.getIHLUserSex() == sex) {
                    return ihlUserSex;
                }
            }
            return IHLUserSexMale;
        }

        public int getIHLUserSex() {
            return IHLUserSex;
        }
    }

    /**
     * Any code other than 1 gives IHLSwimFunctionOFF: 0 matches OFF, and the fallback is also OFF.
     */
    public enum IHLSwimSwitch {
        /*!<    Swim function switch off*/
        IHLSwimFunctionOFF(0),
        /*!<    Swim function switch on*/
        IHLSwimFunctionON(1);

        private int IHLSwimSwitch;

        IHLSwimSwitch(int swim) {
            this.IHLSwimSwitch = swim;
        }

        public static IHLSwimSwitch parse(int swim) {
            for (IHLSwimSwitch ihlSwimSwitch : values()) {
                if (ihlSwimSwitch.getIHLSwimSwitch() == swim) {
                    return ihlSwimSwitch;
                }
            }
            return IHLSwimFunctionOFF;
        }

        public int getIHLSwimSwitch() {
            return IHLSwimSwitch;
        }
    }

    /**
     * An unmatched code maps to IHScreenOrientationAuto. Here codes and ordinals coincide (0, 1,
     * 2), so the parcel and URI values agree.
     */
    public enum IHScreenOrientation {
        /*!<    Screen Orientation Portrait*/
        IHScreenOrientationPortrait(0),
        /*!<    Screen Orientation Landscape*/
        IHScreenOrientationLandscape(1),
        /*!<    Screen Orientation Auto*/
        IHScreenOrientationAuto(2);

        private int IHScreenOrientation;

        IHScreenOrientation(int orientation) {
            this.IHScreenOrientation = orientation;
        }

        public static IHScreenOrientation parse(int orientation) {
            for (IHScreenOrientation screenOrientation : values()) {
                if (screenOrientation.getIHLOrientation() == orientation) {
                    return screenOrientation;
                }
            }
            return IHScreenOrientationAuto;
        }

        public int getIHLOrientation() {
            return IHScreenOrientation;
        }
    }

    /**
     * Seven int appearance settings, all 0 when built with the no-argument constructor. They are
     * parceled as ints in declaration order.
     */
    public static class CustomTheme implements android.os.Parcelable {

        public int navigationBarColor;
        public int titleColor;
        public int backButtonColor;
        public int rightButtonColor;
        public int startButtonColor;
        public int themeColor;
        public int logoImageId;

        @Override
        public String toString() {
            return "CustomTheme{" +
                    "navigationBarColor=" + navigationBarColor +
                    ", titleColor=" + titleColor +
                    ", backButtonColor=" + backButtonColor +
                    ", rightButtonColor=" + rightButtonColor +
                    ", startButtonColor=" + startButtonColor +
                    ", themeColor=" + themeColor +
                    ", logoImageId=" + logoImageId +
                    '}';
        }

        public CustomTheme() {
        }

        /**
         * Must read the ints in the same order writeToParcel writes them; a mismatch would shift
         * every later value into the wrong field.
         */
        protected CustomTheme(Parcel in) {
            this.navigationBarColor = in.readInt();
            this.titleColor = in.readInt();
            this.backButtonColor = in.readInt();
            this.rightButtonColor = in.readInt();
            this.startButtonColor = in.readInt();
            this.themeColor = in.readInt();
            this.logoImageId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.navigationBarColor);
            dest.writeInt(this.titleColor);
            dest.writeInt(this.backButtonColor);
            dest.writeInt(this.rightButtonColor);
            dest.writeInt(this.startButtonColor);
            dest.writeInt(this.themeColor);
            dest.writeInt(this.logoImageId);
        }

        /**
         * Used by readParcelable in RequestModel's Parcel constructor to rebuild the theme.
         */
        public static final Creator<CustomTheme> CREATOR = new Creator<CustomTheme>() {
            @Override
            public CustomTheme createFromParcel(Parcel source) {
                return new CustomTheme(source);
            }

            @Override
            public CustomTheme[] newArray(int size) {
                return new CustomTheme[size];
            }
        };
    }

}
