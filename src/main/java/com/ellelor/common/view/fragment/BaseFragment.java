/*
 * Serves as the base for screens that inflate a data-bound layout, chosen by screen class, into
 * one long-lived FrameLayout host, check runtime permissions on each resume, and show shared error
 * and reconnect dialogs. onCreateView builds the host once, makes a new CommonDialog, inflates
 * through resolveLayoutId and then calls bindContent; recreateView re-inflates and passes the new
 * binding to saveViewState instead. onResume either requests missing permissions, lists them in a
 * dialog, or calls onReconnect, and a denial stops later checks. The error dialogs set
 * errorShowing, and showReconnectDialog consumes it. Many methods forward to BaseActivity, and
 * failures are reported through the activity's sessionData.
 */
package com.ellelor.common.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.widget.CommonDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses pass layout ids to a constructor and implement bindContent; the EasyPermissions
 * callbacks let permission results come back to onPermissionsGranted and onPermissionsDenied.
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
	
	/**
	 * Called from onCreateView after the new binding's root is in the host and viewCreated is
	 * true, so findView and showDialog already work inside it.
	 */
	public abstract void bindContent(ViewDataBinding binding);
	
	public void loadViewState(Bundle savedState) { }
	
	/**
	 * Latest inflated binding; recreateView replaces it and onDestroy unbinds it.
	 */
	private ViewDataBinding binding = null;
	
	/**
	 * Set true by the first onCreateView and never reset here; showDialog also reads it.
	 */
	private boolean viewCreated = false;
	
	/**
	 * Created once and reused across onCreateView calls, so the returned view stays the same
	 * object while its single child is swapped.
	 */
	private FrameLayout contentLayout = null;
	
	/**
	 * One dialog shared by all show* methods; it is only assigned in onCreateView.
	 */
	private CommonDialog dialog;
    
    /**
     * Set by the error dialogs and cleared by their retry buttons, by setErrorShowing or by
     * showReconnectDialog.
     */
    private boolean errorShowing = false;
    
    /**
     * Only the most recent callback passed to requestBluetoothEnable is kept.
     */
    private BluetoothEnableCallback permissionCallback = null;
    
    /**
     * Once true, onResume skips both the permission check and onReconnect for the rest of this
     * instance's life.
     */
    private boolean permissionDenied = false;
    
    /**
     * Layout resource ids per screen class, picked by resolveLayoutId; the two small variants
     * apply when the shortest screen side is below a threshold.
     */
    private final int phonePortraitLayout;
    
    private final int phoneLandscapeLayout;
    
    private final int tabletPortraitLayout;
    
    private final int tabletLandscapeLayout;
    
    private final int phoneLandscapeSmallLayout;
    
    private final int tabletLandscapeSmallLayout;
	
	/**
	 * Receives the outcome of requestBluetoothEnable(callback) through onActivityResult.
	 */
	public interface BluetoothEnableCallback {
		
		void onConfirm();
		
		void onCancel();
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		// A grant leads to the same onReconnect that onResume calls when nothing is missing.
		this.onReconnect();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// Set before the dialog appears, so a resume while it is showing does not request the
		// permissions again.
		this.permissionDenied = true;
		
		this.showDialog(this.getResString(R.string.common_error), this.getResString(R.string.common_error_permission_denied), null, this.getResString(R.string.common_ok),
                null, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	// The dialog is not cancelable and has only this button, so the user can only
            	// close the activity.
            	getBaseActivity().finish();
            }
        }, false, false);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// EasyPermissions matches the result and calls back onPermissionsGranted or
		// onPermissionsDenied on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseFragment", "onActivityResult() requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 is the one used by requestBluetoothEnable
        if (requestCode == 1) {
            // Without a stored callback the result is dropped; any result code other than
            // RESULT_OK, including backing out, counts as a cancel.
            if (this.permissionCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                	this.permissionCallback.onConfirm();
                } else {
                	this.permissionCallback.onCancel();
                }
            }
        }
    }
	
	public void saveViewState(ViewDataBinding binding) { }

	public void onDataReady() { }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.binding != null) {
			this.binding.unbind();
		}
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is built only once, so a second onCreateView fills the same FrameLayout.
		if (this.contentLayout == null) {
			this.contentLayout = new FrameLayout(this.getActivity());
		}
		
		// A new dialog is made each time the view is created, replacing the previous one.
		this.dialog = new CommonDialog(this.getActivity());
		// Inflated with attachToParent false; setContentView then clears the host and adds the
		// root as its only child.
		this.binding = DataBindingUtil.inflate(inflater, this.resolveLayoutId(), this.contentLayout, false);
		
		this.setContentView(this.binding.getRoot());
		
    	// Set before bindContent so that dialogs shown from bindContent are not skipped by
    	// showDialog.
    	this.viewCreated = true;
    	
		this.bindContent(this.binding);
		
		return this.contentLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (this.permissionDenied) {
			return;
		}
        // Null means either nothing is required or everything is granted.
        String[] permissionNames = getMissingPermissions();
        if (permissionNames != null) {
        	// The standard request path uses request code 1; EasyPermissions shows the rationale
        	// string if needed.
        	if (!this.isXiaomiDevice()) {
        		EasyPermissions.requestPermissions(this, this.getResString(R.string.common_request_permissions), 1, permissionNames);
        	} else {
        		// On Xiaomi devices list the missing permissions and send the user to the MIUI permission editor
        		String permissionsStr = "";
        		
		        // Only these four permissions add a bullet line; any other missing permission adds
		        // nothing, so the list can be empty and then no dialog is shown at all.
		        for (String s : permissionNames) {
		        	switch(s) {
		        		case "android.permission.CAMERA" :
		        			permissionsStr += "· " + this.getResString(R.string.common_permission_camera) + "\n";
		        			break;
		        			
		        		case "android.permission.ACCESS_FINE_LOCATION" :
		        			permissionsStr += "· " + this.getResString(R.string.common_permission_location) + "\n";
		        			break;
		        			
		        		case "android.permission.RECORD_AUDIO" :
		        			permissionsStr += "· " + this.getResString(R.string.common_permission_audio) + "\n";
		        			break;
		        			
		        		case "android.permission.WRITE_EXTERNAL_STORAGE" :
		        			permissionsStr += "· " + this.getResString(R.string.common_permission_storage) + "\n";
		        			break;
		        	}
		        }
		        
		        if (permissionsStr.length() != 0) {
			        // Removes the trailing newline: for CAMERA and RECORD_AUDIO missing, the text
			        // is the camera line, a newline and the audio line.
			        permissionsStr = permissionsStr.substring(0, permissionsStr.length() - 1);
			        
			        this.showDialog(this.getResString(R.string.common_error), this.getFormattedString(R.string.common_error_permission_denied_miui, permissionsStr), null, this.getResString(R.string.common_ok),
			                null, new CommonDialog.ButtonClickListener() {
			
			            @Override
			            public void onClick(CommonDialog dialog, View v) {
			            	Activity act = getActivity();
			            	if (act != null) {
								// Opens a vendor permission editor by explicit class name for this
								// package, and falls back to the app's system details screen when
								// that activity does not exist.
								try {
									Intent intent = new Intent();
									intent.setClassName("com.miui.securitycenter",
											"com.miui.permcenter.permissions.PermissionsEditorActivity");
									intent.putExtra("extra_pkgname", act.getPackageName());
									act.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", act.getPackageName(), null);
									intent.setData(uri);
									act.startActivity(intent);
								}
			            		
			            		// The activity is finished after either settings screen is
			            		// launched.
			            		act.finish();
			            	}
			            }
			        }, false, false);
		        }
        	}
        } else {
        	this.onReconnect();
        }
    }
	
	private boolean isXiaomiDevice() {
    	// Case-sensitive substring match on the manufacturer string.
    	if (Build.MANUFACTURER.contains("Xiaomi")) {
    		return true;
    	}
    	return false;
    }
	
	// Checks the app-op behind a runtime permission; always allowed before API 23
	private boolean isAppOpAllowed(Activity activity, String permission) {
		boolean result = false;
		AppOpsManager appOpsManager;
		int mode;

		if (Build.VERSION.SDK_INT >= 23) {
			appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
			String opString = null;
			// A permission outside these four leaves opString null and result false, so on API 23
			// and later it is always treated as missing.
			switch (permission) {
				case Manifest.permission.ACCESS_FINE_LOCATION:
					opString = AppOpsManager.OPSTR_FINE_LOCATION;
					break;
	
				case Manifest.permission.CAMERA:
					opString = AppOpsManager.OPSTR_CAMERA;
					break;

				case Manifest.permission.RECORD_AUDIO:
					opString = AppOpsManager.OPSTR_RECORD_AUDIO;
					break;
					
				case Manifest.permission.WRITE_EXTERNAL_STORAGE:
					opString = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
					break;
			}

			if (opString != null) {
				// Only MODE_ALLOWED counts as allowed; every other mode returned here counts as
				// denied.
				mode = appOpsManager.checkOpNoThrow(opString, android.os.Process.myUid(), activity.getPackageName());
				Log.d("BaseFragment", "opString = " + opString + ", result = " + mode);
				result = mode == AppOpsManager.MODE_ALLOWED;
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Subclasses override this; null or an empty array turns the resume check off.
	 */
	protected String[] getRequiredPermissions() {
		return null;
	}
	
	private String[] getMissingPermissions() {
		List<String> permissions = new ArrayList<String>();
		String[] permissionNames = this.getRequiredPermissions();
		if (permissionNames != null) {
			if (permissionNames.length == 0) {
				return null;
			}
			
			for (String name : permissionNames) {
				// A permission is missing if the runtime grant is absent or its app-op is not
				// allowed, so a granted permission with a blocked op is still requested.
				if (ContextCompat.checkSelfPermission(this.getActivity(), name) != PackageManager.PERMISSION_GRANTED || !this.isAppOpAllowed(this.getBaseActivity(), name)) {
					permissions.add(name);
				}
			}
			
			if (permissions.size() > 0) {
				// Returns only the missing names, in the order given, or null when none are
				// missing.
				return permissions.toArray(new String[permissions.size()]);
			}
		}
		return null;
	}
	
	/**
	 * Searches the host and its current child; the cast is unchecked, and the result is null
	 * before onCreateView.
	 */
	public <T extends View> T findView(int id) {
		if (this.contentLayout != null) {
			return (T) this.contentLayout.findViewById(id);
		}
		return null;
	}
	
	protected View getContentLayout() {
		return this.contentLayout;
	}
	
	/**
	 * Maps the activity's screen class to a layout id, using the shortest screen side from
	 * DisplayUtils for the landscape cases.
	 */
	private int resolveLayoutId() {
		BaseActivity act = this.getBaseActivity();
		if (act != null) {
			switch(act.getScreenLayout()) {
				case PhonePortrait :
					return this.phonePortraitLayout;
					
				case PhoneLandscape :
					// Below 500 the small variant is used: a shortest side of 480 gives
					// phoneLandscapeSmallLayout, while 600 gives phoneLandscapeLayout.
					int minSide = 0;
					minSide = DisplayUtils.getMinScreenSide(act);
					
					if (minSide < 500) {
						return this.phoneLandscapeSmallLayout;
					} else {
						return this.phoneLandscapeLayout;
					}
				case TabletPortrait :
					return this.tabletPortraitLayout;
					
				case TabletLandscape :
					int minSide2 = 0;
					minSide2 = DisplayUtils.getMinScreenSide(act);
					
					// The tablet threshold is 1000: 800 gives tabletLandscapeSmallLayout, 1200
					// gives tabletLandscapeLayout.
					if (minSide2 < 1000) {
						return this.tabletLandscapeSmallLayout;
					} else {
						return this.tabletLandscapeLayout;
					}				
			}
		}
		// Fallback when there is no activity or the screen class matches no case.
		return this.phonePortraitLayout;
	}
	
	/**
	 * Passes phone landscape as the small phone variant, and the next constructor passes tablet
	 * landscape as the small tablet variant, so the size thresholds then pick the same layout.
	 */
	public BaseFragment(int phonePortraitLayout, int phoneLandscapeLayout, int tabletPortraitLayout, int tabletLandscapeLayout) {
		this(phonePortraitLayout, phoneLandscapeLayout, tabletPortraitLayout, tabletLandscapeLayout, phoneLandscapeLayout);
	}
	
	/**
	 * The small tablet variant becomes tabletLandscapeLayout.
	 */
	public BaseFragment(int phonePortraitLayout, int phoneLandscapeLayout, int tabletPortraitLayout, int tabletLandscapeLayout, int phoneLandscapeSmallLayout) {
		this(phonePortraitLayout, phoneLandscapeLayout, tabletPortraitLayout, tabletLandscapeLayout, phoneLandscapeSmallLayout, tabletLandscapeLayout);
	}

	public BaseFragment(int phonePortraitLayout, int phoneLandscapeLayout, int tabletPortraitLayout, int tabletLandscapeLayout, int phoneLandscapeSmallLayout, int tabletLandscapeSmallLayout) {
		super();
		
		this.phonePortraitLayout = phonePortraitLayout;
		this.phoneLandscapeLayout = phoneLandscapeLayout;
		this.tabletPortraitLayout = tabletPortraitLayout;
		this.tabletLandscapeLayout = tabletLandscapeLayout;
		this.phoneLandscapeSmallLayout = phoneLandscapeSmallLayout;
		this.tabletLandscapeSmallLayout = tabletLandscapeSmallLayout;
	}
    
    public boolean isViewCreated() {
    	return this.viewCreated;
    }
    
    /**
     * Re-inflates with the current screen class, for example after rotation, swaps the host's
     * child and gives the binding to saveViewState rather than bindContent; it does nothing
     * without an activity and needs the host from onCreateView.
     */
    public void recreateView() {
    	Activity activity = this.getActivity();
    	if (activity != null) {
    		this.binding = DataBindingUtil.inflate(activity.getLayoutInflater(), this.resolveLayoutId(), this.contentLayout, false);
    		
    		this.setContentView(this.binding.getRoot());
    		
    		this.saveViewState(this.binding);
    	}
    }
    
    /**
     * Needs contentLayout, so it only works after onCreateView; the host keeps exactly one child.
     */
    public void setContentView(View contentView) {
    	this.contentLayout.removeAllViews();
    	this.contentLayout.addView(contentView);
    }
    
    /**
     * Medium-style date in the default locale; returns an empty string if formatting throws.
     */
    public String getCurrentDate() {
		
		String currentDate = "";
		
		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		
		Date date =new Date();
		
		try {
			 currentDate = formatter.format(date);
		} catch (Exception e) {
        	e.printStackTrace();
        }
		
		return currentDate;
	}
	
	/**
	 * Follows the user's 24-hour setting: "HH:mm" gives 14:05, while "hh:mm aa" gives 02:05 with
	 * an AM/PM marker; returns null without an activity.
	 */
	public String getCurrentTime() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
		SimpleDateFormat sdf;
        if (android.text.format.DateFormat.is24HourFormat(activity)) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm aa");
        }
        Date date = new Date();
        return sdf.format(date);
    }
    
    /**
     * Passes the navigation icon to BaseActivity.applyNavigation and touches no Bluetooth state;
     * it only logs when there is no BaseActivity.
     */
    public void requestBluetoothEnable(BaseActivity.NavigationIcon left) {
		Activity activity = this.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).applyNavigation(left);
		} else {
			Log.e("BaseFragment", "setBackAreaType() but activity is null or not instanceof BaseActivity : " + activity);
		}
	}
	
	/**
	 * Resource id 0 gives null, and so does a detached fragment.
	 */
	public String getResString(int id) {
		if (id == 0) {
			return null;
		}
		
		String result = null;
		Activity activity = this.getActivity();
		if (activity != null) {
			result = activity.getString(id);
		}
		return result;
	}
	
	/**
	 * Fills the string resource's format placeholders with the given arguments; returns null when
	 * the fragment is detached.
	 */
	public String getFormattedString(int id, Object... objects) {
		String result = null;
		Activity activity = this.getActivity();
		if (activity != null) {
			result = activity.getString(id, objects);
		}
		return result;
	}
	
	/**
	 * Stores the callback, then starts the system enable request with request code 1, which
	 * onActivityResult matches.
	 */
	public void requestBluetoothEnable(BluetoothEnableCallback callback) {
        this.permissionCallback = callback;
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        this.startActivityForResult(enableBtIntent, 1);
    }
	
	public boolean isBluetoothEnabled() {
		boolean result = false;
        // A null default adapter means the device has no Bluetooth, which is reported as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            result = adapter.isEnabled();
        }
        return result;
    }
	
	public void showDialog(String title, String message, String leftTitle, String rightTitle, final CommonDialog.ButtonClickListener leftListener, final CommonDialog.ButtonClickListener rightListener, boolean cancelable, boolean canceledOnTouchOutside) {
		// Skips only when the fragment is neither resumed nor has created its view; since
		// viewCreated stays true, later calls always show the dialog.
		if (!this.isResumed() && !this.isViewCreated()) {
			Log.d("BaseFragment", "Not resumed yet, so not show dialog.");
			return;
		}
		
		this.dialog.setTitle(title);
		this.dialog.setMessage(message);
		// Buttons are hidden first so buttons from an earlier use do not carry over; a null button
		// title leaves that button hidden.
		this.dialog.hideButtons();
		if (leftTitle != null) {
			this.dialog.setLeftButton(leftTitle, leftListener);
		}
		if (rightTitle != null) {
			this.dialog.setRightButton(rightTitle, rightListener);
		}
		this.dialog.setCancelable(cancelable);
		// The canceledOnTouchOutside argument is passed to setProgressVisible.
		this.dialog.setProgressVisible(canceledOnTouchOutside);
		this.dialog.show();
	}
	
	/**
	 * Casts the host activity; the result is null when the fragment is detached.
	 */
	protected BaseActivity getBaseActivity() {
		return (BaseActivity) this.getActivity();
	}
	
	/**
	 * Forwards to BaseActivity.setProgressVisible.
	 */
	public void setActionBarVisible(boolean visible) {
		Activity activity = this.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).setProgressVisible(visible);
		} else {
			Log.e("BaseFragment", "setActionBarVisible() but activity is null or not instanceof BaseActivity : " + activity);
		}
	}
	
	/**
	 * Forwards to BaseActivity.setOverlayVisible.
	 */
	public void setMenuAreaVisible(boolean visible) {
		Activity activity = this.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).setOverlayVisible(visible);
		} else {
			Log.e("BaseFragment", "setMenuAreaVisible() but activity is null or not instanceof BaseActivity : " + activity);
		}
	}
	
	/**
	 * Forwards the text to BaseActivity.showErrorMessage.
	 */
	public void setActionBarTitle(String title) {
		Activity activity = this.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showErrorMessage(title);
		} else {
			Log.e("BaseFragment", "setActionBarTitle() but activity is null or not instanceof BaseActivity : " + activity);
		}
	}
	
	/**
	 * Forwards the resource id to BaseActivity.showToast.
	 */
	public void setActionBarTitleRes(int resId) {
		Activity activity = this.getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showToast(resId);
		} else {
			Log.e("BaseFragment", "setActionBarTitle() but activity is null or not instanceof BaseActivity : " + activity);
		}
	}
	
	/**
	 * Single OK button that reports a failure with the fixed code 600 in place of a caller's error
	 * code.
	 */
	public void showTimeoutError() {
		this.errorShowing = true;
		this.showDialog(this.getResString(R.string.common_error), this.getResString(R.string.common_error_message_timeout), null, this.getResString(R.string.common_ok),
                null, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
            		String resultInfo = "ERROR-" + result.getDeviceModel() + "-600";
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, resultInfo);
            	}
            }
        }, false, false);
	}
	
	/**
	 * Left OK reports a failure with errorCode; right Retry clears errorShowing and opens the main
	 * activity. It returns the shared dialog after showing it.
	 */
	public CommonDialog showErrorDialogAndGet(String message, final int errorCode) {
		this.errorShowing = true;
		this.showDialog(this.getResString(R.string.common_error), message, this.getResString(R.string.common_ok), this.getResString(R.string.common_retry),
                new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
            		// With errorCode 42 and device model M, the report text is "ERROR-M-42".
            		String resultInfo = "ERROR-" + result.getDeviceModel() + "-" + errorCode;
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, resultInfo);
            	}
            }
        }, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	errorShowing = false;
            	getBaseActivity().openMainActivity();
            }
        }, false, false);
		return this.dialog;
	}
	
	/**
	 * Like showErrorDialogAndGet, but Retry resumes the scenario manager when the menu is enabled
	 * and otherwise opens the main activity.
	 */
	public void showErrorDialogWithFallback(String message, final int errorCode) {
		this.errorShowing = true;
		this.showDialog(this.getResString(R.string.common_error), message, this.getResString(R.string.common_ok), this.getResString(R.string.common_retry),
                new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
            		String resultInfo = "ERROR-" + result.getDeviceModel() + "-" + errorCode;
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, resultInfo);
            	}
            }
        }, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	errorShowing = false;
            	BaseActivity activity = getBaseActivity();
            	if (activity != null) {
            		if (activity.isMenuEnabled()) {
            			activity.getScenarioManager().resume();
            		} else {
            			activity.openMainActivity();
            		}
            	}
            }
        }, false, false);
	}
	
	/**
	 * Single OK button that only reports the failure.
	 */
	public void showErrorDialog(String message, final int errorCode) {
		this.errorShowing = true;
		this.showDialog(this.getResString(R.string.common_error), message, null, this.getResString(R.string.common_ok),
                null, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
            		String resultInfo = "ERROR-" + result.getDeviceModel() + "-" + errorCode;
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, resultInfo);
            	}
            }
        }, false, false);
	}
	
	/**
	 * Same buttons and actions as showErrorDialogAndGet, without returning the dialog.
	 */
	public void showRetryErrorDialog(String message, final int errorCode) {
		this.errorShowing = true;
		this.showDialog(this.getResString(R.string.common_error), message, this.getResString(R.string.common_ok), this.getResString(R.string.common_retry),
                new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
            		String resultInfo = "ERROR-" + result.getDeviceModel() + "-" + errorCode;
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Fail, resultInfo);
            	}
            }
        }, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	errorShowing = false;
            	getBaseActivity().openMainActivity();
            }
        }, false, false);
	}
	
	/**
	 * Empty device-event hooks for subclasses to override.
	 */
	public void onDeviceNotify(String mac, String type, String action, String message) {
	}
	
	public void onDeviceFound(String mac, String type, int rssi) {
	}
	
	public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
	}
	
	public void notifyServerErrorExtras(String mac, String type, int rssi, Map<String, Object> advData) {
	}
	
	public void notifyServerErrorDetail(String mac, String type, int status, int error, Map info) {
	}

	/**
	 * Called from onResume when no permission is missing and after a permission grant.
	 */
	public void onReconnect() { }
	
	public boolean isErrorShowing() {
		return this.errorShowing;
	}
	
	public void setErrorShowing(boolean errorShowing) {
		this.errorShowing = errorShowing;
	}
	
	/**
	 * When an error dialog has set errorShowing, this call only clears it and shows nothing, so
	 * the next call shows the prompt.
	 */
	public void showReconnectDialog() {
		if (this.errorShowing) {
			this.errorShowing = false;
			return;
		}
		this.showDialog(this.getResString(R.string.common_disconnect), this.getResString(R.string.common_reconnect_message), this.getResString(R.string.common_cancel), this.getResString(R.string.common_retry),
                new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	BaseActivity activity = getBaseActivity();
            	LayeredResult result = activity.sessionData;
            	if (result != null) {
                    // Cancel reports a Cancel state; Retry opens the main activity.
                    result.reportStatusDefault(activity, ResultCombiner.ResultState.Cancel, "User cancel reconnection");
            	}
            }
        }, new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
            	getBaseActivity().openMainActivity();
            }
        }, false, false);
	}
}
