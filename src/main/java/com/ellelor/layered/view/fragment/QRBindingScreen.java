/*
 * Fragment screen for QR-based binding. It sets up the toolbar, shows a hint chosen by the
 * session's device model, and starts binding through DeviceConnectPresenter when Bluetooth is on.
 * A BroadcastReceiver on the activity watches Bluetooth state. When Bluetooth turns off, it
 * disconnects and prompts the user to turn it back on; when it turns on, it binds again.
 * Cancelling the prompt, declining the enable request and the presenter's retry callback all lead
 * to goBack. onDestroy unregisters the receiver, releases the presenter and resets the toolbar
 * alpha.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.layered.connect.DeviceConnectPresenter;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layered.view.activity.MainAutoQRActivity;

public class QRBindingScreen extends BaseFragment {
    /**
     * Created and registered in bindContent, and unregistered in onDestroy.
     */
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Created in bindContent and used by the receiver, onReconnect and onDestroy, so bindContent
     * must run before any of them.
     */
    private DeviceConnectPresenter bluetoothHelper;

    /**
     * Five layout resources; the base layout fills three of the slots.
     */
    public QRBindingScreen() {
        super(R.layout.qr_fragment_layout, R.layout.qr_fragment_layout_phone_landscape,
                R.layout.qr_fragment_layout, R.layout.qr_fragment_layout,
                R.layout.qr_fragment_layout_phone_landscape_small);
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
        setActionBarTitleRes(R.string.app_qr_code);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        final MainActivity activity = (MainActivity) getBaseActivity();
        activity.contentVisible.set(true);

        // Looks up the platform's status bar height by name; when found, toolbarAlpha gets the
        // negative pixel height, and onDestroy puts it back to 0.
        int statusBarHeightId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            activity.toolbarAlpha.set(-getResources().getDimensionPixelSize(statusBarHeightId));
        }

        // Captured as final so the receiver can bind with it later; it may be null.
        final LayeredResult result = activity.sessionData;

        // 初始化一些必要的组件
        bluetoothHelper = new DeviceConnectPresenter(activity);
        // Initialized with the activity before any bind from the receiver or onReconnect.
        SdkInitializer.getInstance().init(activity);

        // Without session data, the description keeps its text from the layout.
        if (result != null) {
            DeviceType type = DeviceType.fromCode(result.getDeviceModel());
            TextView textView = (TextView) findView(R.id.qr_description_text_view);
            if (textView != null) {
                int descriptionRes;
                // AM3S and AM4 get their own scanning hint; every other device type gets the
                // generic one.
                switch (type) {
                    case AM3S:
                        descriptionRes = R.string.app_scanning_qr_code_am3s;
                        break;
                    case AM4:
                        descriptionRes = R.string.app_scanning_qr_code_am4;
                        break;
                    default:
                        descriptionRes = R.string.app_scanning_qr_code;
                        break;
                }
                textView.setText(descriptionRes);
            }
        }

        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // The -1 defaults mean a missing extra matches neither transition below.
                    int previousState = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                    // Only the exact TURNING_OFF to OFF transition counts as switched off; the
                    // presenter disconnects before the prompt appears.
                    if (previousState == BluetoothAdapter.STATE_TURNING_OFF &&
                            state == BluetoothAdapter.STATE_OFF) {
                        bluetoothHelper.disconnect();

                        showDialog(getResString(R.string.app_bt_off),
                                getResString(R.string.app_turn_on_bt),
                                getResString(R.string.common_cancel),
                                getResString(R.string.app_open),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        // Cancel backs out through goBack: one step back,
                                        // or a restart of the auto QR activity.
                                        goBack();
                                    }
                                },
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        // Confirm does nothing here; binding waits for the
                                        // receiver's TURNING_ON to ON branch when the adapter
                                        // reports that change.
                                        requestBluetoothEnable(new BluetoothEnableCallback() {
                                            @Override
                                            public void onConfirm() {
                                            }

                                            @Override
                                            public void onCancel() {
                                                goBack();
                                            }
                                        });
                                    }
                                }, false, false);
                    } else if (previousState == BluetoothAdapter.STATE_TURNING_ON &&
                            state == BluetoothAdapter.STATE_ON) {
                        bluetoothHelper.bind(result, helperListener);
                    }
                }
            }
        };
        // Registered on the activity rather than the fragment, which is why onDestroy unregisters
        // it through getActivity().
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        // Reapplies the toolbar title, Bluetooth request and menu state, and refreshes the
        // description the same way bindContent does; the receiver and presenter are not recreated.
        super.saveViewState(binding);

        setActionBarTitleRes(R.string.app_qr_code);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        LayeredResult result = ((MainActivity) getBaseActivity()).sessionData;
        if (result == null) return;

        DeviceType type = DeviceType.fromCode(result.getDeviceModel());
        TextView textView = (TextView) findView(R.id.qr_description_text_view);
        if (textView != null) {
            int descriptionRes;
            switch (type) {
                case AM3S:
                    descriptionRes = R.string.app_scanning_qr_code_am3s;
                    break;
                case AM4:
                    descriptionRes = R.string.app_scanning_qr_code_am4;
                    break;
                default:
                    descriptionRes = R.string.app_scanning_qr_code;
                    break;
            }
            textView.setText(descriptionRes);
        }
    }

    @Override
    public void onReconnect() {
        super.onReconnect();

        // Does nothing without session data; with Bluetooth off it shows the same enable prompt as
        // the receiver, and otherwise it starts binding at once.
        LayeredResult result = ((MainActivity) getBaseActivity()).sessionData;
        if (result == null) return;

        if (!isBluetoothEnabled()) {
            showDialog(getResString(R.string.app_bt_off),
                    getResString(R.string.app_turn_on_bt),
                    getResString(R.string.common_cancel),
                    getResString(R.string.app_open),
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            goBack();
                        }
                    },
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            // Confirm is empty here too, so after the user enables Bluetooth the
                            // binding relies on the receiver seeing the adapter come on.
                            requestBluetoothEnable(new BaseFragment.BluetoothEnableCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    goBack();
                                }
                            });
                        }
                    }, false, false);
        } else {
            // 开启设备绑定/连接
            bluetoothHelper.bind(result, helperListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is set only in bindContent, so it is unregistered only when set.
        if (bluetoothReceiver != null) {
            getActivity().unregisterReceiver(bluetoothReceiver);
        }
        bluetoothHelper.release();

        // Undoes the negative offset set in bindContent.
        getBaseActivity().toolbarAlpha.set(0.0F);
    }

    /**
     * Returns when detached; otherwise the activity's orientation decides how to back out.
     */
    private void goBack() {
        MainActivity activity = (MainActivity) getBaseActivity();
        if (activity == null) return;

        // Outside Auto orientation it steps the scenario back one, so index 3 goes to 2 and that
        // step is shown again.
        if (activity.getOrientation() != com.ellelor.common.LayeredResult.Orientation.Auto) {
            StepFlowController controller = activity.getScenarioManager();
            if (controller != null) {
                controller.setIndex(controller.getIndex() - 1);
                controller.showStep();
            }
        } else {
            // In Auto orientation it restarts MainAutoQRActivity with the same data URI and
            // session result, the QR-bind extra false and the disable-flash extra true, then fades
            // and finishes this activity.
            Intent intent = new Intent(activity, MainAutoQRActivity.class);
            intent.setData(activity.getIntent().getData());
            intent.putExtra("intent_key_result", activity.sessionData);
            intent.putExtra("intent_key_qr_bind", false);
            intent.putExtra("intent_key_disable_flash", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        }
    }

    /**
     * A retry from the presenter does not bind again here; it backs out through goBack.
     */
    private DeviceConnectPresenter.RetryListener helperListener
            = new DeviceConnectPresenter.RetryListener() {
        @Override
        public void onRetry(DeviceConnectPresenter presenter) {
            goBack();
        }
    };
}
