/*
 * Base screen for a step-by-step device flow. onCreate reads the session result from the intent's
 * parcelable extra or from its URI, picks a screen layout, registers a device callback, and asks
 * the subclass for a StepFlowController that decides which step fragment is shown. Device events
 * arrive through measureListener and go to whichever fragment the controller reports as current.
 * The back key, the toolbar back area and the menu popup all drive that same controller.
 * Observable fields reach the data-binding layout through the "activity" variable, so the setters
 * here change what the layout shows. The nested enums map session codes to scenarios, units and
 * caller apps, and each Scenario turns per-step states and JSON results into one status and one
 * result string.
 */
package com.ellelor.common.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ellelor.TrackingApplication;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.BG1ConnectUtil;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.ResultCombiner.ResultState;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.communication.discovery.BaseCallback;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layered.view.activity.MainAutoActivity;
import com.ellelor.layered.view.activity.MainLandscapeActivity;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 저희들은 업무를 집행하는데 중추적역활을 하는 베이스 화면을 구성하는 Activity류형
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Created in onCreate with measureListener and destroyed in onDestroy; it is null before
	 * onCreate runs.
	 */
	private BG1ConnectUtil commBridge;// BG1ConnectUtil형 대상

	/**
	 * Shared DeviceManager instance; the callback registered on it is released with listenerId,
	 * which both finish and onDestroy do.
	 */
	protected DeviceManager commManager = DeviceManager.getInstance();// Manager대상을 얻는다

	/**
	 * Set by DataBindingUtil.setContentView in onCreate and passed once to bindLayout.
	 */
	private ViewDataBinding binding;// databinding 대상

	/**
	 * Built on the first menu tap and reused afterwards; onConfigurationChanged shows it again if
	 * it was open.
	 */
	private PopupWindow menuPopup;

	/**
	 * Forwards each device event to the current step fragment and skips it when there is none or
	 * its view is not created yet. onReady, onError and onData are posted to the UI thread, while
	 * onStatus, onResult and onInfo call the fragment on whatever thread delivered the event.
	 */
	private BaseCallback measureListener = new BaseCallback() {
		@Override
		public void onReady() {
			super.onReady();
			final BaseFragment fragment = scenarioManager.getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fragment.onDataReady();
					}
				});
			}
		}

		@Override
		public void onError(final String mac, final String type, final int rssi) {
			super.onError(mac, type, rssi);

			final BaseFragment fragment = scenarioManager.getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fragment.onDeviceFound(mac, type, rssi);
					}
				});
			}
		}

		@Override
		public void onStatus(String mac, String type, int status, int info) {
			super.onStatus(mac, type, status, info);
			final BaseFragment fragment = scenarioManager.getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				// No runOnUiThread here, so the fragment runs on the delivering thread.
				fragment.onDeviceConnectionStateChange(mac, type, status, info);
			}
		}

		@Override
		public void onResult(String mac, String type, int status, int error, Map info) {
			super.onResult(mac, type, status, error, info);
			final BaseFragment fragment = scenarioManager.getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				fragment.notifyServerErrorDetail(mac, type, status, error, info);
			}
		}

		@Override
		public void onData(final String mac, final String type, final int rssi, final Map advData) {
			super.onData(mac, type, rssi, advData);

			final BaseFragment fragment = scenarioManager.getCurrentFragment();

			if (fragment != null && fragment.isViewCreated()) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fragment.notifyServerErrorExtras(mac, type, rssi, advData);
					}
				});
			}
		}

		@Override
		public void onInfo(String mac, String type, String action, String message) {
			super.onInfo(mac, type, action, message);
			final BaseFragment fragment = scenarioManager.getCurrentFragment();
			if (fragment != null && fragment.isViewCreated()) {
				fragment.onDeviceNotify(mac, type, action, message);
			}
		}

	};
	/**
	 * Id returned by registerCallback in onCreate; it stays 0 until then.
	 */
	private int listenerId = 0;

	/**
	 * Assigned in onCreate from createScenarioManager, and onCreate throws if it is null, so later
	 * lifecycle and click methods use it without a check.
	 */
	private StepFlowController scenarioManager = null;
	/**
	 * Taken from the "intent_key_result" extra when started from openMainActivity, otherwise
	 * parsed from the intent URI; the getters below fall back to Unknown when it is null.
	 */
	public LayeredResult sessionData = null;
	/**
	 * Toggled by applyNavigation; when false the back key is still consumed but does nothing.
	 */
	private boolean backEnabled = true;
	/**
	 * Created on the thread that constructs the activity, so posted runnables run there; used only
	 * to show the menu again after a configuration change.
	 */
	private Handler handler = new Handler();

	/**
	 * Bound text in the layout; both showToast and showErrorMessage write it.
	 */
	public ObservableField<String> toastMessage = new ObservableField<String>("BaseActivity");// 속의 글자내용
	/**
	 * Starts true while contentVisible starts false, and setProgressVisible keeps the two
	 * opposite.
	 */
	public ObservableBoolean progressVisible = new ObservableBoolean(true);// 속의 progress보여주기의 여부
	public ObservableField<Drawable> navIcon = new ObservableField<Drawable>();
	public ObservableBoolean navVisible = new ObservableBoolean(false);// 속의 navigation icon의 보여주기여부
	public ObservableBoolean errorVisible = new ObservableBoolean(false);
	public ObservableBoolean overlayVisible = new ObservableBoolean(false);// 보여주는 overlay이다
	public ObservableBoolean contentVisible = new ObservableBoolean(false);// 보여주는 content
	public ObservableFloat toolbarAlpha = new ObservableFloat(0f);
	/**
	 * Recomputed in onCreate and on every configuration change.
	 */
	private ScreenLayout screenLayout = ScreenLayout.PhonePortrait;

	/**
	 * Shared by the three single-step scenarios. In the multi-step handlers the first three
	 * combine arguments carry the add, offline-data and measure states in that order. This one
	 * passes NotSupport for those three and its only state as the fourth argument.
	 */
	private static final Scenario.ResultHandler resultFormatter = new Scenario.ResultHandler() {

		@Override
		public int evaluateStatus(ResultState[] states) {
			return ResultCombiner.combine(ResultState.NotSupport, ResultState.NotSupport, ResultState.NotSupport,
					states[0]);
		}

		@Override
		public String formatResult(ResultState[] states, JSONArray[] results) {
			String formattedResult = null;

			// Returns the first result's JSON text only on Success with a non-null array, so an
			// empty array still gives "[]".
			if (states[0] == ResultState.Success && results[0] != null) {
				formattedResult = results[0].toString();
			}
			return formattedResult;
		}

	};

	/**
	 * Truncates margin toward zero (12.7 becomes 12) and does nothing when the params carry no
	 * margins; it does not request a layout itself.
	 */
	public static void setLeftMargin(View body, float margin) {
		ViewGroup.LayoutParams layout = body.getLayoutParams();
		if (layout instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) layout).leftMargin = (int) margin;
		}
	}

	public static void setTopMargin(View body, float margin) {
		ViewGroup.LayoutParams layout = body.getLayoutParams();
		if (layout instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) layout).topMargin = (int) margin;
		}
	}

	/**
	 * Called last in onCreate, after setContentView, so the toolbar views exist. Each color string
	 * is parsed with Integer.parseInt as a decimal ARGB int; for example "-16777216" is opaque
	 * black. A string such as "#FF0000" throws NumberFormatException, which nothing here catches.
	 * A color that fails isValidColor, including "0", leaves its view as laid out.
	 */
	private void applyToolbarStyle() {
		if (sessionData != null && sessionData.getCustomTheme() != null) {
			LayeredResult.CustomTheme theme = sessionData.getCustomTheme();
			String themeColor = theme.getThemeColor();

			isValidColor(themeColor);

			String navigationBarColor = theme.getNavigationBarColor();
			if (isValidColor(navigationBarColor)) {
				((FrameLayout) findViewById(R.id.toolbar)).setBackgroundColor(Integer
						.parseInt(navigationBarColor));
			}

			String titleColor = theme.getTitleColor();
			if (isValidColor(titleColor)) {
				((TypeFaceTextView) findViewById(R.id.action_bar_title)).setTextColor(Integer
						.parseInt(titleColor));
			}

			String backButtonColor = theme.getBackButtonColor();
			if (isValidColor(backButtonColor)) {
				((ImageView) findViewById(R.id.toolbar_left_image)).setColorFilter(Integer
						.parseInt(backButtonColor));
			}

			String rightButtonColor = theme.getRightButtonColor();
			if (isValidColor(rightButtonColor)) {
				((ImageView) findViewById(R.id.action_bar_dot_view)).setColorFilter(Integer
						.parseInt(rightButtonColor));
			}
		}
	}

	/**
	 * Session orientation wins over the device. Portrait or Landscape is fixed whatever the
	 * current rotation, and only Auto reads the configuration. Example: a tablet held sideways
	 * gives TabletLandscape with Auto but TabletPortrait with Portrait. Without session data, or
	 * for any other orientation value, the result is PhonePortrait.
	 */
	private ScreenLayout resolveScreenLayout() {
		final boolean isTablet = DisplayUtils.isTablet(this);
		final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (sessionData != null) {

			switch (sessionData.getOrientation()) {
			case Portrait:
				return isTablet ? ScreenLayout.TabletPortrait : ScreenLayout.PhonePortrait;
			case Landscape:
				return isTablet ? ScreenLayout.TabletLandscape : ScreenLayout.PhoneLandscape;
			case Auto:
				if (isTablet) {
					return isLandscape ? ScreenLayout.TabletLandscape : ScreenLayout.TabletPortrait;
				} else {
					return isLandscape ? ScreenLayout.PhoneLandscape : ScreenLayout.PhonePortrait;
				}
			default:
				break;
			}
		}
		return ScreenLayout.PhonePortrait;
	}

	/**
	 * Scenario에 맞는 실행단계 관리자를 만든다
	 */
	protected abstract StepFlowController createScenarioManager(Scenario scenario);

	/**
	 * getString throws if resId is not a string resource.
	 */
	public void showToast(int resId) {
		toastMessage.set(getString(resId));
	}

	/**
	 * Called once near the end of onCreate, after the first step may have been shown; the flag is
	 * true when the activity is restored from saved state.
	 */
	public abstract void bindLayout(ViewDataBinding binding, boolean savedInstance);

	/**
	 * caller app을 열고 Layered App을 종료한다
	 */
	public void openCaller(Uri callbackUrl) {
		// The caller is reached only through an ACTION_VIEW intent on callbackUrl. If no app
		// handles it, a toast is shown and the method carries on. Either way this activity
		// finishes, which unregisters the device callback, and the SDK instance is released
		// afterwards.
		Intent callerIntent = new Intent();

		callerIntent.setData(callbackUrl);
		callerIntent.setAction(Intent.ACTION_VIEW);

		try {
			startActivity(callerIntent);
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(this, "You haven't installed the caller app, so just exit Layered App", Toast.LENGTH_SHORT)
					.show();
		}
		finish();

		SdkInitializer.getInstance().release();
	}

	/**
	 * navigation bar 위의icon type및는label보여주는 status을 설정한다
	 * 
	 * @param type
	 *            기재의icon type：back icon、cancel(close)icon、또는 보여주지않는
	 */
	public void applyNavigation(NavigationIcon type) {
		// type must not be null, because a switch on a null enum throws NullPointerException. None
		// only hides the icon and leaves the previous drawable in navIcon.
		switch (type) {

		case Back:
			navIcon.set(getResources().getDrawable(R.drawable.back_arrow));
			navVisible.set(true);
			setBackEnabled(true); // 재설정으로는可以해 physical키되돌려주기
			break;
		case Cancel:
			navIcon.set(getResources().getDrawable(R.drawable.back_fork));
			navVisible.set(true);
			setBackEnabled(true); // 재설정으로는可以해 physical키되돌려주기
			break;
		case None:
			navVisible.set(false);
			setBackEnabled(false); // 재설정으로는불할수없다 physical키되돌려주기
			break;
		}

	}

	public void logEvent(String category, String action, long value) {
		// The application object is cast, so the app's application class must be
		// TrackingApplication; with no session data the app id sent is null.
		TrackingApplication tracking = (TrackingApplication) getApplication();

		tracking.trackEvent(sessionData != null ? sessionData.getAppId() : null, category, action, value);
	}

	public void setBackEnabled(boolean enabled) {
		backEnabled = enabled;
	}

	/**
	 * Read when the menu popup is tapped: true steps back one step in the flow, false returns to
	 * the main activity.
	 */
	public abstract boolean isMenuEnabled();

	/**
	 * Rejects null, empty strings and the literal "0"; anything else passes, including text that
	 * Integer.parseInt cannot read. Example: "-1" passes, "0" fails.
	 */
	public boolean isValidColor(String color) {
		return !TextUtils.isEmpty(color) && !TextUtils.equals("0", color);
	}

	/**
	 * Defaults to Auto. openMainActivity uses this value, not the session orientation, to pick the
	 * next activity, so overriding it changes that choice.
	 */
	public LayeredResult.Orientation getOrientation() {
		return LayeredResult.Orientation.Auto;
	}

	/**
	 * message를 설정한다. null이면 errorVisible을 켠다
	 * 
	 * @param errorMessage
	 *            보여주고자 하는message
	 */
	public void showErrorMessage(String errorMessage) {
		// Both branches write errorVisible. A non-null message is shown through toastMessage with
		// the error flag cleared, and a null one leaves the old text in place.
		if (errorMessage == null) {
			errorVisible.set(true);
		} else {
			toastMessage.set(errorMessage);
			errorVisible.set(false);
		}
	}

	/**
	 * progress bar속의 보여주는상태을 설정한다
	 */
	public void setProgressVisible(boolean visible) {
		// Progress and content are always opposite, so the two are never shown together.
		progressVisible.set(visible);
		contentVisible.set(!visible);
	}

	/**
	 * overlay의 보여주는상태을 설정한다
	 */
	public void setOverlayVisible(boolean overlayVisible) {
		this.overlayVisible.set(overlayVisible);
	}

	@Override
	public void finish() {
		// Unregistering before super.finish stops further device events from reaching fragments;
		// onDestroy unregisters the same id again.
		commManager.unregisterCallback(listenerId);

		super.finish();
	}

	public final StepFlowController getScenarioManager() {
		return scenarioManager;
	}

	public BG1ConnectUtil getCommBridge() {
		return commBridge;
	}

	/**
	 * Returning false leaves the first step unshown after onCreate, so the subclass then has to
	 * call showStep on the controller itself.
	 */
	protected boolean shouldAutoStart() {
		return true;
	}

	public void openMainActivity() {
		Intent intent;

		// Chooses the next activity from getOrientation; the default case falls back to the
		// auto-orientation activity.
		switch (getOrientation()) {
		case Portrait:
			intent = new Intent(this, MainActivity.class);
			break;
		case Landscape:
			intent = new Intent(this, MainLandscapeActivity.class);
			break;
		case Auto:
			intent = new Intent(this, MainAutoActivity.class);
			break;

		default:
			intent = new Intent(this, MainAutoActivity.class);
			break;
		}

		intent.putExtra("intent_key_disable_flash", true);
		intent.putExtra("intent_key_reconnect", true);
		// The session result is forwarded under the same key onCreate reads first, so the next
		// screen keeps this session instead of parsing its URI.
		intent.putExtra("intent_key_result", sessionData);
		startActivity(intent);
		// Finishing after startActivity replaces this screen and unregisters its device callback.
		finish();
	}

	/**
	 * Icon choices handled by applyNavigation.
	 */
	public enum NavigationIcon {
		Back,
		Cancel,
		None
	}

	/**
	 * Produced by resolveScreenLayout from device class and orientation.
	 */
	public enum ScreenLayout {

		/**
		 * 손 기계가 세로방향
		 */
		PhonePortrait,
		/**
		 * 손 기계가 옆 방향
		 */
		PhoneLandscape,

		/**
		 * 패드 기계가 세로방향
		 */
		TabletPortrait,
		/**
		 * 패드 기계가 옆방향
		 */
		TabletLandscape

	}

	public MeasureUnit getUnit() {
		// The session's unit text is parsed as an int; for example "4" gives WeightUnitKG. No
		// session gives Unknown.
		if (sessionData != null) {
			return MeasureUnit.fromString(sessionData.getUnit());
		}
		return MeasureUnit.Unknown;
	}

	public Scenario getScenario() {
		// Unknown when there is no session or when its cmd matches none of the scenario codes.
		if (sessionData != null) {
			return Scenario.fromCode(sessionData.getCmd());
		}
		return Scenario.Unknown;
	}

	public ScreenLayout getScreenLayout() {
		return screenLayout;
	}

	public final void onBackAreaClick(View v) {
		// Runs the same controller action as the back key, but unlike onKeyDown it does not check
		// backEnabled.
		getScenarioManager().onAction();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After super, recomputes the layout and lets the controller refresh the current fragment
		// for the new configuration.
		screenLayout = resolveScreenLayout();

		if (scenarioManager != null) {
			scenarioManager.refreshFragment();
		}

		// An open menu is dismissed and shown again 50 ms later with the same offsets as
		// onMenuAreaClick; the anchor's width is read only when the runnable runs.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			// 화면 전환 후 menu를 다시 보여준다
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					View anchor = findViewById(R.id.action_bar_dot_view);
					menuPopup.showAsDropDown(anchor,
							anchor.getWidth()
									- DisplayUtils.dpToPx(BaseActivity.this, DisplayUtils.isTablet(BaseActivity.this) ? 190f
											: 160f), DisplayUtils.dpToPx(BaseActivity.this, 5f));
				}

			}, 50);
		}

	}

	/**
	 * Final, so subclasses shape the screen only through createScenarioManager, shouldAutoStart
	 * and bindLayout, which run in that order. The controller is created and initialized before
	 * the layout is set, and its step index is restored or reset afterwards. Then the first step
	 * is shown, the layout is bound, and the toolbar theme is applied last.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commBridge = new BG1ConnectUtil(this, measureListener);
		// The parcelable extra takes priority; the intent URI is parsed only when the extra is
		// absent.
		sessionData = getIntent().getParcelableExtra("intent_key_result");

		if (sessionData == null) {
			sessionData = LayeredResult.fromUri(getIntent().getData());
		}

		screenLayout = resolveScreenLayout();
		listenerId = commManager.registerCallback(measureListener);

		scenarioManager = createScenarioManager(getScenario());

		if (scenarioManager == null) {
			throw new NullPointerException(
					"BaseActivity onCreate() scenario manager got null. You should check your createScenarioManager() to return valid value.");
		}
		scenarioManager.init();

		// Tablets get a separate base layout; both layouts must contain the toolbar views that
		// this class looks up by id.
		int layoutId = DisplayUtils.isTablet(this) ? R.layout.base_tablet_activity_layout
				: R.layout.base_activity_layout;
		binding = DataBindingUtil.setContentView(this, layoutId);
		// Exposes this activity to the layout, which is how the observable fields reach the views.
		binding.setVariable(BindingIds.activity, this);

		if (savedInstanceState != null) {
			// Reads back what onSaveInstanceState stored. Arrays.copyOf copies into a Bundle[] and
			// throws ArrayStoreException if any element is not a Bundle. A missing array gives
			// null bundles, and a missing index gives 0.
			Parcelable[] parcels = savedInstanceState.getParcelableArray("scenario_data_list");
			Bundle[] bundles = parcels == null ? null : Arrays.copyOf(parcels, parcels.length, Bundle[].class);
			int index = savedInstanceState.getInt("scenario_index");

			scenarioManager.setBundles(bundles);
			scenarioManager.setIndex(index);
		} else {
			final Scenario scenario = getScenario();

			// For these two scenarios, a session whose current step is Measure starts at step
			// index 1 instead of being reset. sessionData is non-null here, because getScenario
			// returns Unknown without it.
			if (scenario == Scenario.AddOfflineDataMeasure || scenario == Scenario.OfflineDataMeasure) {
				if (sessionData.getCurrentStep() == LayeredResult.StepType.Measure) {
					scenarioManager.setIndex(1);
				} else {
					scenarioManager.reset();
				}
			} else {
				scenarioManager.reset();
			}
		}

		if (shouldAutoStart()) {
			scenarioManager.showStep();
		}

		bindLayout(binding, savedInstanceState != null);

		applyToolbarStyle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback and destroys the bridge; after finish has run, the unregister
		// repeats with the same id.
		commManager.unregisterCallback(listenerId);
		commBridge.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the system never closes the activity through it; with
		// backEnabled false the key does nothing at all.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (backEnabled) {
				scenarioManager.onAction();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void onMenuAreaClick(View v) {
		// The popup is built once. The tablet or phone menu layout is chosen at that time and kept
		// for later taps.
		if (menuPopup == null) {
			View menuView = View.inflate(this,
					DisplayUtils.isTablet(this) ? R.layout.popup_menu_tablet_layout
							: R.layout.popup_menu_layout, null);
			menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A transparent background, outside touch and focus let a tap outside the popup
			// dismiss it.
			menuPopup.setBackgroundDrawable(new ColorDrawable(0));
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
			// The listener sits on the whole menu view. A tap anywhere on it dismisses the popup
			// and then either goes one step back or opens the main activity, which finishes this
			// one.
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuPopup.dismiss();
					if (isMenuEnabled()) {
						getScenarioManager().goBack(1);
						return;
					}
					openMainActivity();
				}
			});
		}

		View anchor = findViewById(R.id.action_bar_dot_view);
		// x is the anchor's width minus 160 dp on phones or 190 dp on tablets, which pulls the
		// popup left of the anchor's right edge; y is 5 dp down. Example: a 96 px anchor, with 160
		// dp converting to 320 px, gives x = -224.
		menuPopup.showAsDropDown(anchor,
				anchor.getWidth() - DisplayUtils.dpToPx(this, DisplayUtils.isTablet(this) ? 190f : 160f),
				DisplayUtils.dpToPx(this, 5f));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (scenarioManager != null) {
			// deliverArguments is called before getBundles is read; the two keys written here
			// match those onCreate restores.
			scenarioManager.deliverArguments();
			outState.putParcelableArray("scenario_data_list", scenarioManager.getBundles());
			outState.putInt("scenario_index", scenarioManager.getIndex());
		}
	}

	/**
	 * app의 코드을 정의하는 상수류형
	 * 
	 */
	public enum Scenario {
		/**
		 * 알수없는의코드
		 */
		Unknown(null, null),
		/**
		 * 측정의 조작만 체험하다
		 */
		Measure("0", resultFormatter, LayeredResult.StepType.Measure),

		/**
		 * 스캔의 조작만 체험하다
		 */
		Add("1", resultFormatter, LayeredResult.StepType.Add),

		/**
		 * offline data 동기화의 조작만 체험하다
		 */
		OfflineData("2", resultFormatter, LayeredResult.StepType.OfflineData),

		/**
		 * 스캔 후 측정한다
		 */
		AddMeasure("3", new Scenario.ResultHandler() {

			@Override
			public int evaluateStatus(ResultState[] states) {
				// states[0] goes to the add position and states[1] to the measure position; the
				// offline-data and fourth positions are NotSupport.
				return ResultCombiner.combine(states[0], ResultState.NotSupport, states[1], ResultState.NotSupport);
			}

			@Override
			public String formatResult(ResultState[] states, JSONArray[] results) {
				String formattedResult = null;

				// Only the second result counts, and only when it succeeded and holds at least one
				// element; the first result is never returned.
				if (states[1] == ResultState.Success && results[1] != null && results[1].length() > 0) {
					formattedResult = results[1].toString();
				}
				return formattedResult;
			}

		}, LayeredResult.StepType.Add, LayeredResult.StepType.Measure),

		/**
		 * 스캔 후 offline data를 동기화한다
		 */
		AddOfflineData("4", new Scenario.ResultHandler() {

			@Override
			public int evaluateStatus(ResultState[] states) {
				// The two states fill the add and offline-data positions, leaving measure and the
				// fourth position NotSupport.
				return ResultCombiner.combine(states[0], states[1], ResultState.NotSupport, ResultState.NotSupport);
			}

			@Override
			public String formatResult(ResultState[] states, JSONArray[] results) {
				String formattedResult = null;

				if (states[1] == ResultState.Success && results[1] != null && results[1].length() > 0) {
					formattedResult = results[1].toString();
				}
				return formattedResult;
			}

		}, LayeredResult.StepType.Add, LayeredResult.StepType.OfflineData),

		/**
		 * 스캔 후 offline data를 동기화하고 측정한다
		 */
		AddOfflineDataMeasure("5", new Scenario.ResultHandler() {

			@Override
			public int evaluateStatus(ResultState[] states) {
				// The three states map to positions one to three in order.
				return ResultCombiner.combine(states[0], states[1], states[2], ResultState.NotSupport);
			}

			@Override
			public String formatResult(ResultState[] states, JSONArray[] results) {
				// Builds an object with "syncresult" from the second result and "measureresult"
				// from the third, each key added only when its state is Success. Returns null when
				// neither succeeded; the first result is never included.
				JSONObject formattedResult = new JSONObject();
				boolean hasResult = false;

				if (states[1] == ResultState.Success) {
					try {
						formattedResult.put("syncresult", results[1]);
						hasResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (states[2] == ResultState.Success) {

					try {
						formattedResult.put("measureresult", results[2]);
						hasResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				return hasResult ? formattedResult.toString() : null;
			}

		}, LayeredResult.StepType.Add, LayeredResult.StepType.OfflineData, LayeredResult.StepType.Measure),

		/**
		 * offline data를 동기화한 후 측정한다
		 */
		OfflineDataMeasure("6", new Scenario.ResultHandler() {

			@Override
			public int evaluateStatus(ResultState[] states) {
				// The offline-data and measure states go to positions two and three, leaving the
				// add position NotSupport.
				return ResultCombiner.combine(ResultState.NotSupport, states[0], states[1], ResultState.NotSupport);
			}

			@Override
			public String formatResult(ResultState[] states, JSONArray[] results) {
				// Same shape as the previous handler, but built from the first and second results,
				// since this scenario's step types start with offline data.
				JSONObject formattedResult = new JSONObject();
				boolean hasResult = false;

				if (states[0] == ResultState.Success) {
					try {
						formattedResult.put("syncresult", results[0]);
						hasResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (states[1] == ResultState.Success) {

					try {
						formattedResult.put("measureresult", results[1]);
						hasResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				return hasResult ? formattedResult.toString() : null;
			}

		}, LayeredResult.StepType.OfflineData, LayeredResult.StepType.Measure);

		/**
		 * app통신설계의 코드
		 */
		public String code = null;
		/**
		 * Null only for Unknown, which makes evaluateStatus return -1 and formatResult return
		 * null.
		 */
		ResultHandler handler;

		/**
		 * evaluateStatus merges per-step states into one status through ResultCombiner;
		 * formatResult picks which step's JSON, if any, becomes the result string.
		 */
		interface ResultHandler {
			int evaluateStatus(ResultState[] states);

			String formatResult(ResultState[] states, JSONArray[] results);
		}

		/**
		 * Step types given to the constructor, in order; empty for Unknown.
		 */
		public LayeredResult.StepType[] measureTypes;

		Scenario(String code, ResultHandler handler, LayeredResult.StepType... types) {
			this.code = code;
			this.handler = handler;
			measureTypes = types;
		}

		/**
		 * app통신 코드에 따라서 상응하는 Scenario를 얻는다
		 * 
		 * @param code
		 *            app통신 코드
		 * @return 상응하는 enum value
		 */
		public static Scenario fromCode(String code) {
			// Linear search with the null-safe TextUtils.equals. fromCode(null) returns Unknown
			// because Unknown's code is null, and an unmatched code such as "7" also gives
			// Unknown.
			for (Scenario scenario : values()) {
				if (TextUtils.equals(code, scenario.code)) {
					return scenario;
				}
			}
			return Unknown;
		}

		public int evaluateStatus(ResultState[] states) {
			if (handler != null) {
				return handler.evaluateStatus(states);
			} else {
				return -1;
			}
		}

		public String formatResult(ResultState[] states, JSONArray[] results) {
			if (handler != null) {
				return handler.formatResult(states, results);
			} else {
				return null;
			}
		}
	}

	public enum MeasureUnit {
		Unknown(-1, "unknown"),

		/**
		 * 혈당 단위：mmol/L
		 */
		BloodGlucoseUnitMMOL_L(0, "mmol/L"),

		/**
		 * 혈당 단위：mg/dL
		 */
		BloodGlucoseUnitMG_DL(1, "mg/dL"),

		/**
		 * 혈압 단위：mmHg
		 */
		BloodPressureUnitMMHG(2, "mmHg"),

		/**
		 * 혈압 단위：kPa
		 */
		BloodPressureUnitKPA(3, "kPa"),

		/**
		 * 체중기장치중량단위：kg
		 */
		WeightUnitKG(4, "kg"),

		/**
		 * 체중기장치중량단위：lbs
		 */
		WeightUnitLBS(5, "lbs"),

		/**
		 * 체중기장치중량단위：st
		 */
		WeightUnitST(6, "st"),

		/**
		 * 체온계 온도단위：섭씨
		 */
		ThermometerUnitC(7, "℃"),

		/**
		 * 체온계 온도단위：화씨
		 */
		ThermometerUnitF(8, "℉"),

		/**
		 * pedometer 거리단위：마일
		 */
		UnitMile(9, "mile"),

		/**
		 * pedometer 거리단위：킬로미터
		 */
		UnitKilometer(10, "km"), ;

		/**
		 * Int code matched by fromCode; label is the display text returned by getLabel.
		 */
		private int code;
		private String label;

		MeasureUnit(int code, String label) {
			this.code = code;
			this.label = label;
		}

		static MeasureUnit fromCode(int code) {
			// Linear search; an unmatched code such as 11 gives Unknown.
			for (MeasureUnit unit : values()) {
				if (unit.code == code) {
					return unit;
				}
			}
			return Unknown;
		}

		public static MeasureUnit fromString(String input) {
			try {
				// Integer.parseInt throws NumberFormatException on null or non-numeric input such
				// as "kg"; it is caught, printed and mapped to Unknown.
				return fromCode(Integer.parseInt(input));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return Unknown;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Known caller apps, each with a package name, URL scheme, sandbox flag and logo drawable.
	 */
	public enum CallerApp {
		Unknown("", "", false, R.drawable.ihealth_logo),
		iHealthDemoApp("com.ellelor.layer.caller", "testLayer", false, R.drawable.ihealth_logo),
		IgetbetterApp("com.igetbetter.igetbetter-ios", "igetbetter-result", false, R.drawable.ihealth_logo),
		FitscriptApp("com.fitscript.glucosezone", "gzapp", true, R.drawable.fitscript_logo),
		CorrieApp("com.CorrieHealth.Corrie", "corrie", false, R.drawable.ihealth_logo),
		MutilsApp("com.ellelor.test-mutils", "com.ellelor.test-mutils", false, R.drawable.ihealth_logo),
		UCSFApp("edu.ucsf.eureka", "eureka-app", false, R.drawable.ihealth_logo),
		TelstraApp("au.com.healthconnex.carehub", "CareHub", true, R.drawable.care_hub_logo),
		CareHubApp("com.telstrahealth.carehub", "CareHub", false, R.drawable.ihealth_logo),
		DiabiliveApp("com.wopata.diabilive", "diabilive", true, R.drawable.diabilive_logo),
		HTXiHealthApp("com.healthtap.userhtexpress", "htx-ihealth", false, R.drawable.ihealth_logo),
		PhysidiaApp("com.ihm.v03", "physidia", true, R.drawable.physidia_logo),
		CheckUpApp("com.ticsocial.checkup", "checkUpLayer", true, R.drawable.checkup_logo);

		/**
		 * Exact, case-sensitive key used by fromPackage.
		 */
		private String packageName;
		/**
		 * Not unique across constants, so it cannot identify a caller on its own.
		 */
		public String urlScheme;

		private boolean sandbox = false;
		/**
		 * Drawable resource returned by getLogoRes.
		 */
		private int logoRes = 0;

		CallerApp(String packageName, String urlScheme, boolean sandbox, int logoRes) {
			this.packageName = packageName;
			this.urlScheme = urlScheme;
			this.sandbox = sandbox;
			this.logoRes = logoRes;
		}

		public static CallerApp fromPackage(String packageName) {

			// Linear exact match; a null or unlisted package name returns Unknown.
			for (CallerApp app : values()) {
				if (app.packageName.equals(packageName)) {
					return app;
				}
			}

			return Unknown;
		}

		public boolean isSandbox() {
			return sandbox;
		}

		public int getLogoRes() {
			return logoRes;
		}
	}
}
