/*
 * Holds the parameters a calling app sends in a launch URI, tracks the status and JSON result of
 * each step of the scenario named by cmd, and answers the caller with a URI. fromUri builds a
 * fresh instance with every step marked UnReach. reportSuccess records each step and either moves
 * the activity on or, after the last step, returns the combined result, while reportStatus and
 * reportError return early outcomes. The instance is Parcelable so it can move between activities
 * with its progress, and the parcel constructor and writeToParcel must keep the same field order.
 */
package com.ellelor.common;

import static com.ellelor.common.util.UriParamUtils.getParamIgnoreCase;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.UrlBuilder;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.layered.view.activity.MainAutoActivity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class LayeredResult implements Parcelable {

  /**
   * Defaults to Auto, but the parcel constructor restores it as null when null was written.
   */
  private Orientation orientation = Orientation.Auto;
  private String theme;
  private String popupFlag;
  private String license;
  private String appId;
  private String scheme;
  private String version;
  private String deviceModel;
  private String cmd;
  private String unit;
  private String addType;
  private String mac;
  private String codeType;
  private String code;
  private String userId;
  private String age;
  private String sex;
  private String height;
  private String weight;
  private String swim;
  private String bmr;
  private String blind;
  private CustomTheme customTheme;
  /**
   * Set by reportStatus and reportError just before the URI is built, so it reaches the caller as
   * the reason parameter.
   */
  private String reason;
  /**
   * Index shared by steps, statuses and resultArrays; reportSuccess advances it only while another
   * step exists, so with non-empty steps it never passes the last index.
   */
  private int currentStep;
  /**
   * The three arrays are parallel, one slot per step, all sized from the scenario's measureTypes.
   */
  private StepType[] steps = new StepType[0];
  private ResultCombiner.ResultState[] statuses;
  private JSONArray[] resultArrays;

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other misreads every later field.
   */
  protected LayeredResult(Parcel in) {
    int orientationCode = in.readInt();
    // -1 marks a null orientation; any other value is taken as an ordinal.
    orientation = orientationCode == -1 ? null :
        Orientation.values()[orientationCode];
    theme = in.readString();
    popupFlag = in.readString();
    appId = in.readString();
    scheme = in.readString();
    version = in.readString();
    deviceModel = in.readString();
    cmd = in.readString();
    unit = in.readString();
    addType = in.readString();
    mac = in.readString();
    codeType = in.readString();
    code = in.readString();
    userId = in.readString();
    age = in.readString();
    sex = in.readString();
    height = in.readString();
    weight = in.readString();
    swim = in.readString();
    bmr = in.readString();
    blind = in.readString();
    customTheme = in.readParcelable(CustomTheme.class.getClassLoader());
    reason = in.readString();
    license = in.readString();
    currentStep = in.readInt();

    // The per-step records carry no count in the parcel, so their number is rebuilt from cmd,
    // which was restored above and maps to the same scenario as when written.
    BaseActivity.Scenario scenario = BaseActivity.Scenario.fromCode(cmd);
    steps = scenario.measureTypes;
    statuses = new ResultCombiner.ResultState[steps.length];
    resultArrays = new JSONArray[steps.length];
    for (int i = 0; i < steps.length; i++) {
      statuses[i] = ResultCombiner.ResultState.fromCode(in.readInt());
      String str = in.readString();
      try {
        // writeToParcel stores an absent array as an empty string, which fails to parse, so a step
        // without a result comes back as an empty JSONArray rather than null.
        resultArrays[i] = new JSONArray(str);
      } catch (JSONException e) {
        resultArrays[i] = new JSONArray();
      }
    }
  }

  private LayeredResult() {
  }

  /**
   * With an explicit status only its code is sent and result stays null; with null, the scenario
   * from cmd combines every step's status and result, and an Unknown scenario leaves both null.
   */
  private Uri buildUri(ResultCombiner.ResultState status) {
    UrlBuilder builder = new UrlBuilder();
    String statusStr = null;
    String resultStr = null;
    if (status != null) {
      statusStr = String.valueOf(status.code);
    } else {
      BaseActivity.Scenario scenario = BaseActivity.Scenario.fromCode(cmd);
      if (scenario != BaseActivity.Scenario.Unknown) {
        statusStr = String.valueOf(scenario.evaluateStatus(statuses));
        resultStr = scenario.formatResult(statuses, resultArrays);
      }
    }
    builder.scheme(scheme)
        .appendParam("popflag", popupFlag)
        .appendParam("ver", version)
        .appendParam("devicemodel", deviceModel)
        .appendParam("cmd", cmd)
        .appendParam("unit", unit)
        .appendParam("addtype", addType)
        .appendParam("mac", mac)
        .appendParam("codetype", codeType)
        .appendParam("code", code)
        .appendParam("userid", userId)
        .appendParam("age", age)
        .appendParam("sex", sex)
        .appendParam("height", height)
        .appendParam("weight", weight)
        .appendParam("swim", swim)
        .appendParam("bmr", bmr)
        .appendParam("status", statusStr)
        .appendParam("reason", reason)
        .appendParam("result", resultStr);
    return builder.build();
  }

  /**
   * Returns null for a null URI; every parameter is looked up ignoring case, and bmr and reason
   * are not read from it.
   */
  public static LayeredResult fromUri(Uri uri) {
    if (uri == null) {
      return null;
    }
    LayeredResult result = new LayeredResult();
    result.orientation = Orientation.fromCode(getParamIgnoreCase(uri, "orientation"));
    result.theme = getParamIgnoreCase(uri, "theme");
    result.popupFlag = getParamIgnoreCase(uri, "popflag");
    result.appId = getParamIgnoreCase(uri, "appid");
    // A known caller package supplies its own URL scheme; the scheme parameter is read only when
    // that lookup gives an empty value.
    result.scheme = BaseActivity.CallerApp.fromPackage(result.appId).urlScheme;
    if (TextUtils.isEmpty(result.scheme)) {
      result.scheme = getParamIgnoreCase(uri, "scheme");
    }
    result.version = getParamIgnoreCase(uri, "ver");
    result.deviceModel = getParamIgnoreCase(uri, "devicemodel");
    result.cmd = getParamIgnoreCase(uri, "cmd");
    result.unit = getParamIgnoreCase(uri, "unit");
    result.addType = getParamIgnoreCase(uri, "addtype");
    result.mac = getParamIgnoreCase(uri, "mac");
    result.codeType = getParamIgnoreCase(uri, "codetype");
    result.code = getParamIgnoreCase(uri, "code");
    result.userId = getParamIgnoreCase(uri, "userid");
    result.age = getParamIgnoreCase(uri, "age");
    result.sex = getParamIgnoreCase(uri, "sex");
    result.height = getParamIgnoreCase(uri, "height");
    result.weight = getParamIgnoreCase(uri, "weight");
    result.swim = getParamIgnoreCase(uri, "swim");
    result.blind = getParamIgnoreCase(uri, "blind");
    // A CustomTheme is always created, even when none of its parameters are given.
    result.customTheme = new CustomTheme();
    result.customTheme.navigationBarColor = getParamIgnoreCase(uri, "navigationbar");
    result.customTheme.titleColor = getParamIgnoreCase(uri, "title");
    result.customTheme.backButtonColor = getParamIgnoreCase(uri, "backbutton");
    result.customTheme.rightButtonColor = getParamIgnoreCase(uri, "rightbutton");
    result.customTheme.startButtonColor = getParamIgnoreCase(uri, "startbutton");
    result.customTheme.themeColor = getParamIgnoreCase(uri, "themecolor");
    result.customTheme.logoImageId = getParamIgnoreCase(uri, "logoimage");

    BaseActivity.Scenario scenario = BaseActivity.Scenario.fromCode(result.cmd);
    result.steps = scenario.measureTypes;
    result.resultArrays = new JSONArray[result.steps.length];
    // Every step starts as UnReach and every result slot as null until reportSuccess fills it.
    result.statuses = new ResultCombiner.ResultState[result.steps.length];
    for (int i = 0; i < result.statuses.length; i++) {
      result.statuses[i] = ResultCombiner.ResultState.UnReach;
    }
    result.currentStep = 0;

    result.license = getParamIgnoreCase(uri, "license");
    return result;
  }

  private Uri buildUri() {
    return buildUri(null);
  }

  public LayeredResult.Orientation getOrientation() {
    return orientation;
  }

  /**
   * Same as reportStatus with analytics switched on.
   */
  public void reportStatusDefault(BaseActivity activity, ResultCombiner.ResultState status, String reason) {
    reportStatus(activity, status, reason, true);
  }

  public void reportStatus(BaseActivity activity, ResultCombiner.ResultState status, String reason, boolean analytics) {
    // Analytics runs only while currentStep points at a real step.
    if (analytics && currentStep < steps.length) {
      StepType step = steps[currentStep];
      String eventId = null;
      switch (step) {
        case Measure:
          // Cancel maps to the step type's cancel event, and every other status to its error
          // event.
          eventId = status == ResultCombiner.ResultState.Cancel ? "measure_cancel" : "measure_error";
          break;
        case OfflineData:
          eventId = status == ResultCombiner.ResultState.Cancel ? "sync_cancel" : "sync_error";
          break;
        case Add:
          eventId = status == ResultCombiner.ResultState.Cancel ? "add_cancel" : "add_error";
          break;
      }
      // Only a Fail carries detail, the device title joined to the reason with a colon; other
      // statuses log a null detail.
      activity.logEvent(eventId, status == ResultCombiner.ResultState.Fail ? (DeviceType.fromCode(deviceModel).title + ":" + reason) : null, -1);
    }
    setReason(reason);
    Uri uri;
    // A scenario with no steps has no slot to record into, so the caller just receives Fail.
    if (statuses == null || statuses.length == 0) {
      uri = buildUri(ResultCombiner.ResultState.Fail);
    } else {
      // The status fills the current slot, and the URI then carries the scenario's combined
      // outcome of all slots rather than this status alone.
      statuses[currentStep] = status;
      uri = buildUri();
    }
    activity.openCaller(uri);
  }

  /**
   * Skips step bookkeeping and analytics and always answers Fail with the given reason.
   */
  public void reportError(BaseActivity activity, String reason) {
    setReason(reason);
    activity.openCaller(buildUri(ResultCombiner.ResultState.Fail));
  }

  /**
   * Requires currentStep to index an existing step.
   */
  public void reportSuccess(BaseActivity activity, JSONArray result) {
    StepType step = steps[currentStep];
    String eventId = null;
    DeviceType device = DeviceType.fromCode(deviceModel);
    String attr = device.title + ":" + mac;
    switch (step) {
      case Measure:
        eventId = "measure_save";
        break;
      case OfflineData:
        eventId = "sync_save";
        break;
      case Add:
        // An addType of "0" logs btAdd; any other value, null included, logs qrAdd.
        eventId = "0".equals(addType) ? "btAdd" : "qrAdd";
        break;
    }
    activity.logEvent(eventId, attr, 1);

    statuses[currentStep] = ResultCombiner.ResultState.Success;
    resultArrays[currentStep] = result;
    if (currentStep < steps.length - 1) {
      // Advanced before every early return below, so an instance handed on already points at the
      // next step.
      currentStep++;
      // Going from offline data straight into measuring with the menu disabled opens the main
      // activity instead of continuing the flow.
      if (step == StepType.OfflineData && steps[currentStep] == StepType.Measure && !activity.isMenuEnabled()) {
        activity.openMainActivity();
        return;
      }
      BaseActivity.Scenario scenario = activity.getScenario();
      // In the three add scenarios, after an add step with addType "1" in Auto orientation, the
      // flow moves to MainAutoActivity instead of the scenario manager.
      if ((scenario == BaseActivity.Scenario.AddMeasure ||
          scenario == BaseActivity.Scenario.AddOfflineData ||
          scenario == BaseActivity.Scenario.AddOfflineDataMeasure) &&
          "1".equals(addType) && step == StepType.Add && activity.getOrientation() == Orientation.Auto) {

        // For AM3S and AM4 nothing further is started here once the step has advanced.
        if (device == DeviceType.AM3S) {
          return;
        } else if (device == DeviceType.AM4) {
          return;
        } else {
          Intent intent = new Intent(activity, MainAutoActivity.class);
          intent.setData(activity.getIntent().getData());
          // Hands over this instance, with its updated step and results, plus the original launch
          // data, so the new activity resumes the same flow.
          intent.putExtra("intent_key_result", this);
          intent.putExtra("intent_key_disable_flash", true);
          activity.startActivity(intent);
          activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          // The current activity finishes after the fade, leaving only the new one.
          activity.finish();
          return;
        }
      }
      activity.getScenarioManager().nextStep();
    } else {
      // After the last step the caller receives the combined status and results.
      activity.openCaller(buildUri());
    }
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getPopupFlag() {
    return popupFlag;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getAppId() {
    return appId;
  }

  public String getScheme() {
    return scheme;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getVersion() {
    return version;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getCmd() {
    return cmd;
  }

  public String getUnit() {
    return unit;
  }

  public String getAddType() {
    return addType;
  }

  public String getMac() {
    return mac;
  }

  public String getCodeType() {
    return codeType;
  }

  public String getCode() {
    return code;
  }

  public String getUserId() {
    return userId;
  }

  public String getAge() {
    return age;
  }

  public String getSex() {
    return sex;
  }

  public String getHeight() {
    return height;
  }

  public String getWeight() {
    return weight;
  }

  public String getSwim() {
    return swim;
  }

  /**
   * Returns the value read from the blind parameter.
   */
  public String getAutoUpload() {
    return blind;
  }

  public CustomTheme getCustomTheme() {
    return customTheme;
  }

  @Override
  public String toString() {
    return "LayeredResult{" +
        "orientation=" + orientation +
        ", theme='" + theme + '\'' +
        ", popupflag='" + popupFlag + '\'' +
        ", license='" + license + '\'' +
        ", appid='" + appId + '\'' +
        ", scheme='" + scheme + '\'' +
        ", ver='" + version + '\'' +
        ", devicemodel='" + deviceModel + '\'' +
        ", cmd='" + cmd + '\'' +
        ", unit='" + unit + '\'' +
        ", addtype='" + addType + '\'' +
        ", mac='" + mac + '\'' +
        ", codetype='" + codeType + '\'' +
        ", code='" + code + '\'' +
        ", userid='" + userId + '\'' +
        ", age='" + age + '\'' +
        ", sex='" + sex + '\'' +
        ", height='" + height + '\'' +
        ", weight='" + weight + '\'' +
        ", swim='" + swim + '\'' +
        ", bmr='" + bmr + '\'' +
        ", blind=" + blind +
        ", customTheme=" + customTheme +
        ", reason='" + reason + '\'' +
        ", currentStep=" + currentStep +
        ", steps=" + Arrays.toString(steps) +
        ", statuses=" + Arrays.toString(statuses) +
        ", resultArrays=" + Arrays.toString(resultArrays) +
        '}';
  }

  /**
   * Returns null when there are no steps or the index is past the end.
   */
  public StepType getCurrentStep() {
    if (steps == null || steps.length == 0) {
      return null;
    }
    if (currentStep < steps.length ) {
      return steps[currentStep];
    }
    return null;
  }

  /**
   * Parses age, sex and height as integers and weight as a float; a NumberFormatException from any
   * of them is swallowed and bmr keeps its previous value. Example for sex 0, weight 70, height
   * 175, age 30: 88.362 + 937.79 + 839.825 − 170.31 = 1695.667, rounded half up to 1696, less 2
   * gives 1694.
   */
  public void calculateBmr() {
    try {
      int ageInt = Integer.parseInt(age);
      int sexInt = Integer.parseInt(sex);
      int heightInt = Integer.parseInt(height);
      float weightFloat = Float.parseFloat(weight);

      double result = 0.0d;
      if (sexInt == 0) {
        //1.男士（Man）：BMR（千卡）＝88.362＋（13.397×体重kg数）＋（4.799×身高cm数）－（5.677×年龄岁数）
        result = 88.362 + ((13.397 * weightFloat) + (4.799 * heightInt) - (5.677*ageInt));
      } else if (sexInt == 1) {
        //2.女士（Woman）：BMR（千卡）＝447.593＋（9.247×体重kg数）＋（3.098×身高cm数）－（4.330×年龄岁数）
        result = 447.593 + ((9.247 * weightFloat) + (3.098 * heightInt) - (4.330*ageInt));
      }
      // A negative total is made positive before rounding.
      if (result < 0) {
        result = result * -1;
      }
      BigDecimal b = new BigDecimal(result);
      bmr = String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() - 2);
    } catch (NumberFormatException e) {
      //ignore
    }
  }

  public enum StepType {
    Add,
    Measure,
    OfflineData,
  }

  public enum Orientation {
    Portrait(0),
    Landscape(1),
    Auto(2);

    int code;

    Orientation(int code) {
      this.code = code;
    }

    /**
     * Falls back to Auto for a null, non-numeric or unmatched code.
     */
    public static Orientation fromCode(String codeStr) {
      try {
        int code = Integer.parseInt(codeStr);
        for (Orientation orientation : Orientation.values()) {
          if (orientation.code == code) {
            return orientation;
          }
        }
      } catch (NumberFormatException e) {
        // ignore
      }
      return Auto;
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Stored by ordinal and read back through values(), not through fromCode.
    dest.writeInt(orientation == null ? -1 : orientation.ordinal());
    dest.writeString(theme);
    dest.writeString(popupFlag);
    dest.writeString(appId);
    dest.writeString(scheme);
    dest.writeString(version);
    dest.writeString(deviceModel);
    dest.writeString(cmd);
    dest.writeString(unit);
    dest.writeString(addType);
    dest.writeString(mac);
    dest.writeString(codeType);
    dest.writeString(code);
    dest.writeString(userId);
    dest.writeString(age);
    dest.writeString(sex);
    dest.writeString(height);
    dest.writeString(weight);
    dest.writeString(swim);
    dest.writeString(bmr);
    dest.writeString(blind);
    dest.writeParcelable(customTheme, flags);
    dest.writeString(reason);
    dest.writeString(license);
    dest.writeInt(currentStep);
    // Only per-step records follow, with no count; each status goes out as its code and each
    // result as JSON text, with an empty string for a missing array.
    for (int i = 0; i < steps.length; i++) {
      dest.writeInt(statuses[i].code);
      JSONArray array = resultArrays[i];
      dest.writeString(array != null ? array.toString() : "");
    }
  }

  public static final Creator<LayeredResult> CREATOR = new Creator<LayeredResult>() {
    @Override
    public LayeredResult createFromParcel(Parcel in) {
      return new LayeredResult(in);
    }

    @Override
    public LayeredResult[] newArray(int size) {
      return new LayeredResult[size];
    }
  };

  /**
   * Caller-supplied colours and logo identifier kept as raw strings, filled only by fromUri.
   */
  public static class CustomTheme implements Parcelable {

    private String navigationBarColor;
    private String titleColor;
    private String backButtonColor;
    private String rightButtonColor;
    private String startButtonColor;
    private String themeColor;
    private String logoImageId;

    public CustomTheme() {}

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected CustomTheme(Parcel in) {
      navigationBarColor = in.readString();
      titleColor = in.readString();
      backButtonColor = in.readString();
      rightButtonColor = in.readString();
      startButtonColor = in.readString();
      themeColor = in.readString();
      logoImageId = in.readString();
    }

    public String getNavigationBarColor() {
      return navigationBarColor;
    }

    public String getTitleColor() {
      return titleColor;
    }

    public String getBackButtonColor() {
      return backButtonColor;
    }

    public String getRightButtonColor() {
      return rightButtonColor;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public String getStartButtonColor() {
      return startButtonColor;
    }

    public String getThemeColor() {
      return themeColor;
    }

    public String getLogoImageId() {
      return logoImageId;
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(navigationBarColor);
      dest.writeString(titleColor);
      dest.writeString(backButtonColor);
      dest.writeString(rightButtonColor);
      dest.writeString(startButtonColor);
      dest.writeString(themeColor);
      dest.writeString(logoImageId);
    }

    public static final Creator<CustomTheme> CREATOR = new Creator<CustomTheme>() {
      @Override
      public CustomTheme createFromParcel(Parcel in) {
        return new CustomTheme(in);
      }

      @Override
      public CustomTheme[] newArray(int size) {
        return new CustomTheme[size];
      }
    };
  }
}
