/*
 * Fragment screen for connecting a BG1 device. It binds a Bg1ItemViewModel, prepares a retry and
 * cancel dialog, and starts one connect on the first onReconnect. Connection callbacks for type
 * "BG1" drive the rest. State 1 hands the device to the activity's BG activity and finishes this
 * activity. States 2 and 3 update the status text and call connectBg1 again. hasConnectStarted
 * stops repeated onReconnect calls from starting more than one initial connect.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.MyApplication;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.layered.model.Bg1ItemViewModel;
import com.ellelor.layered.view.activity.MainActivity;

public class BG1ConnectScreen extends BaseFragment implements View.OnClickListener {

    /**
     * The same presenter instance is bound in both bindContent and saveViewState, so its
     * observable values survive a rebuilt view.
     */
    private Bg1ItemViewModel presenter = new Bg1ItemViewModel(this);
    /**
     * Set by the first onReconnect and never cleared here, so later onReconnect calls run only the
     * superclass logic.
     */
    private boolean hasConnectStarted = false;
    private CommonDialog connectDialog;
    /**
     * Defaults to 1 and is set to 1 or 2 in bindContent from the session's code type.
     */
    private int deviceMode = 1;

    /**
     * Hands BaseFragment six layout resources; the base layout fills two slots, and the rest are
     * landscape and small variants.
     */
    public BG1ConnectScreen() {
        super(R.layout.bg1_connect_fragment_layout, R.layout.bg1_connect_fragment_layout_phone_landscape,
                R.layout.bg1_connect_fragment_layout, R.layout.bg1_connect_fragment_layout_tablet_landscape,
                R.layout.bg1_connect_fragment_layout_phone_landscape_small,
                R.layout.bg1_connect_fragment_layout_tablet_landscape_small);
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
        setActionBarVisible(false);

        binding.setVariable(BindingIds.presenterId, presenter);

        // With no activity, all dialog and presenter setup is skipped and connectDialog stays
        // null.
        final MainActivity activity = (MainActivity) getBaseActivity();
        if (activity != null) {
            connectDialog = new CommonDialog(activity);
            connectDialog.setProgressVisible(false);
            connectDialog.setTitle(getFormattedString(R.string.common_connect_device_failed,
                    new Object[]{DeviceType.BG1.title}));
            connectDialog.hideButtons();
            // Retry calls connectBg1 again, which sets isConnected and asks the communication
            // bridge to reconnect.
            connectDialog.setRightButton(R.string.common_retry,
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            connectBg1();
                        }
                    });
            connectDialog.setLeftButton(R.string.common_cancel,
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            // Cancel reports a Cancel state with the message "User cancel
                            // connect." to the session result; nothing is reported when there is
                            // no session data.
                            LayeredResult result = activity.sessionData;
                            if (result != null) {
                                result.reportStatus(activity, ResultCombiner.ResultState.Cancel,
                                        "User cancel connect.", false);
                            }
                        }
                    });
            // Neither back nor an outside tap closes the dialog, so the user must pick retry or
            // cancel.
            connectDialog.setCancelable(false);
            connectDialog.setCanceledOnTouchOutside(false);

            MyApplication application = (MyApplication) activity.getApplication();
            presenter.versionText.set(application.appVersion);

            LayeredResult result = activity.sessionData;
            // The caller app is looked up from the session's app id; it supplies the logo, and
            // isBusy is true exactly when it is a sandbox caller.
            BaseActivity.CallerApp app = BaseActivity.CallerApp.fromPackage(result.getAppId());
            Drawable drawable = getResources().getDrawable(app.getLogoRes());
            presenter.icon.set(drawable);
            presenter.isBusy.set(app.isSandbox());

            // Any code type other than exactly "0", including null, selects mode 2; "0" selects
            // mode 1.
            deviceMode = !"0".equals(result.getCodeType()) ? 2 : 1;
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int connectState, int errorCode) {
        super.onDeviceConnectionStateChange(mac, type, connectState, errorCode);

        // Events for other device types reach only the superclass handler.
        if ("BG1".equals(type)) {
            if (connectState == 1) {
                MainActivity activity = (MainActivity) getBaseActivity();
                if (activity == null) {
                    Log.e("BG1ConnectFragment", "onDeviceConnectionStateChange(), " +
                            "getActivity() is null.");
                    return;
                }

                // On connect it launches the activity's BG activity with the same data URI, the
                // device mac and type, and the session result; then it fades and finishes the
                // current activity, removing it from the back stack.
                Intent intent = new Intent(activity, activity.getBgActivity());
                intent.setData(activity.getIntent().getData());
                intent.putExtra("intent_key_mac", mac);
                intent.putExtra("intent_key_type", type);
                intent.putExtra("intent_key_result", activity.sessionData);
                startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
            } else if (connectState == 2) {
                presenter.statusText.set("BG1 plugged out, please plug in again.");
                connectBg1();
            } else if (connectState == 3) {
                presenter.statusText.set("Connect BG1 Failed, please plug out and plug" +
                        " in again.");
                connectBg1();
            }
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);
        // After the superclass restores the view, this hides the action bar again and binds the
        // same presenter.
        setActionBarVisible(false);

        binding.setVariable(BindingIds.presenterId, presenter);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{ android.Manifest.permission.RECORD_AUDIO };
    }

    @Override
    public void onClick(View v) {
        // Every click on this listener goes to the scenario manager's onAction, whichever view was
        // tapped.
        getBaseActivity().getScenarioManager().onAction();
    }

    @Override
    public void onReconnect() {
        super.onReconnect();

        if (!hasConnectStarted) {
            hasConnectStarted = true;

            presenter.statusText.set("Connecting BG1...");
            connectBg1();
        }
    }

    /**
     * Returns quietly when detached. isConnected is set to true when the bridge reconnect is
     * requested, not after a connection is confirmed.
     */
    private void connectBg1() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) return;

        presenter.isConnected.set(true);

        activity.getCommBridge().reconnect();
    }
}
